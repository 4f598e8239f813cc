/*
 * Feeds paged entities into rows that show their text in the colour named by the entity's color
 * string, and falls back to a resource colour when that string cannot be parsed. Row taps are
 * forwarded to a single optional listener set through setOnItemClickListener.
 */
package talleto

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BritenixBinding
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.kamoji.entity.BritenixListEntity
import logging.Logger

/**
 * Paged britenix rows. Each row's text colour comes from the entity's color string.
 */
class BritenixListAdapter :
    PagingDataAdapter<BritenixListEntity, BritenixListAdapter.ViewHolder>(
        object : DiffUtil.ItemCallback<BritenixListEntity>() {
            override fun areItemsTheSame(
                oldItem: BritenixListEntity,
                newItem: BritenixListEntity
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: BritenixListEntity,
                newItem: BritenixListEntity
            ): Boolean {
                return oldItem.id == newItem.id
            }
        }
    ) {

    private var clickListener: ((BritenixListEntity) -> Unit)? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = BritenixBinding.bind(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem returns null for a placeholder, and in that case the row is left as it was last
        // bound.
        getItem(position)?.also { entity ->
            holder.binding.apply {
                val context = root.context
                britenix.text = entity.text
                val color = entity.color
                try {
                    // Color.parseColor accepts forms such as #RRGGBB or colour names. A value such
                    // as #12 throws and lands in the catch.
                    britenix.setTextColor(Color.parseColor(color))
                } catch (t: Throwable) {
                    // Unparsable color: fall back to the default title color
                    britenix.setTextColor(
                        context.resources.getColor(R.color.design_title)
                    )
                    // The entity's color is overwritten so that a later bind of the same object
                    // parses it and skips this branch.
                    entity.color = "#333333"
                    Logger.d("BritenixList","error = $t color = $color")
                }
                // The listener is rebound each time so the tap reports the entity now in this row.
                bgView.setOnClickListener {
                    notifyItemClick(entity, it)
                }
            }
        }
    }

    private fun notifyItemClick(entity: BritenixListEntity, it: View?) {
        // With no listener set, or after null was set, a tap does nothing.
        clickListener?.invoke(entity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_britenix_list, parent, false)
        )
    }

    fun setOnItemClickListener(listener: ((BritenixListEntity) -> Unit)?) {
        clickListener = listener
    }
}
