/*
 * Row holder that inflates the add-item layout and, once bound, sends any tap on the whole row to
 * the picker listener's reset callback.
 */
package app.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telegramsticker.tgsticker.R
import app.databinding.AddContainerBinding

class ImagePickAddViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_image_pick_add, parent, false)
    ) {

    private val binding: AddContainerBinding = AddContainerBinding.bind(itemView)

    fun bind(listener: ImagePickerAdapter.ImagePickerListener?) {
        itemView.setOnClickListener {
            // With a null listener the click handler is still installed, but a tap does nothing.
            listener?.onPickerReset()
        }
    }

}
