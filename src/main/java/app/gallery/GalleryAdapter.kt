/*
 * Shows media files from paged data as a grid of image previews and passes clicks to a settable
 * callback. The adapter diffs pages with MediaFileDiffCallback, inflates one GalleryItemBinding
 * holder per row and loads each preview from the item's contentUri.
 */
package app.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.GalleryItemBinding
import app.util2.ImageLoader

class GalleryAdapter : PagingDataAdapter<MediaFile, RecyclerView.ViewHolder>(MediaFileDiffCallback()) {
    class BindingViewHolder(val binding: GalleryItemBinding) : RecyclerView.ViewHolder(binding.root)

    var onItemClick: ((MediaFile) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Paged items can be null placeholders while a page loads; those rows keep their old image
        // and listener until a real item arrives.
        if (item != null && holder is BindingViewHolder) {
            val binding = holder.binding
            ImageLoader.loadGlideUri(binding.preview, item.contentUri)
            // The listener is set on every bind, so a recycled holder always reports the item it
            // currently shows.
            binding.preview.setOnClickListener {
                dispatchClick(item, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = GalleryItemBinding.inflate(layoutInflater, parent, false)
        return BindingViewHolder(binding)
    }

    private fun dispatchClick(item: MediaFile, view: View) {
        // Reading the callback at click time means one set after binding still applies, and a null
        // callback makes clicks do nothing.
        onItemClick?.also { it(item) }
    }
}
