/*
 * Shows search suggestions in a two-column staggered grid and passes a tapped suggestion to a
 * callback set by the host. onViewCreated builds the adapter, then collects viewModel.suggests
 * while the view is at least STARTED and asks the view model to load. Each emission replaces the
 * adapter's list. The view model is scoped to the activity, so its state outlives this fragment's
 * view.
 */
package search.suggest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventLogger
import app.databinding.SearchSuggestBinding
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import kotlinx.coroutines.launch

class SearchSuggestFragment : Fragment() {
    private var binding: SearchSuggestBinding? = null
    // Shared with the hosting activity
    val viewModel: SearchSuggestViewModel by activityViewModels()
    private var adapter: SearchSuggestAdapter? = null
    /**
     * Gets the suggestion text and its type. A null suggestion is dropped before this is called.
     * If this is left unset, taps are logged but go nowhere.
     */
    var onSuggestSelected: ((String, String?) -> Unit)? = null

    companion object

    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view falls below STARTED and restarts when it returns, so
            // the adapter is not updated while the view is stopped.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(
                Lifecycle.State.STARTED
            ) {
                launch {
                    viewModel.suggests.collect {
                        adapter?.setSuggests(it)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
        viewModel.loadSuggest()
    }

    private fun initRecyclerView() {
        // Seeded with the current value, so the grid has content before the first collected
        // emission.
        adapter = SearchSuggestAdapter(
            layoutInflater,
            viewModel.suggests.value,
            object : SearchSuggestAdapter.SuggestActionListener {
                // The position is ignored, and the whole history is cleared.
                override fun onClear(position: Int) {
                    EventLogger.logEvent(activity, "Search", "History", "Clear")
                    viewModel.clearHistory()
                }

                override fun onSuggestClick(suggestion: String?, type: String?) {
                    EventLogger.logEvent(activity, "Search", "Suggest", "Item", "Click")
                    suggestion?.let { onSuggestSelected?.invoke(it, type) }
                }
            })

        requireBinding().suggestRv.run {
            this.adapter = this@SearchSuggestFragment.adapter
            layoutManager = SafeStaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SearchSuggestBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy while the fragment itself may live on. Calling
        // requireBinding after this point throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initData, because the collector uses adapter?, which would silently skip
        // every update if the adapter were still null.
        initRecyclerView()
        initData()
    }

    private fun requireBinding() = binding!!
}
