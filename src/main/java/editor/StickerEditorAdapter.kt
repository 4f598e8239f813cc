/*
 * Shows a list of uri strings as a grid: setItems copies the list in and redraws every cell, and
 * each cell is a single SimpleDraweeView.
 */
package editor

import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.calrolin.common.utils.IoUtils

/**
 * The grid of the stickers being saved, each shown from its uri in a square a third of the
 * screen wide.
 */
class StickerEditorAdapter : RecyclerView.Adapter<StickerEditorAdapter.Holder>() {
    class Holder(val image: SimpleDraweeView) : RecyclerView.ViewHolder(image)

    private val items = ArrayList<String>()

    fun setItems(data: List<String>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Cells are square and a third of the screen wide, so a 1080 px screen gives 360 px cells
        // with 6 dp of padding inside.
        val size = IoUtils.getScreenWidth(parent.context) / 3
        val image = SimpleDraweeView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            val pad = IoUtils.dp2px(6f)
            setPadding(pad, pad, pad, pad)
        }
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Parses the stored string to a Uri on each bind and passes no caller context to the image
        // load.
        holder.image.setImageURI(items[position].toUri(), null)
    }

    override fun getItemCount(): Int = items.size
}
