/*
 * Lists ToningColor entries mixed with the ClearSelectionItem marker, picking a holder type per
 * item. A tap on either kind passes the tapped item, the color or the marker, to the same
 * onItemClick. The selected color lives here and is compared when rows bind; any other item type
 * throws.
 */
package app.decoration

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.avatar.data.ToningColor

class ToningColorAdapter(
    private val items: List<Any>,
    private val onItemClick: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var selectedColor: ToningColor? = null
    fun setSelectedColor(color: ToningColor?) {
        selectedColor = color
        // Rebinds every row because the row losing its highlight is not tracked.
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        return when (item) {
            is ToningColor -> VIEW_TYPE_ITEM
            is ClearSelectionItem -> VIEW_TYPE_CLEAR_SELECTION
            else -> error("Unknown view type")
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = items[position]
        when (holder) {
            is ColorViewHolder -> {
                // The cast holds because getItemViewType gives the ColorViewHolder type only to
                // ToningColor items.
                val color = item as ToningColor
                holder.bind(
                    toningColor = color,
                    isSelected = color == selectedColor
                )
            }

            is ClearSelectionViewHolder -> {

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ITEM -> ColorViewHolder.create(
                parent = parent,
                onItemClick = { toningColor: ToningColor -> onItemClick(toningColor) }
            )

            VIEW_TYPE_CLEAR_SELECTION -> ClearSelectionViewHolder.create(
                parent = parent,
                onItemClick = { onItemClick(ClearSelectionItem) }
            )

            else -> error("Unknown view type")
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {
        /**
         * These values only need to differ from each other.
         */
        const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_CLEAR_SELECTION = 2
    }
}
