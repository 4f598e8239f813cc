/*
 * Hosts a search screen that switches between a fake search bar, an input fragment and a results
 * fragment inside one container, and tracks which one is active in `currentFragment`. Bar clicks,
 * editor actions, back presses and keyboard-hide events all lead into `startSearch`,
 * `backToInputFragment` or `showFakeSearchBar`. Before each of these hides or shows the keyboard,
 * it sets `hideReason`. The keyboard listener reads that reason after a 300 ms delay and decides
 * whether a hide was intended or should trigger a cancel.
 */
package app.search

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import app.feedback.BaseFragment
import app.databinding.StyleSearchContainerBinding
import app.keyboard.KeyboardVisibilityUtils
import logging.Logger
import app.ui.extensions.logPageEvent
import app.util2.KeyboardUtils
import app.widget.SimpleTextWatcher
import com.appsflyer.R
import com.bratelio.sticker.moudle.main.StyleActivity
import com.bratelio.sticker.moudle.search.SearchCombineFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StyleSearchContainerFragment : BaseFragment() {
    private var binding: StyleSearchContainerBinding? = null
    private var removeKeyboardListener: (() -> Unit)? = null
    /**
     * Handles back by state. From input, it clicks cancel, which clears the query and returns to
     * the fake bar. From results, it restores the input fragment and keyboard. It returns false
     * without changing state when on the fake bar, or when no results fragment exists.
     */
    override fun onBackPressed(): Boolean {
        if (currentFragment == FragmentType.SUGGEST_FRAGMENT) {
            return false
        } else if (currentFragment == FragmentType.INPUT_FRAGMENT) {
            requireBinding().cancel.performClick()
            currentFragment = FragmentType.SUGGEST_FRAGMENT
            return true
        } else if (currentFragment == FragmentType.COMBINE_FRAGMENT) {
            // `removeFragmentIfAdded` commits its own transaction, separate from the one that
            // shows the input fragment below.
            searchFragment?.let { fragment ->
                removeFragmentIfAdded(fragment)
                childFragmentManager.commit {
                    // startSearch removed the input fragment, so it is added again before show.
                    if(!inputCombineFragment.isAdded)add(R.id.container, inputCombineFragment)
                    show(inputCombineFragment)
                    inputCombineFragment.refreshAd()
                }
                KeyboardUtils.focusAndShowKeyboard(context, requireBinding().searchInput)
                currentFragment = FragmentType.INPUT_FRAGMENT
                inputCombineFragment.showBannerAd()
                return true
            }
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = StyleSearchContainerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Unregisters the keyboard listener added in `observeKeyboard` before dropping the binding;
     * after this, `requireBinding` throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        removeKeyboardListener?.invoke()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The style mode is read first, so the keyboard listener sees the tab that is current on
        // this resume.
        updateStyleMode()
        toggleKeyboardFlag()
        Logger.debug("StyleSearch", "onResume")
    }

    /**
     * Sets `isStyleMode` only when the host is a `StyleActivity` whose `selectedIndex` is 1; an
     * exception while reading it leaves the mode false.
     */
    private fun updateStyleMode() {
        if (activity !is StyleActivity) {
            return
        }
        var styleMode = false
        try {
            styleMode = (activity as StyleActivity).selectedIndex == 1
        } catch (e: Exception) {
            Logger.error("StyleSearch", e)
        }
        isStyleMode = styleMode
    }

    /**
     * Advances `keyboardFlag` through null, then true, then false, where it stays: the first
     * resume sets true, the second sets false, and later resumes leave it false.
     */
    private fun toggleKeyboardFlag() {
        when (keyboardFlag) {
            null -> {
                keyboardFlag = true
            }

            true -> {
                keyboardFlag = false
            }

            else -> {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupSearchViews()
        observeKeyboard(view)
    }

    /**
     * Only hide events act: shown events return at once.
     */
    private fun observeKeyboard(rootView: View) {
        activity?.let { act ->
            removeKeyboardListener = KeyboardVisibilityUtils.registerListener(act) { isKeyboardShow ->
                Logger.debug("StyleSearch", "is keyboard show $isKeyboardShow")
                when (isKeyboardShow) {
                    true -> return@registerListener
                    else -> {}
                }
                // In style mode, after at least two resumes, and while on the input screen, one
                // hide is absorbed by clearing `isStyleMode`, so later hides fall through to the
                // delayed check.
                if (isStyleMode && keyboardFlag == false) {
                    if (currentFragment == FragmentType.INPUT_FRAGMENT) {
                        isStyleMode = false
                        keyboardFlag = false
                        Logger.debug("StyleSearch", "open keyboard")
                        return@registerListener
                    }
                }
                rootView.postDelayed({
                    // START_SEARCH and CANCEL mark hides this class caused itself, so they are
                    // consumed and reset to NONE. NONE and BACK fall through, and on tab 1 they
                    // click cancel.
                    when (hideReason) {
                        HideReason.START_SEARCH, HideReason.CANCEL -> {
                            Logger.debug("StyleSearch", "hideKeyboardReason = $hideReason")
                            setHideReason(HideReason.NONE)
                            return@postDelayed
                        }

                        else -> {}
                    }
                    if (activity !is StyleActivity) {
                        Logger.debug("StyleSearch", "page is not StyleActivity")
                        return@postDelayed
                    }
                    try {
                        val act = activity as StyleActivity
                        if (act.selectedIndex == 1) {
                            Logger.debug("StyleSearch", "cancel perform click")
                            requireBinding().cancel.performClick()
                        }
                    } catch (e: Exception) {
                        Logger.error("StyleSearch", e)
                    }
                }, 300)
            }
        }
    }

    private fun setHideReason(reason: HideReason) {
        hideReason = reason
        Logger.debug("StyleSearch", "hideKeyboardReason changed = $hideReason")
    }

    private fun setupSearchViews() {
        val editText = requireBinding().searchInput
        // The input fragment's search callback swaps in the real bar, copies the query into the
        // field and hides the keyboard before starting the search.
        inputCombineFragment = SearchInputCombineFragment().also { f ->
            f.onSearch = { query, portal ->
                requireBinding().fakeSearchBar.visibility = View.GONE
                requireBinding().searchBar.visibility = View.VISIBLE
                val input = requireBinding().searchInput
                input.setText(query)
                input.clearFocus()
                KeyboardUtils.hideKeyboard(f.activity, listOf(input))
                startSearch(query, portal)
            }
        }
        childFragmentManager.commit {
            replace(R.id.container, inputCombineFragment)
            currentFragment = FragmentType.INPUT_FRAGMENT
        }

        // The returned value marks the editor action as consumed only when `startSearch` accepted
        // a non-blank query.
        editText.setOnEditorActionListener { textView, i, keyEvent ->
            return@setOnEditorActionListener startSearch(requireBinding().searchInput.text.toString(), "active")
        }
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                val q = requireBinding().searchInput.text
                if (q.isNullOrBlank()) {
                    // INVISIBLE rather than GONE keeps the clear button's layout space while the
                    // field is blank.
                    requireBinding().searchInputClear.visibility = View.INVISIBLE
                } else {
                    requireBinding().searchInputClear.visibility = View.VISIBLE
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Places the cursor after the last character, so "abc" gets selection 3.
        fun moveCursorToEnd(editText: EditText?) {
            editText?.let { text ->
                val builder = StringBuilder(text.text.toString())
                text.setSelection(builder.toString().length)
            }
        }

        // Clearing from results goes back to the input fragment; on the input screen, only the
        // text is emptied.
        requireBinding().searchInputClear.setOnClickListener { v ->
            requireBinding().searchInput.setText("")
            if (currentFragment == FragmentType.COMBINE_FRAGMENT) {
                backToInputFragment()
            } else if (currentFragment == FragmentType.INPUT_FRAGMENT) {

            }
        }

        // Opens the real search bar with the keyboard and cursor at the end, then restores the
        // input fragment unless the fragment state is already saved.
        requireBinding().fakeSearchBar.setOnClickListener { v ->
            val searchBar = requireBinding().searchBar
            searchBar.isVisible = true
            val fakeSearchBar = requireBinding().fakeSearchBar
            fakeSearchBar.isGone = true
            val input = requireBinding().searchInput
            input.requestFocus()
            KeyboardUtils.focusAndShowKeyboard(input.context, input)
            moveCursorToEnd(input)
            // A commit after state is saved throws `IllegalStateException`, so the view changes
            // above are kept and the transaction is skipped.
            if (isStateSaved) {
                return@setOnClickListener
            }
            childFragmentManager.commit {
                if(!inputCombineFragment.isAdded)add(R.id.container, inputCombineFragment)
                removeFragmentIfAdded(searchFragment)
                show(inputCombineFragment)
                inputCombineFragment.refreshAd()
                currentFragment = FragmentType.INPUT_FRAGMENT
                setHideReason(HideReason.NONE)
            }
        }

        // Cancel always empties and unfocuses the field. It returns from results to input, or from
        // input to the fake bar.
        requireBinding().cancel.setOnClickListener {
            requireBinding().searchInput.apply {
                setText("")
                clearFocus()
                KeyboardUtils.hideKeyboard(activity, listOf(this))
            }
            if(currentFragment == FragmentType.COMBINE_FRAGMENT) {
                backToInputFragment()
            }else if(currentFragment == FragmentType.INPUT_FRAGMENT){
                showFakeSearchBar()
            }
        }

    }

    /**
     * Returns false for null or blank input without touching state. Otherwise it hides the
     * keyboard, replaces any previous results fragment with a new one for the query, and returns
     * true.
     */
    private fun startSearch(query: String?, portal: String?): Boolean {
        if (query.isNullOrBlank()) return false
        // Set before the keyboard is hidden, so the delayed keyboard check treats this hide as
        // intended and does not click cancel.
        setHideReason(HideReason.START_SEARCH)
        // A null portal is logged as "unknown", for example `startSearch("cats", null)`.
        logPageEvent(
            "Search", hashMapOf<String, Any?>("portal" to (portal ?: "unknown")),
            "Input",
            "Action"
        )
        with(requireBinding()) {
            searchInput.clearFocus()
            KeyboardUtils.hideKeyboard(activity, listOf(searchInput))
        }

        childFragmentManager.commit {
            searchFragment?.let {
                if(it.isAdded)remove(it)
            }
            // The old results fragment's ad is destroyed and the input fragment's ad is paused
            // while results are shown.
            searchFragment?.destroyAd()
            remove(inputCombineFragment)
            inputCombineFragment.pauseAd()
            val fragment = SearchCombineFragment.newInstance(query)
            searchFragment = fragment
            add(R.id.container, fragment)
            currentFragment = FragmentType.COMBINE_FRAGMENT
        }

        return true

    }

    /**
     * BACK is not one of the reasons the keyboard listener consumes. A later hide on tab 1 can
     * still lead to a cancel click.
     */
    private fun backToInputFragment() {
        setHideReason(HideReason.BACK)
        childFragmentManager.commit {
            searchFragment?.let { remove(it) }
            searchFragment?.destroyAd()
            if(!inputCombineFragment.isAdded)add(R.id.container, inputCombineFragment)
            show(inputCombineFragment)
            inputCombineFragment.refreshAd()
            currentFragment = FragmentType.INPUT_FRAGMENT
        }
        KeyboardUtils.focusAndShowKeyboard(context, requireBinding().searchInput)
        inputCombineFragment.showBannerAd()
    }

    private fun showFakeSearchBar() {
        // CANCEL lets the keyboard hide caused by the cancel button pass without a second cancel
        // click.
        setHideReason(HideReason.CANCEL)
        requireBinding().fakeSearchBar.isVisible = true
        requireBinding().searchBar.isGone = true
        currentFragment = FragmentType.SUGGEST_FRAGMENT
    }

    fun trackOpen(portal: String) {
        logPageEvent("Search", params = hashMapOf("portal" to portal), "Open")
    }

    /**
     * After 300 ms, if the fragment is still visible, it opens the real bar through the fake bar's
     * click handler. A destroyed view makes the null-safe binding call a no-op.
     */
    fun showKeyBoardDelay() {
        lifecycleScope.launch {
            delay(300)
            if (isVisible) {
                binding?.fakeSearchBar?.performClick()
            }
        }
    }

    /**
     * Runs the fake-bar click after the current message queue work; the view must exist when this
     * is called, because of `requireBinding`.
     */
    fun scheduleKeyboardClick() {
        requireBinding().fakeSearchBar.post {
            binding?.fakeSearchBar?.performClick()
        }
    }

    /**
     * Valid only between `onCreateView` and `onDestroyView`; outside that it throws a
     * `NullPointerException`.
     */
    private fun requireBinding(): StyleSearchContainerBinding {
        return binding!!
    }

    /**
     * 判断 Fragment 是否已添加
     */
    private fun isFragmentAdded(fragment: Fragment?): Boolean {
        // A null fragment counts as not added.
        return fragment?.isAdded == true
    }

    /**
     * Commits a separate transaction, and only when the fragment is currently added.
     */
    private fun removeFragmentIfAdded(fragment: Fragment?) {
        if (isFragmentAdded(fragment)) {
            childFragmentManager.commit {
                fragment?.let { remove(it) }
            }
        }
    }

    /**
     * SUGGEST means the fake bar is showing, INPUT the query input fragment, COMBINE the results
     * fragment.
     */
    enum class FragmentType {
        COMBINE_FRAGMENT, INPUT_FRAGMENT, SUGGEST_FRAGMENT
    }

    /**
     * True when the host activity had `selectedIndex` 1 at the last resume, until the keyboard
     * listener clears it once.
     */
    private var isStyleMode: Boolean = false
    private var keyboardFlag: Boolean? = null
    private var hideReason: HideReason = HideReason.NONE

    enum class HideReason {
        NONE, START_SEARCH, CANCEL, BACK
    }

    private var searchFragment: SearchCombineFragment? = null
    /**
     * Assigned in `setupSearchViews`; reading it earlier throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var inputCombineFragment: SearchInputCombineFragment

    companion object {
        /**
         * Kept in the companion object, so all instances share it and it keeps its value when a
         * fragment is recreated in the same process.
         */
        var currentFragment: FragmentType = FragmentType.INPUT_FRAGMENT
            set(value) {
                field = value
                Logger.debug("StyleSearch", "curFragment =$currentFragment")
            }
    }
}
