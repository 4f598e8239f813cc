/*
 * Shows one avatar component as an image tile and reports taps on it. The create factory inflates
 * the row layout, bind stores the component, marks it selected when it is in the given list and
 * loads its image with Glide, and the click listener forwards the stored component.
 */
package app.decoration

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemComponentBinding
import com.bumptech.glide.Glide
import com.bratelio.avatar.data.Component

class ComponentViewHolder private constructor(
    private val binding: ItemComponentBinding,
    private val onItemClick: (Component) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private var component: Component? = null

    init {
        itemView.setOnClickListener { handleClick(it) }
    }

    fun bind(component: Component, selectedComponents: List<Component>) {
        this.component = component

        // The list check uses Component equality, so an equal copy of the component also counts as
        // selected.
        itemView.isSelected = selectedComponents.contains(component)

        Glide.with(itemView)
            .load(component.imageUrl)
            .into(binding.image)
    }

    /**
     * Taps before the first bind are ignored because component is still null.
     */
    private fun handleClick(v: View) {
        component?.let { onItemClick(it) }
    }

    companion object ComponentViewHolderFactory {

        fun create(parent: ViewGroup, onItemClick: (Component) -> Unit): ComponentViewHolder {

            val binding = ItemComponentBinding.inflate(LayoutInflater.from(parent.context), parent, false)

            return ComponentViewHolder(binding, onItemClick)

        }
    }
}
