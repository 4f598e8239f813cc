/*
 * Shows suggested tags and saved search keywords in one RecyclerView and routes taps back to view
 * models. onCreateView inflates the binding, onViewCreated builds the adapter and starts
 * collecting both view-model states, and onResume requests data that arrives through those
 * collectors. Tag suggestions are fetched only while the adapter holds no recommendations, but
 * history is fetched again on every resume.
 */
package app.search.tenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.TenorSuggestionBinding
import app.ui.extensions.logPageActions
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorSuggestionFragment : Fragment() {

    /**
     * Set in onCreateView; suggestionBinding throws if this is read before then.
     */
    private var binding: TenorSuggestionBinding? = null
    private var adapter: TenorSearchAdapter? = null

    private val tagsViewModel: TenorSearchSuggestionViewModel by viewModels()

    /**
     * Activity-scoped, so a selected keyword reaches every fragment of this activity that uses the
     * same view model.
     */
    private val searchViewModel: TenorKeywordViewModel by activityViewModels()

    private val historyViewModel: TenorSearchHistoryViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return TenorSuggestionBinding.inflate(inflater, container, false).also { binding = it }
            .root
    }

    override fun onResume() {
        super.onResume()
        refreshSuggestions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        observeSuggestions()
    }

    /**
     * The non-null assertion is valid only after onCreateView has run.
     */
    private val suggestionBinding
        get() = binding!!

    private fun setupList() {
        adapter =
            TenorSearchAdapter().apply {
                // Blank tags or keywords are dropped and never reach the view models.
                setSuggestionListener { tag -> if (tag.isNotBlank()) searchViewModel.selectKeyword(tag) }
                setDeleteListener { keyword -> if (keyword.isNotBlank()) historyViewModel.delete(keyword) }
            }

        suggestionBinding.contentRv.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@TenorSuggestionFragment.adapter
        }
    }

    private fun refreshSuggestions() {
        adapter?.let {
            // Once recommendations are loaded, later resumes skip this network fetch.
            if (it.hasRecommendations().not()) {
                tagsViewModel.fetch()
                logPageActions("TenorSugg", "Sugg", "Fetch")
            }
        }
        historyViewModel.fetch()
        logPageActions("TenorSugg", "History", "Fetch")
    }

    private fun observeSuggestions() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and resubscribes to both flows when the view is
            // started again.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each flow gets its own child coroutine, because collect suspends and would
                // otherwise block the second flow.
                launch {
                    // Errors from the flow are ignored
                    tagsViewModel.suggestionState
                        .catch {  }
                        .collect { result ->
                            if (result is SuggestionsResult.Success) {
                                // Results other than Success leave the current recommendations
                                // unchanged.
                                val items = result.data.map { SearchItem.SubtitleItem(it) }
                                adapter?.updateRecommendations(items)
                            }
                        }
                }
                launch {
                    historyViewModel.historyState
                        .catch {  }
                        .collect { result ->
                            val historyItems = result.map { SearchItem.TitleItem(it) }
                            // Each emission replaces the whole history section.
                            adapter?.updateHistory(historyItems)
                        }
                }
            }
        }
    }
}
