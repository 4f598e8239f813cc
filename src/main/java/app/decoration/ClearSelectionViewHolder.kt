/*
 * Holds the row view for a clear-selection entry and forwards any tap on it to the callback given
 * at creation. Instances come only from the companion factory; the holder binds no data of its
 * own.
 */
package app.decoration

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ClearSelectionItemBinding

class ClearSelectionViewHolder private constructor(
    binding: ClearSelectionItemBinding,
    private val onItemClick: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    init {
        itemView.setOnClickListener {
            onItemClick()
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClick: () -> Unit
        ): ClearSelectionViewHolder {
            // attachToParent is false because RecyclerView attaches the row itself.
            val binding = ClearSelectionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return ClearSelectionViewHolder(
                binding = binding,
                onItemClick = onItemClick
            )
        }
    }
}
