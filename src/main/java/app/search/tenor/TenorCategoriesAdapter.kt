/*
 * Shows a list of category tags, each as a preview image with its search term, and passes the term
 * of a tapped tag to a listener. Data arrives whole through setCategories, which replaces the list
 * and redraws every row. The listener can be set or cleared at any time, because it is read on
 * each click.
 */
package app.search.tenor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.TenorCategoriesTag
import app.databinding.PreviewCardBinding
import app.util2.ViewUtils

class TenorCategoriesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for the counts and for binding; only setCategories changes it.
     */
    private val categories = ArrayList<TenorCategoriesTag>()
    private var onCategoryClick: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_tenor_categories, parent, false)
        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    fun categoryCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) {
            val tag = categories[position]
            holder.binding.preview.setImageURI(tag.image)
            holder.binding.name.text = tag.searchterm
            // The listener is looked up when the row is tapped, not when it is bound, so a later
            // setOnCategoryClick still applies to rows already on screen.
            holder.itemView.setOnClickListener { onTagClicked(this, tag, it) }
        }
    }

    private fun onTagClicked(
        adapter: TenorCategoriesAdapter,
        tag: TenorCategoriesTag,
        view: View
    ) {
        // Taps rejected by ViewUtils.isFastClick are dropped before the listener is reached.
        if (ViewUtils.isFastClick(view)) return
        // Only the search term is passed on, so the listener receives the same text the row shows
        // as its name.
        adapter.onCategoryClick?.invoke(tag.searchterm!!)
    }

    fun setCategories(newData: List<TenorCategoriesTag>) {
        categories.clear()
        categories.addAll(newData)
        // Redraws every row, since the whole list is replaced and no per-item change is worked
        // out.
        notifyDataSetChanged()
    }

    fun setOnCategoryClick(listener: ((String) -> Unit)?) {
        this.onCategoryClick = listener
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = PreviewCardBinding.bind(itemView)
    }
}
