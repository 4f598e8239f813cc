/*
 * Binds a fixed list of entities to card rows, colouring each card from the entity's resources. On
 * a tap it logs the action and opens the list screen for that entity. The list is replaced whole
 * through setItems and read by position during binding.
 */
package talleto

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TitleItemBinding
import app.ui.extensions.logPageActions
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.kamoji.activity.BritenixListActivity
import com.bratelio.sticker.moudle.kamoji.entity.BritenixEntity

/**
 * Shows one card per entity. A tap logs the action and opens that entity's britenix list.
 */
class BritenixAdapter : RecyclerView.Adapter<BritenixAdapter.ViewHolder>() {
    private var list: List<BritenixEntity> = emptyList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = TitleItemBinding.bind(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = list[position]
        val context = holder.binding.root.context
        holder.binding.apply {
            bigTitle.setText(entity.bigTitle)
            smallTitle.setText(entity.smallTitle)
            background.setBackgroundDrawable(context.resources.getDrawable(entity.bgRes))
            typeName.setText(entity.typeNameRes)
            // The same colour resource is applied to all three text views.
            typeName.setTextColor(context.resources.getColor(entity.textColorRes))
            smallTitle.setTextColor(context.resources.getColor(entity.textColorRes))
            bigTitle.setTextColor(context.resources.getColor(entity.textColorRes))
            // The listener is replaced on every bind, so a recycled card opens the entity now
            // bound to it rather than a previous one.
            clickView.setOnClickListener {
                onBritenixClicked(context, entity, it)
            }
        }
    }

    private fun onBritenixClicked(context: Context, entity: BritenixEntity, it: View?) {
        logPageActions("Britenix", "Item", "Click")
        BritenixListActivity.launch(context, entity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_britenix, parent, false)
        )
    }

    fun setItems(newItems: List<BritenixEntity>) {
        // Swaps the list reference only. No notify call is made here.
        list = newItems
    }

    override fun getItemCount(): Int = list.size

}
