/*
 * Adapts a mixed list of Component and ClearSelectionItem entries for a RecyclerView. The item's
 * class picks the view type, the type picks the holder factory, and clicks on either holder reach
 * one callback that takes Any. The selected components are held in a separate list that
 * setComponents replaces.
 */
package app.decoration

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.avatar.data.Component

class ToningAdapter(
    private val items: List<Any>,
    private val onItemClick: (Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val components = mutableListOf<Component>()

    /**
     * Type 1 is a component tile and type 2 is the clear-selection row; onCreateViewHolder must
     * use the same numbers. Any other item type throws.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is Component -> 1
            is ClearSelectionItem -> 2
            else -> throw IllegalStateException("Unknown view type")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is ComponentViewHolder -> holder.bind(item as Component, components)
            is ClearSelectionViewHolder -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> ComponentViewHolder.create(parent) { component -> onItemClick(component) }
            2 -> ClearSelectionViewHolder.create(parent) { onItemClick(ClearSelectionItem) }
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The list is copied in, so later changes to the caller's list have no effect here; every row
     * is then rebound to refresh its selected state.
     */
    fun setComponents(components: List<Component>) {
        this.components.clear()
        this.components.addAll(components)
        notifyItemRangeChanged(0, itemCount)
    }

    companion object ToningAdapterFactory
}
