/*
 * Shows paged follow entries in a RecyclerView: Paging diffs entries by full equality, each bound
 * row shows the name, description and avatar, and row taps are passed to an optional item
 * listener. The listener setters can be called at any time, because a tap reads the current
 * listener only when it happens.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.databinding.UserFollowItemBinding
import app.util2.ImageLoader

import com.bratelio.sticker.data.api.http.UserFollow

import androidx.paging.PagingDataAdapter

class UserFollowAdapter :
    PagingDataAdapter<UserFollow, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<UserFollow>() {
        /**
         * Two entries count as the same item only when they are equal, so a changed entry is
         * treated as removed and inserted.
         */
        override fun areItemsTheSame(oldItem: UserFollow, newItem: UserFollow): Boolean {
            return oldItem == newItem
        }

        /**
         * DiffUtil asks this only for pairs that passed areItemsTheSame, so with equality in both
         * checks a matched pair is always reported as unchanged.
         */
        override fun areContentsTheSame(oldItem: UserFollow, newItem: UserFollow): Boolean {
            return oldItem == newItem
        }
    }) {

    // While this is null, row taps do nothing.
    private var onItemClickListener: ((UserFollow) -> Unit)? = null
    private var onSecondaryClickListener: ((UserFollow) -> Unit)? = null

    fun setOnSecondaryClickListener(listener: ((UserFollow) -> Unit)?) {
        this.onSecondaryClickListener = listener
    }

    // Passing null clears the listener; already bound rows pick up the change, because their click
    // handler looks the field up at tap time.
    fun setOnItemClickListener(listener: ((UserFollow) -> Unit)?) {
        this.onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row uses the same holder type.
        return UserFollowViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // getItem(position) can return null; in that case the holder is left unchanged.
        val item = getItem(position)
        if (holder is UserFollowViewHolder && item != null) {

            // The handler is set again on each bind so a recycled holder reports the item it now
            // shows, not the one it showed before.
            holder.itemView.setOnClickListener {
                notifyItemClicked(item, it)
            }

            holder.binding.apply {
                nameTv.text = item.name
                // A null description becomes empty text so a recycled row does not keep the
                // previous entry's text.
                descTv.text = item.desc ?: ""
                ImageLoader.loadImageWithFallback(avatar, item.photoUrl, item.name)
            }
        }
    }

    // Reads the listener field on each tap rather than capturing it at bind time.
    private fun notifyItemClicked(item: UserFollow, view: View) {
        this.onItemClickListener?.invoke(item)
    }

    // The layout is inflated with attachToParent false because RecyclerView attaches the item view
    // itself.
    class UserFollowViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            UserFollowItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).root
        ) {
        /**
         * Binds again to the already inflated itemView instead of inflating a second copy.
         */
        val binding = UserFollowItemBinding.bind(itemView)
    }
}
