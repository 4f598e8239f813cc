/*
 * Hosts a search field above one content container and swaps child fragments in it: trending
 * categories at start, suggestions when an empty field gains focus, a keyword hint page while
 * typing, and a result page on submit or when the shared view model emits a selection. Each text
 * change is pushed into the view model's keyword flow. The mode field records the last page set by
 * showResultsPage, showSuggestions or showTrending, and back presses step results → suggestions →
 * trending before falling through. The cancel button collapses and expands through width
 * animations kept in its tag, and the binding exists only between onCreateView and onDestroyView.
 */
package app.search.tenor

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.databinding.TenorCombineBinding
import app.sticker.feed.SelectableListItem
import app.ui.extensions.ViewExtensions
import app.ui.extensions.setInvisible
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.util2.KeyboardUtils
import app.util2.ViewUtils
import com.telegramsticker.tgsticker.R
import kotlinx.coroutines.launch

class TenorSearchFragment : SelectableListItem() {
    /**
     * Scoped to the activity, so any fragment of the same activity that asks for this view model
     * gets the same instance and its keyword and selection flows.
     */
    private val viewModel: TenorKeywordViewModel by activityViewModels()
    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: TenorCombineBinding? = null

    /**
     * Rebuilt on every submitted query and removed, not hidden, whenever another page is shown.
     */
    private var searchFragment: TenorSearchResultFragment? = null

    private var suggestionFragment: TenorSuggestionFragment? = null
    private var trendingFragment: TenorTrendingCategoriesFragment? = null
    /**
     * Holds the keyword hint page shown while typing; created once, then only hidden or shown.
     */
    private var resultFragment: KeywordFragment? = null

    private enum class SearchMode { SUGGESTION, TRENDING, RESULT }

