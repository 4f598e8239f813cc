/*
 * Shows paged stickers in a grid with a special add tile for items whose id is "Add".
 * getItemViewType picks the tile kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder loads the thumbnail or wires the add click. Click handling goes through two
 * listeners set by the host; while a listener is null, taps on that kind of tile do nothing.
 */
package emotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PreviewBinding
import app.databinding.PreviewItemBinding
import app.ui.extensions.isFastClick
import app.util2.ImageLoader
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineSticker

class EmotionStickerAdapter : PagingDataAdapter<OnlineSticker, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<OnlineSticker>() {
        /**
         * Returns true exactly when both items, or neither, have the id "Add". So two different
         * stickers count as the same item, and their ids are then compared in areContentsTheSame.
         */
        override fun areItemsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean {
            // 如果旧项是"Add"标记而新项不是"Add"标记，则认为它们不同
            if (oldItem.id == "Add" && newItem.id != "Add") {
                return false
            }
            return oldItem.id == "Add" || newItem.id != "Add"
        }

        override fun areContentsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean {
            return oldItem.id == newItem.id
        }
    }
) {
    private var onAddClick: (() -> Unit)? = null
    private var onStickerClick: ((OnlineSticker) -> Unit)? = null

    companion object {
        /**
         * View type values returned by getItemViewType and matched in onCreateViewHolder.
         */
        private const val VIEW_TYPE_ADD = 0
        private const val VIEW_TYPE_STICKER = 1
    }

    inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = PreviewBinding.bind(itemView)
    }

    inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = PreviewItemBinding.bind(itemView)

        fun getBinding(): PreviewItemBinding = binding
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddViewHolder) {
            holder.itemView.setOnClickListener {
                // Rapid repeated taps are dropped before the add listener runs.
                if (it.isFastClick()) {
                    return@setOnClickListener
                }
                onAddClick?.invoke()
            }
        } else if (holder is StickerViewHolder) {
            val binding = holder.getBinding()
            val item = getItem(position)
            // A null item, such as an unloaded paging placeholder, leaves the row unbound.
            if (item != null) {
                ImageLoader.loadUrlImage(binding.preview, item.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM))

                binding.preview.setOnClickListener {
                    // The lambda captures the item bound at this position, so a tap reports the
                    // sticker shown when the row was bound.
                    onStickerClick?.invoke(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ADD -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_emotion_template_add, parent, false)
                AddViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_emotion_template_sticker, parent, false)
                StickerViewHolder(view)
            }
        }
    }


    override fun getItemViewType(position: Int): Int {
        // Items with the id "Add" become the add tile and all others are stickers. getItem here
        // also counts as an access for paging prefetch.
        return if (getItem(position)?.id == "Add") VIEW_TYPE_ADD else VIEW_TYPE_STICKER
    }

    fun setOnAddClick(listener: (() -> Unit)?) {
        onAddClick = listener
    }

    fun setOnStickerClick(listener: ((OnlineSticker) -> Unit)?) {
        onStickerClick = listener
    }
}
