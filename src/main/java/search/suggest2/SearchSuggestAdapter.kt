/*
 * Binds a nullable list of search suggestions to item_top_words rows. Each row shows a
 * suggestion's key and passes that key to a click listener. The list and listener come from
 * setters, and getItemCount and onBindViewHolder read the list directly. Each row's leading icon
 * depends on a locale-based flag, and the first three rows also get a trailing hot icon.
 */
package search.suggest2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemTopWordsBinding
import app.ui.extensions.setWaterRipple
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.SearchSuggest

class SearchSuggestAdapter : RecyclerView.Adapter<SearchSuggestAdapter.SuggestViewHolder>() {

    class SuggestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemTopWordsBinding.bind(itemView)
    }

    private var suggestions: List<SearchSuggest?>? = null
    private var onSuggestionClickListener: ((String) -> Unit)? = null

    /**
     * The supplier is invoked once, on the first bind, and the result is cached for this adapter.
     */
    private val hotIconFlag by lazy { HotIconFlagSupplier() }

    override fun onBindViewHolder(holder: SuggestViewHolder, position: Int) {
        // A null entry clears the row's text and click handler, so a recycled row shows nothing stale.
        val suggestion = suggestions?.get(position)
        if (suggestion == null) {
            holder.binding.text.text = null
            holder.binding.frame.setOnClickListener(null)
            return
        }
        val text = suggestion.key

        holder.binding.text.text = text
        holder.binding.frame.setWaterRipple()
        // The key is captured at bind time, so a click reports the text the row is showing.
        holder.binding.frame.setOnClickListener { onItemClick(text, it) }

        val drawable1 = if (isHotIconEnabled) R.drawable.icon_search_topword1 else R.drawable.icon_search_topword
        // Positions 0, 1 and 2 get the trailing hot icon; position 3 and later get only the
        // leading icon.
        if (position < 3) {
            holder.binding.text.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable1, 0, R.drawable.icon_search_hot, 0)
        } else {
            holder.binding.text.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable1, 0, 0, 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_top_words, parent, false)
        return SuggestViewHolder(view)
    }

    private val isHotIconEnabled: Boolean
        get() = hotIconFlag

    private fun onItemClick(text: String, view: View) {
        onSuggestionClickListener?.invoke(text)
    }

    fun setSuggestions(suggestions: List<SearchSuggest?>?) {
        // Only the reference is replaced. RecyclerView redraws after the caller sends a notify
        // call.
        this.suggestions = suggestions
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is never asked for a position in it.
        return suggestions?.size ?: 0
    }

    fun setOnSuggestionClickListener(listener: ((String) -> Unit)?) {
        this.onSuggestionClickListener = listener
    }
}
