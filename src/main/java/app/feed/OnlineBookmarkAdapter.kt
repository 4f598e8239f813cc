/*
 * Shows a user's paged OnlineBookmark items in a RecyclerView. The DiffUtil callback matches rows
 * by id and compares their contents with equals. Each row is inflated by BookmarkViewHolder.
 * onBindViewHolder sets the name, and when a bookmark has previews it also loads the first
 * preview's thumbnail and opens the bookmark on click.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BookmarkItemBinding
import app.nav.ContentOpener
import app.ui.extensions.setGone
import app.util2.ImageLoader
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkSticker

class OnlineBookmarkAdapter(
    private val context: Context
) : PagingDataAdapter<OnlineBookmark, OnlineBookmarkAdapter.BookmarkViewHolder>(object : DiffUtil.ItemCallback<OnlineBookmark>(){
    override fun areItemsTheSame(
        oldItem: OnlineBookmark,
        newItem: OnlineBookmark
    ): Boolean {
        // Matching by id lets an edited bookmark keep its row, so DiffUtil treats it as a change
        // instead of a removal plus an insertion.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: OnlineBookmark,
        newItem: OnlineBookmark
    ): Boolean {
        // When equals reports a difference for a bookmark with the same id, that row is bound
        // again.
        return oldItem == newItem
    }

}){

    class BookmarkViewHolder(
        viewGroup: ViewGroup
    ) : RecyclerView.ViewHolder(
        BookmarkItemBinding.inflate(
            LayoutInflater.from(viewGroup.context),
            viewGroup,
            false
        ).root
    ){
        /**
         * The constructor does not keep the binding it inflates, so the views are bound again from
         * itemView.
         */
        val binding: BookmarkItemBinding = BookmarkItemBinding
            .bind(itemView)
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
      // A null item, such as a page that has not loaded yet, skips all binding, so the row keeps
      // its current views.
      getItem(position)?.apply bookmark@{
          // Without previews the row shows only the name, with no image and no click listener.
          if (previews == null || previews.isEmpty()) {
              // Recycled rows may still carry an earlier bookmark's listener, so it is cleared
              // here.
              holder.itemView.setOnClickListener(null)
              holder.binding.avatar.setGone(true)
              holder.binding.ivAnimTag.setGone(true)
              holder.binding.tvName.text = name
              // Because apply is inline, this return leaves onBindViewHolder.
              return
          }

          holder.itemView.setOnClickListener {
              // Here this is the bookmark, the receiver of the labelled apply.
              ContentOpener.openBookmark(context, this, "User")
          }

          holder.binding.apply {
              avatar.setGone(false)
              // The animation tag is hidden in both branches.
              ivAnimTag.setGone(true)
              tvName.text = this@bookmark.name


              // Only the first preview is shown, and the cast throws if it is not an
              // OnlineBookmarkSticker.
              ImageLoader.loadUrlImage(avatar, (previews[0] as OnlineBookmarkSticker).thumbnail)
          }
      }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BookmarkViewHolder {
        // viewType is ignored because every row uses the same layout.
        return BookmarkViewHolder(parent)
    }
}
