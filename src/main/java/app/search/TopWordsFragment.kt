/*
 * Shows a two-column grid of suggested search words from SearchSuggestViewModel, with a random
 * button that asks for a new set. onViewCreated starts collecting viewModel.suggests and then
 * requests data. Each emitted list goes to updateTopWords, which builds the adapter on the first
 * non-empty list, reveals the topWords section and replaces the suggestions. Null or empty
 * emissions are ignored, so the previous words stay on screen.
 */
package app.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.bratelio.sticker.pojo.SearchSuggest
import search.suggest.SearchSuggestViewModel
import app.util2.GridSpacingItemDecoration
import app.databinding.FragmentTopWordsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.extensions.ViewExtensions
import app.ui.extensions.setGone
import logging.Logger
import search.suggest2.SearchSuggestAdapter
import java.util.LinkedList

class TopWordsFragment : Fragment() {
    private var binding: FragmentTopWordsBinding? = null
    private var adapter: SearchSuggestAdapter? = null
    var onItemClick: ((String) -> Unit)? = null

    /**
     * The view model is constructed directly with the fragment, so it outlives view recreation but
     * not this fragment instance.
     */
    private val viewModel = SearchSuggestViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTopWordsBinding.inflate(inflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()

        // Collection runs in the view's lifecycle scope, so it stops when the view is destroyed
        // and restarts for each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.hasMore = false
            viewModel.suggests.collect(object : FlowCollector<LinkedList<SearchSuggest?>> {
                override suspend fun emit(value: LinkedList<SearchSuggest?>) {
                    Logger.log(TAG, "it size = ${value.size}")
                    updateTopWords(value)
                }
            })
        }
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Clearing the adapter makes the next view's first non-empty list run setupAdapter again
        // against the new RecyclerView.
        adapter = null
    }

    private fun setupClickListeners() {
        binding?.random?.setOnClickListener {
            Logger.log(TAG, "loadData")
            loadData()
        }
    }

    private fun setupAdapter() {
        adapter = SearchSuggestAdapter()
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.addItemDecoration(
            GridSpacingItemDecoration(ViewExtensions.dpToPx(8f), 2)
        )
        // Two spans here match the span count of 2 given to the spacing decoration above.
        binding?.recyclerView?.layoutManager = GridLayoutManager(context, 2)
        // The callback is copied once per view, when the first non-empty list arrives. Later assignments to
        // onItemClick don't reach this adapter.
        adapter?.setOnSuggestionClickListener(onItemClick)
    }

    private fun loadData() {
        viewModel.loadSuggest()
    }

    @SuppressLint("NotifyDataSetChanged")
    private suspend fun updateTopWords(list: List<SearchSuggest?>?) {
        // The adapter and views are touched here, so the work is moved onto the main thread
        // whatever thread emitted the list.
        withContext(Dispatchers.Main) {
            // An empty or null list leaves the grid, its data and the section's visibility as they
            // were.
            if (list.isNullOrEmpty()) {
                return@withContext
            }
            // Setup runs only once per view, so the item decoration isn't added more than once.
            if (adapter == null) {
                setupAdapter()
            }
            Logger.log(TAG, "data list = $list")
            binding?.topWords?.let {
                it.setGone(false)
            }
            adapter?.setSuggestions(list)
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        private const val TAG = "TopWordsFragment"
    }
}
