/*
 * Binds downloaded-sticker data to preview holders, loads each image from its uri, and opens a
 * preview dialog on tap. setItems swaps the whole list without notifying, so the caller must
 * refresh the view.
 */
package app.sticker.mine

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.sticker.preview.MineStickerPreviewDialog
import app.ui.extensions.logPageActions
import app.util2.ImageLoader
import com.bratelio.sticker.moudle.main.mine.MineDownloadStickerUIData
import java.util.ArrayList

class StickerListAdapter(
    private val fragmentManager: FragmentManager
) : RecyclerView.Adapter<StickerPreviewViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private var items: List<MineDownloadStickerUIData> = ArrayList()

    private fun onItemClick(item: MineDownloadStickerUIData, view: View) {
        logPageActions("Mine", "Sticker", "Item", "Click")
        MineStickerPreviewDialog.show(fragmentManager, item)
    }

    override fun onBindViewHolder(holder: StickerPreviewViewHolder, position: Int) {
        val item = items[position]
        holder.binding.apply {
            ImageLoader.loadUri(preview, item.uri)
            // Reset on every bind so a recycled holder opens the item now at its position.
            container.setOnClickListener { v -> onItemClick(item, v) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerPreviewViewHolder {
        return StickerPreviewViewHolder(parent)
    }

    fun setItems(items: List<MineDownloadStickerUIData>) {
        // Stores the given list itself, not a copy.
        this.items = items
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
