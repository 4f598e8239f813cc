/*
 * Shows the images of the stickers list, one row per sticker, loading each url through
 * ImageLoader.
 */
package finder5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ImageItemBinding
import app.util2.ImageLoader
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.finder.entity.Sticker

class StickerDetailAdapter : RecyclerView.Adapter<StickerDetailAdapter.StickerViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so the caller must refresh it afterwards;
     * the item count follows the list size.
     */
    var stickers: List<Sticker> = listOf()

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        // getOrNull gives null for a position past the list end, leaving that image unloaded
        // instead of throwing.
        val item = stickers.getOrNull(position)
        item?.let { sticker ->
            sticker.url.let {
                ImageLoader.loadUrlImage(holder.binding.img, it)
            }
        }
        // The click listener is set on every bind, whether or not an item was found.
        holder.binding.img.setOnClickListener { v -> onStickerClick(v)  }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_finder_detail, parent, false)
        return StickerViewHolder(itemView)
    }

    private fun onStickerClick(v: View) {
        // clicks on a sticker do nothing
    }

    override fun getItemCount(): Int {
        return stickers.size
    }

    class StickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = ImageItemBinding.bind(view)
    }
}
