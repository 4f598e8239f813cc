/*
 * Shows the stored search history as a horizontal row of tappable entries, with a delete button
 * that empties it. onViewCreated builds a HistoryAdapter from SearchApi.getSearchHistory() and
 * wires up the delete button and the list. It also registers an observer that hides the whole root
 * view whenever the list is empty. A tap goes from a view holder's listener through
 * HistoryAdapter.onItemClick to this fragment's onItemClick. refreshHistory swaps in a fresh copy
 * of the stored list.
 */
package app.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telegramsticker.tgsticker.R
import app.util2.GridSpacingItemDecoration
import app.databinding.StyleSearchHistoryBinding
import app.ui.extensions.ViewExtensions
import app.sticker.api.SearchApi

class SearchHistoryFragment : Fragment() {
    private var binding: StyleSearchHistoryBinding? = null
    var adapter: HistoryAdapter? = null
        private set

    var onItemClick: ((String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StyleSearchHistoryBinding.inflate(inflater, container, false)
        // binding was assigned on the previous line, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter lets the RecyclerView drop it, but the adapter field is kept, so
        // refreshHistory can still run after the view is gone; its notifications then reach no
        // view.
        binding?.recyclerView?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // The adapter holds the list from SearchApi.getSearchHistory() itself, so the delete button and
        // refreshHistory() change what it shows.
        adapter = HistoryAdapter(SearchApi.getSearchHistory()).apply {
            // The fragment's onItemClick is read at tap time, so a host may set it after this
            // setup has run.
            onItemClick = {
                this@SearchHistoryFragment.onItemClick?.invoke(it)
            }
        }
        binding?.deleteButton?.let {
            it.setOnClickListener {
                adapter?.data?.clear()
                SearchApi.clearSearchHistory()
                // This notify fires the observer's onChanged, and with itemCount 0 it hides the
                // whole section.
                adapter?.notifyDataSetChanged()
            }
        }

        binding?.recyclerView?.let {
            // Entries are laid out in a single horizontal row.
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
            it.adapter = adapter
            val spacing = ViewExtensions.dpToPx(5f)
            it.addItemDecoration(GridSpacingItemDecoration(spacing, 1))
        }
        // The whole section is hidden while the history is empty
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                binding?.root?.visibility = if (adapter?.itemCount == 0) View.GONE else View.VISIBLE
            }
        })
        // The observer only reacts to later changes, so the starting visibility is set once here.
        binding?.root?.visibility = if (adapter?.itemCount == 0) View.GONE else View.VISIBLE
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshHistory() {
        // This replaces the list reference, so a later delete tap clears the newly fetched list.
        adapter?.data = SearchApi.getSearchHistory()
        adapter?.notifyDataSetChanged()
    }

    class HistoryAdapter(var data: MutableList<String>) : RecyclerView.Adapter<HistoryViewHolder>() {
        var onItemClick: ((String) -> Unit)? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): HistoryViewHolder {
            return HistoryViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_search_history, parent, false
                )
            ).apply {
                // The listener is attached once per created holder and looks up its position at
                // tap time, so it stays correct when the holder is recycled.
                itemView.setOnClickListener {
                    onItemClicked(this, it)
                }
            }
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            holder.bindText(data[position])
        }

        override fun getItemCount(): Int {
            return data.size
        }

        private fun onItemClicked(
            viewHolder: HistoryViewHolder,
            view: View
        ) {
            val pos = viewHolder.bindingAdapterPosition
            // bindingAdapterPosition is NO_POSITION when the holder is no longer bound or an
            // update is pending, and indexing data with it would throw.
            if (pos == RecyclerView.NO_POSITION) return
            onItemClick?.invoke(data[pos])
        }
    }

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: AppCompatTextView = itemView.findViewById(R.id.text)

        fun bindText(text: String) {
            textView.text = text
        }
    }
}
