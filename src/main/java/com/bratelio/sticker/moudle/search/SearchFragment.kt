/*
 * Runs a search screen made of a text field above a child container, which shows either a
 * suggestion list or a result fragment. Setup puts the suggestions in the container. A keyboard
 * action or a picked suggestion then hides them and adds a new result fragment for the query.
 * Emptying the field, or calling handleBackPressed while results are added, removes the results
 * and shows the suggestions again. The binding exists only between onCreateView and onDestroyView.
 */
package com.bratelio.sticker.moudle.search

import app.analytics.EventLogger
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.appsflyer.R
import app.databinding.SearchContainerBinding
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageEvent
import search.suggest.SearchSuggestFragment
import app.util2.KeyboardUtils
import app.util2.ViewUtils
import app.widget.SimpleTextWatcher

class SearchFragment : Fragment() {

    private var _binding: SearchContainerBinding? = null
    private var suggestionFragment: SearchSuggestFragment? = null
    /**
     * Holds the latest result fragment. It stays set after removal, so its isAdded flag tells
     * whether results are on screen.
     */
    private var searchResultFragment: SearchCombineFragment? = null

    companion object {
        fun newInstance(searchWord: String?): SearchFragment {
            return SearchFragment().apply {
                arguments = Bundle().apply {
                    putString("searchWord", searchWord)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SearchContainerBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Throws outside the view lifecycle, so it may be read only while the view exists.
     */
    private val binding: SearchContainerBinding get() = _binding!!

    private fun setupViews() {
        suggestionFragment = SearchSuggestFragment().apply {
            // Setting the picked text fires afterTextChanged with non-blank text, which only shows
            // the clear button before the search runs.
            onSuggestSelected = { query, portal ->
                binding.searchInput.run {
                    setText(query)
                    clearFocus()
                    KeyboardUtils.hideKeyboard(activity, listOf(this))
                }
                performSearch(query, portal)
            }
        }
        // Replace drops any fragments already in the container, so the suggestion list starts
        // alone.
        childFragmentManager.beginTransaction().replace(R.id.container, suggestionFragment!!).commit()
        binding.searchInput.run {
            val searchWord = arguments?.getString("searchWord")
            if (!TextUtils.isEmpty(searchWord)) {
                // The passed word only becomes the hint and starts no search. A null or empty word
                // keeps the layout's hint.
                binding.searchInput.hint = searchWord
            }
            // Blank text makes performSearch return false, so the editor action is not consumed.
            setOnEditorActionListener { _, _, _ -> performSearch(binding.searchInput.text.toString(), "active") }
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Emptying the field, for example with the clear button, brings the
                    // suggestions back.
                    if (binding.searchInput.text.isNullOrBlank()) {
                        binding.searchInputClear.visibility = View.INVISIBLE
                        showSuggestions()
                    } else {
                        binding.searchInputClear.visibility = View.VISIBLE
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        binding.searchInputClear.setOnClickListener { binding.searchInput.setText("") }
        binding.searchBarBack.setOnClickListener {
            if (!it.isFastClick() && !ViewUtils.isContextInvalid(activity)) {
                EventLogger.logEvent(activity, "Search", "Exit")
                KeyboardUtils.hideKeyboard(activity, listOf(binding.searchInput))
                requireActivity().onBackPressed()
            }
        }
        KeyboardUtils.showKeyboard(this.context, binding.searchInput)
    }

    private fun performSearch(query: String?, portal: String?): Boolean {
        if (query.isNullOrBlank()) return false

        // Typed queries log portal "active", picked suggestions pass their own portal, and a null
        // portal is logged as "unknown".
        logPageEvent("Search", mapOf("portal" to (portal ?: "unknown")), "Input", "Action")
        binding.searchInput.clearFocus()
        KeyboardUtils.hideKeyboard(activity, listOf(binding.searchInput))
        childFragmentManager.beginTransaction().run {
            // Searching "cat" and then "dog" removes the cat results first, so the container holds
            // one result fragment at a time.
            searchResultFragment?.takeIf { it.isAdded }?.let { remove(it) }
            // Hiding rather than removing keeps the suggestion fragment alive for showSuggestions.
            hide(suggestionFragment!!)
            searchResultFragment = SearchCombineFragment.newInstance(query)
            add(R.id.container, searchResultFragment!!)
            commit()
        }
        return true
    }

    private fun showSuggestions() {
        childFragmentManager.beginTransaction().run {
            searchResultFragment?.let { remove(it) }
            show(suggestionFragment!!)
            commit()
        }
    }

    // Returns true when the results were closed and the suggestions shown again.
    fun handleBackPressed(): Boolean {
        // A false result leaves back handling to the caller.
        return if (searchResultFragment?.isAdded == true) {
            showSuggestions()
            true
        } else false
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
