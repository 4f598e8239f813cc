/*
 * Shows keyword suggestions for the search term held in an activity-scoped view model, and turns a
 * tapped suggestion into a keyword selection. onCreateView inflates the binding, and onViewCreated
 * then builds the list and starts observing. While the view is at least STARTED, each non-blank
 * keyword triggers fetchSuggestions. Each suggestions emission goes to the adapter with the
 * current keyword, which the adapter highlights. The binding exists only between onCreateView and
 * onDestroyView.
 */
package app.search.tenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.TenorAutoKeywordBinding
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class KeywordFragment : Fragment() {

    private var wordAdapter: WordAdapter? = null

    /**
     * Scoped to the host activity, so every fragment of that activity shares one keyword and
     * suggestions state.
     */
    private val viewModel by activityViewModels<TenorKeywordViewModel>()

    private fun requireViewModel(): TenorKeywordViewModel = viewModel

    private var binding: TenorAutoKeywordBinding? = null

    /**
     * Throws IllegalStateException if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = checkNotNull(binding)

    private fun initRecycler() {
        wordAdapter = WordAdapter().apply {
            // A tapped suggestion becomes the selected keyword in the shared view model.
            onWordClick = { requireViewModel().selectKeyword(it) }
        }
        requireBinding().apply {
            contentRv.apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = wordAdapter
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TenorAutoKeywordBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped here so the fragment does not keep the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
        observeState()
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled below STARTED and relaunched on return, so the current
            // keyword is collected again and may refetch suggestions.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    requireViewModel().keyword
                        .catch { }
                        .collect {
                            // Empty or whitespace-only keywords fetch nothing, so the list keeps
                            // its previous suggestions.
                            if (it.isBlank()) return@collect
                            requireViewModel().fetchSuggestions()
                        }
                }
                launch {
                    requireViewModel().suggestions
                        .catch { }
                        .collect {
                            // The keyword is read when the suggestions arrive, so the highlight
                            // uses the latest keyword, not necessarily the one that produced the
                            // list.
                            wordAdapter?.updateData(
                                newData = it,
                                word = requireViewModel().keyword.value
                            )
                        }
                }
            }
        }
    }
}
