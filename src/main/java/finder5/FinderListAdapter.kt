/*
 * Shows paged finder search results as rows with cover, name, code and sticker count, and opens
 * the detail screen for the tapped row's code. Paging diffs items through DiffCallback, whose
 * content check here is plain equality.
 */
package finder5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ShareStatBinding
import app.ui.DiffCallback
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import app.util2.ImageLoader
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.finder.entity.FinderListEntity
import com.bratelio.sticker.moudle.finder.page.FinderDetailActivity

class FinderListAdapter :
    PagingDataAdapter<FinderListEntity, FinderListAdapter.FinderViewHolder>(object : DiffCallback<FinderListEntity>() {
        override fun areContentsTheSame(oldItem: FinderListEntity, newItem: FinderListEntity): Boolean {
            return oldItem == newItem
        }
    }) {

    override fun onBindViewHolder(holder: FinderViewHolder, position: Int) {
        // getItem returns null for positions not loaded yet, and binding is skipped for them.
        getItem(position)?.let { item ->
            ImageLoader.loadGlideImageWithPlaceholder(holder.binding.image, item.cover, R.color.sticker_bg)
            val packPath = item.code
            holder.binding.title.text = item.name
            holder.binding.link.text = packPath
            holder.binding.num.text = "${item.stickerCount} stickers"
            // The listener captures this item's code at bind time, so a recycled holder gets its
            // new item's code when rebound.
            holder.binding.root.setOnClickListener { v -> onItemClick(packPath, holder, v, ) }
        }
    }

    private fun onItemClick(packPath: String?, holder: FinderViewHolder, v: View) {
        if (isFastClick(v)) return
        // A null or empty code stops here, before the click is logged or any screen opens.
        if (packPath.isNullOrEmpty()) return

        // The action is logged before launching, so it is recorded even if the launch fails.
        logPageActions("FinderSearch", "Result", "Item", "Click")
        FinderDetailActivity.launch(holder.binding.root.context, packPath)
    }

    class FinderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = ShareStatBinding.bind(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FinderViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_finder_list, parent, false)
        return FinderViewHolder(itemView)
    }
}
