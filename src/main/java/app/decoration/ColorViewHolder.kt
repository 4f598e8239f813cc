/*
 * Shows one selectable toning color in a list row and reports taps on it. The owning adapter calls
 * bind with the color and its selected state, and the click listener set once in init later hands
 * whichever color was bound last to the supplied callback.
 */
package app.decoration

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemColorBinding
import com.bratelio.avatar.data.ToningColor

class ColorViewHolder(
    private val binding: ItemColorBinding,
    private val onItemClick: (ToningColor) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Null until the first bind, so a tap on a row that was never bound does nothing.
     */
    private var toningColor: ToningColor? = null

    init {
        itemView.setOnClickListener { handleClick(it) }
    }

    fun bind(toningColor: ToningColor, isSelected: Boolean) {
        this.toningColor = toningColor

        binding.colorView.toningColor = toningColor

        // Sets the row's selected state, which the layout can use to draw selected rows
        // differently.
        itemView.isSelected = isSelected
    }

    private fun handleClick(v: View) {
        toningColor?.let { onItemClick(it) }
    }

    companion object ColorViewHolderFactory {

        fun create(parent: ViewGroup, onItemClick: (ToningColor) -> Unit): ColorViewHolder {

            val binding = ItemColorBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            return ColorViewHolder(binding, onItemClick)
        }
    }
}
