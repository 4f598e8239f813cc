/*
 * Builds one search list with a history block first and a recommendations block after it, each led
 * by its own header row, and a divider row between them when both exist. updateHistory and
 * updateRecommendations each rewrite only their own block inside the shared items list, then call
 * notifyDataSetChanged. getItemViewType turns each item into a view type, onCreateViewHolder maps
 * that type to a layout, and onBindViewHolder fills only the suggestion and history rows. Taps are
 * logged and then passed on as the row's text to the listeners set through setSuggestionListener
 * and setDeleteListener.
 */
package app.search.tenor

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.HistoryItemBinding
import app.databinding.SuggestionItemBinding
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.ui.extensions.isFastClick
import com.telegramsticker.tgsticker.R
import kotlin.math.min

class TenorSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ordered rows of both blocks. ValueItem(0) is the history header, ValueItem(1) the
     * recommendations header and ValueItem(2) the divider, as getItemViewType and the update
     * methods read them.
     */
    private val items: ArrayList<SearchItem> = ArrayList<SearchItem>()

    /**
     * Both listeners are optional; while one is unset, its taps are still logged but nothing else
     * happens.
     */
    private var suggestionListener: ((String) -> Unit)? = null
    private var deleteListener: ((String) -> Unit)? = null

    /**
     * True while at least one history row is present; headers and dividers do not count.
     */
    fun hasHistory() = items.any {
        it is SearchItem.TitleItem
    }

    /**
     * True while at least one suggestion row is present.
     */
    fun hasRecommendations() = items.any {
        it is SearchItem.SubtitleItem
    }

    /**
     * Subtitle rows map to 0 and history rows to 1. ValueItem 0 and 1 map to the header types 2
     * and 3, and any other value, such as the divider's 2, maps to 4.
     */
    override fun getItemViewType(position: Int) =
        when (val itemData = items[position]) {
            is SearchItem.ValueItem -> {
                when (itemData.value) {
                    0 -> 2
                    1 -> 3
                    else -> 4
                }
            }
            is SearchItem.TitleItem -> 1
            is SearchItem.SubtitleItem -> 0
            else -> super.getItemViewType(position)
        }

    /**
     * Every type from getItemViewType has a layout here; the three ValueItem types share
     * PlaceholderViewHolder because their rows carry no data to bind.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> SuggestionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tenor_search_suggestion, parent, false)
            )
            1 -> HistoryViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tenor_search_history, parent, false)
            )
            2 -> PlaceholderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tenor_search_placehold, parent, false)
            )
            3 -> PlaceholderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tenor_search_placehold_recom, parent, false)
            )
            4 -> PlaceholderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tenor_search_placehold_divider, parent, false)
            )
            else -> super.createViewHolder(parent, viewType)
        }
    }

    /**
     * Placeholder rows need no binding, so only the two text row types are handled; each cast
     * relies on getItemViewType having picked the holder from the same item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SuggestionViewHolder) {
            val itemData = items[position] as SearchItem.SubtitleItem
            // The fire icon and bold text go to the first three SubtitleItems in list order: with
            // five suggestions only the first three get them, with two suggestions both do.
            val isFireIconVisible = items
                .filterIsInstance<SearchItem.SubtitleItem>()
                .subList(0, min(3, items.filterIsInstance<SearchItem.SubtitleItem>().size))
                .contains(itemData)
            with(holder.binding) {
                val icon = if (isFireIconVisible) {
                    ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.drawable.main_animate_search_icon_fire
                    )
                } else {
                    null
                }
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // from its minimum size first; a null icon clears one left by a recycled holder.
                icon?.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
                suggestionText.setCompoundDrawables(null, null, icon, null)
                suggestionText.text = itemData.subtitle
                // Both branches set the typeface so a recycled bold row goes back to normal
                // weight.
                suggestionText.typeface = if (isFireIconVisible) {
                    Typeface.DEFAULT_BOLD
                } else {
                    Typeface.DEFAULT
                }

            }
            // Rebinding the listener on each bind makes a recycled view report its current item.
            holder.itemView.setOnClickListener {
                handleSuggestionClick(itemData, it)
            }
        } else if (holder is HistoryViewHolder) {
            val itemData = items[position] as SearchItem.TitleItem
            with(holder.binding) {
                historyText.text = itemData.title
                deleteButton.setOnClickListener {
                    handleHistoryDelete(itemData, it)
                }
            }

            holder.itemView.setOnClickListener {
                handleHistoryClick(itemData, it)
            }
        }
    }

    /**
     * Logs the history entry point, then hands the stored query to the same listener that
     * suggestion taps use.
     */
    private fun handleHistoryClick(itemData: SearchItem.TitleItem, view: View) {
        logPageEvent(
            "AnimSearch",
            mapOf("portal" to "history"),
            "Result",
            "Show"
        )
        suggestionListener?.invoke(itemData.title)
    }

    /**
     * Logs the delete action and passes the entry's title to deleteListener.
     */
    private fun handleHistoryDelete(itemData: SearchItem.TitleItem, view: View) {
        logPageActions("TenorSugg", "Delete", "Click")
        deleteListener?.invoke(itemData.title)
    }

    /**
     * Logs the top-word entry point and forwards the suggestion text the same way a history tap
     * does.
     */
    private fun handleSuggestionClick(itemData: SearchItem.SubtitleItem, view: View) {
        // Returns without logging or notifying when isFastClick reports the click should be
        // ignored.
        if (view.isFastClick()) return
        logPageEvent(
            "AnimSearch",
            mapOf("portal" to "topword"),
            "Result",
            "Show"
        )
        suggestionListener?.invoke(itemData.subtitle)
    }

    override fun getItemCount(): Int = items.size

    fun setDeleteListener(listener: ((String) -> Unit)?) {
        this.deleteListener = listener
    }

    fun setSuggestionListener(listener: ((String) -> Unit)?) {
        this.suggestionListener = listener
    }

    class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = SuggestionItemBinding.bind(itemView)
    }

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = HistoryItemBinding.bind(itemView)
    }

    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Replaces the history block at the head of the list; an empty newData only removes the old
     * history rows and the history header. Example: with [V1, S"a"] and newData [T"x"], the list
     * becomes [V0, T"x", V2, V1, S"a"].
     */
    fun updateHistory(newData: List<SearchItem.TitleItem>) {
        items.removeAll { it is SearchItem.TitleItem || (it is SearchItem.ValueItem && it.value == 0) }
        if (newData.isEmpty()) {
            return notifyDataSetChanged()
        }
        val data = arrayListOf<SearchItem>().apply {
            add(SearchItem.ValueItem(0))
            addAll(newData)
            // The divider is added only when recommendations follow and no divider is already
            // present, so a second one is not inserted.
            if (!items.any { it is SearchItem.ValueItem && it.value == 2 } && hasRecommendations()) {
                add(SearchItem.ValueItem(2))
            }
        }
        /**
         * Inserting at index 0 keeps history ahead of any recommendation rows already present.
         */
        items.addAll(0, data)
        notifyDataSetChanged()
    }

    /**
     * Replaces the recommendations block at the tail; the header ValueItem(1) is appended even
     * when newData is empty. Example: with [V0, T"x"] and newData [S"a"], the list becomes [V0,
     * T"x", V2, V1, S"a"].
     */
    fun updateRecommendations(newData: List<SearchItem.SubtitleItem>) {
        items.removeAll { it is SearchItem.SubtitleItem || (it is SearchItem.ValueItem && it.value == 1) }
        val data = arrayListOf<SearchItem>().apply {
            // hasHistory is read after the removal above, which leaves history rows untouched, so
            // it reflects the current history block.
            if (hasHistory() && !items.any { it is SearchItem.ValueItem && it.value == 2 }) {
                add(SearchItem.ValueItem(2))
            }
            add(SearchItem.ValueItem(1))
            addAll(newData)
        }
        items.addAll(data)
        notifyDataSetChanged()
    }


}