    /**
     * Read by onBackPressed; showSearchHints leaves it unchanged.
     */
    private var mode: SearchMode = SearchMode.TRENDING

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TenorCombineBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before any page switch, because it creates trendingFragment, which
        // showSuggestions, showSearchHints and showTrending dereference with !!.
        setupSearchInput()
        loadTrendingData()
    }

    private fun requireBinding(): TenorCombineBinding = binding!!

    private fun setupSearchInput() {
        // Installed with replace so the container starts with only the trending page; the other
        // pages are added later and toggled with hide and show.
        trendingFragment = TenorTrendingCategoriesFragment.newInstance()
        childFragmentManager.beginTransaction()
            .replace(R.id.content_container, trendingFragment!!)
            .commit()
        val searchEditText = requireBinding().editText
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // emit is a suspend call, so each keystroke starts its own coroutine in the view
                // lifecycle scope, which ends with the view.
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.keyword.emit(s.toString())
                }

                val hasText = !s.isNullOrBlank()
                val clearButton = requireBinding().searchInputClear
                clearButton.setInvisible(!hasText)
                // Show cancel button when user starts typing
                if (hasText) setCancelVisible(true)

                // Text set while the field is unfocused leaves the current page alone; only
                // focused edits switch to suggestions (empty) or hints (non-empty).
                if (searchEditText.isFocused) {
                    if (!hasText) {
                        showSuggestions()
                    } else {
                        showSearchHints()
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        searchEditText.setOnFocusChangeListener { view, hasFocus ->
            val context = searchEditText.context
            // Focus can change during teardown, so no transaction is started once the context is
            // invalid, the fragment is detached or its state is saved.
            if (ViewUtils.isContextInvalid(context)) return@setOnFocusChangeListener
            if (!isAdded || isStateSaved) return@setOnFocusChangeListener
            val text = searchEditText.text
            // Focus on an empty field opens suggestions, focus on a field that already has text
            // changes no page, and losing focus returns to trending unless a result page is
            // visible.
            if (hasFocus && text.isNullOrBlank()) {
                setCancelVisible(true)
                showSuggestions()
            } else if (!hasFocus && searchFragment?.isVisible != true) {
                setCancelVisible(false)
                showTrending()
            }
            if (hasFocus) logPageActions("Animate", "Search", "Click")
        }

        // All three callback arguments are ignored, so any editor action submits; returning false
        // on blank text leaves the action unconsumed.
        searchEditText.setOnEditorActionListener { _, _, _ ->
            if (requireBinding().editText.text.isNotBlank()) {
                logPageEvent("AnimSearch", mapOf("portal" to "input"), "Result", "Show")
                showResultsPage(requireBinding().editText.text.toString())
                return@setOnEditorActionListener true
            }
            false
        }

        requireBinding().searchInputClear.setOnClickListener {
            if (ViewExtensions.isFastClick(it)) return@setOnClickListener
            logPageActions("TenorSearch", "Clear", "Click")
            // Goes through the TextWatcher, which hides the clear button and, if the field is
            // focused, shows suggestions.
            requireBinding().editText.setText("")
        }

        requireBinding().cancelBtn.setOnClickListener {
            if (ViewExtensions.isFastClick(it)) return@setOnClickListener
            logPageActions("TenorSearch", "Cancel", "Click")
            setCancelVisible(false)
            // Text is cleared before focus is dropped; clearFocus then fires the focus listener,
            // and the explicit showTrending covers the case where that listener skips it because a
            // result page is still visible.
            requireBinding().editText.text.clear()
            requireBinding().editText.clearFocus()
            showTrending()
            KeyboardUtils.hideKeyboard(requireContext(), listOf(requireBinding().editText))
        }
    }

    // Collapses or expands the cancel button by animating its width
    private fun setCancelVisible(visible: Boolean) {
        // The enabled flag doubles as the expanded state, so calling again with the state already
        // reached does nothing.
        val cancelBtn = requireBinding().cancelBtn
        if (cancelBtn.isEnabled && !visible) {
            cancelBtn.isEnabled = false
            // Stops any running width animation first, so two animators never write
            // layoutParams.width together.
            cancelWidthAnimation()
            // Starts from the current width, so a collapse begun mid-expansion shrinks from
            // wherever that expansion had reached.
            val animator = ValueAnimator.ofInt(cancelBtn.width, 0)
            animator.addUpdateListener {
                cancelBtn.layoutParams.width = it.animatedValue as Int
                cancelBtn.requestLayout()
            }
            animator.duration = 300L
            // Stored in the tag so the next toggle can find and cancel it.
            cancelBtn.tag = animator
            animator.start()
        } else if (!cancelBtn.isEnabled && visible) {
            cancelBtn.isEnabled = true
            cancelWidthAnimation()
            // Expands to the pixel width that dpToPx returns for 60.
            val animator = ValueAnimator.ofInt(cancelBtn.width, ViewExtensions.dpToPx(60f))
            animator.addUpdateListener {
                cancelBtn.layoutParams.width = it.animatedValue as Int
                cancelBtn.requestLayout()
            }
            animator.duration = 300L
            cancelBtn.tag = animator
            animator.start()
        }
    }

    override fun setChecked(isChecked: Boolean) {

    }

    private fun showSearchHints() {
        // Created on first use and reused afterwards.
        if (resultFragment == null) {
            resultFragment = KeywordFragment()
        }
        childFragmentManager.beginTransaction().apply {
            suggestionFragment?.let { hide(it) }
            // Removing the result page discards its query; a new one is built on the next submit.
            searchFragment?.let { remove(it) }
            hide(trendingFragment!!)
            suggestionFragment?.let { hide(it) }
            resultFragment?.let {
                // Added to the container only the first time; after that the same instance is just
                // shown.
                if (!it.isAdded) {
                    val id = R.id.content_container
                    add(id, it)
                }
                show(it)
            }
        }.commit()
    }

    private fun showResultsPage(query: String) {
        childFragmentManager.beginTransaction().apply {
            suggestionFragment?.let { hide(it) }
            resultFragment?.let { hide(it) }
            trendingFragment?.let { hide(it) }
            // The previous result page is removed and a new one built for this query, so results
            // from an earlier search never remain.
            searchFragment?.let { remove(it) }
            searchFragment = TenorSearchResultFragment.newInstance(query)
            val id = R.id.content_container
            add(id, searchFragment!!)
            show(searchFragment!!)
        }.commitAllowingStateLoss()

        mode = SearchMode.RESULT

        // requireContext throws when detached, so the keyboard is hidden only with a valid
        // activity.
        if (ViewUtils.isContextInvalid(activity).not()) {
            KeyboardUtils.hideKeyboard(requireContext(), listOf(requireBinding().editText))
        }
        logPageActions("TenorSearch", "Result", "Show")
    }

    private fun showSuggestions() {
        if (suggestionFragment == null) {
            suggestionFragment = TenorSuggestionFragment()
        }
        // Set before the transaction so onBackPressed sees the new page even while the commit is
        // still pending.
        mode = SearchMode.SUGGESTION
        childFragmentManager.beginTransaction().apply {
            hide(trendingFragment!!)
            resultFragment?.let { hide(it) }
            searchFragment?.let { remove(it) }

            suggestionFragment?.let {
                if (!it.isAdded) {
                    val id = R.id.content_container
                    add(id, it)
                    // Logged only when the page is first attached, not on each later show.
                    logPageActions("AnimSearch", "Open")
                }
                show(it)
            }
        }.commitAllowingStateLoss()

        logPageActions("TenorSearch", "Sugg", "Show")
    }


    private fun showTrending() {
        childFragmentManager.beginTransaction().apply {
            suggestionFragment?.let { hide(it) }
            resultFragment?.let { hide(it) }
            searchFragment?.let { remove(it) }
            show(trendingFragment!!)
        }.commitAllowingStateLoss()

        mode = SearchMode.TRENDING

        logPageActions("TenorSearch", "Trend", "Show")
    }


    private fun loadTrendingData() {
        // Collects selections for the view's lifetime; each non-blank value fills the field and
        // opens its result page, and blank values are skipped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selections.collect {
                if (it.isBlank()) return@collect
                val editText = requireBinding().editText
                // If the field is focused, this also runs the TextWatcher, which emits the keyword
                // and shows hints before showResultsPage replaces them.
                editText.setText(it)
                // Puts the cursor at the end, e.g. index 4 for the selection "cats".
                editText.setSelection(it.length)
                showResultsPage(it)
            }
        }

    }

    override fun onBackPressed(): Boolean {
        // Results go back to suggestions, suggestions go back to an emptied, unfocused field on
        // trending, and trending returns false so the caller handles back itself; after
        // showSearchHints the branch follows the last mode set.
        return when (mode) {
            SearchMode.RESULT -> {
                showSuggestions()
                true
            }

            SearchMode.SUGGESTION -> {
                // Cleared while still focused, so the watcher may reopen suggestions; clearFocus
                // then hands off to the focus listener, and showTrending makes sure trending is
                // shown at the end.
                requireBinding().editText.setText("")
                requireBinding().editText.clearFocus()
                showTrending()
                true
            }

            SearchMode.TRENDING -> {
                false
            }
        }
    }

    private fun cancelWidthAnimation() {
        // Does nothing once the binding is cleared; runCatching swallows any exception from
        // cancel.
        val btn = binding?.cancelBtn ?: return
        (btn.tag as? ValueAnimator)?.let { runCatching { it.cancel() } }
    }

}
