/*
 * Runs a search page in which a search bar sits above a child container that holds one of three
 * fragments: an input fragment, a suggestion fragment or a result fragment. A list of preset rows
 * sits beside them. Submitting typed text, picking a query in the input fragment or picking a top
 * word in the suggestion fragment all lead to startSearch, which hides the keyboard and puts a new
 * result fragment in the container. Cancel, clear and back return to the input fragment.
 * curFragment is stored in the companion object and is shared by every instance. hideReason tells
 * the delayed keyboard-hidden handler whether the page hid the keyboard itself, or whether a hide
 * should press cancel when the host is a StyleActivity at selectedIndex 1.
 */
package com.bratelio.sticker.moudle.finder.page

import app.keyboard.KeyboardVisibilityUtils
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.feedback.BaseFragment
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.main.StyleActivity
import app.databinding.FinderSearchContainerBinding
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.finder.FinderSearchFragment
import app.finder.FinderSuggestFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import finder2.FinderListRepository
import app.util2.ImageLoader
import app.util2.KeyboardUtils
import app.widget.SimpleTextWatcher

class FinderSearchContainerFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: FinderSearchContainerBinding? = null
    /**
     * Unregister callback returned by KeyboardVisibilityUtils.registerListener; onDestroyView
     * invokes it so keyboard events stop reaching this fragment once its binding is gone.
     */
    private var removeKeyboardListener: (() -> Unit)? = null
    private var suggestFragment: FinderSuggestFragment? = null
    private var combineFragment: FinderSearchCombineFragment? = null
    private lateinit var inputCombineFragment: FinderSearchFragment

    /**
     * Set just before the page hides the keyboard itself, so onKeyboardHidden can tell that hide
     * apart from one the user caused.
     */
    private var hideReason: HideReason = HideReason.NONE
    /**
     * Moves through null, then true, then false across resumes (see updateKeyboardFlag).
     */
    private var keyboardShownFlag: Boolean? = null
    /**
     * True only while the host is a StyleActivity at selectedIndex 1 and the one hide it allows
     * has not been ignored yet.
     */
    private var needsKeyboardOpen = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FinderSearchContainerBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is registered on the activity and can outlive this view, so it is removed
        // before binding is cleared.
        removeKeyboardListener?.invoke()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs before updateKeyboardFlag, so both flags are current before the next keyboard
        // event.
        updateStyleModeFlag()
        updateKeyboardFlag()
        Logger.d("FinderSearchPa", "onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first: it initialises the lateinit inputCombineFragment, which cancel and back
        // handlers triggered by keyboard events rely on.
        setupSearchFragments()
        observeKeyboard(view)
        populatePresets()
    }

    private fun startSearch(query: String?, portal: String?): Boolean {
        // A null or blank query, for example "  ", changes nothing and returns false, so the
        // editor action is reported as not handled.
        if (query.isNullOrBlank()) return false
        requireBinding().finderPresetParent.visibility = View.GONE
        // Set before the keyboard is hidden, so the hide that follows is ignored by
        // onKeyboardHidden instead of pressing cancel.
        setHideReason(HideReason.START_SEARCH)
        requireBinding().searchInput.clearFocus()
        KeyboardUtils.hideKeyboard(activity, listOf(requireBinding().searchInput))
        childFragmentManager.beginTransaction().apply {
            // Each search builds a new result fragment for the query, so the previous one is
            // removed and its ad destroyed before it is dropped.
            if (isFragmentAdded(combineFragment)) remove(combineFragment!!)
            combineFragment?.destroyAd()
            remove(suggestFragment!!)
            remove(inputCombineFragment)
            combineFragment = FinderSearchCombineFragment.newInstance(query)
            add(com.appsflyer.R.id.container, combineFragment!!)
            // curFragment changes immediately, even though commit only schedules the transaction.
            switchFragment(FragmentType.COMBINE_FRAGMENT)
            commit()
        }
        return true
    }

    private fun showInputFragment() {
        setHideReason(HideReason.BACK)
        childFragmentManager.beginTransaction().apply {
            // Remove Fragments【suggestFragment、combineFragment】
            if (suggestFragment != null) remove(suggestFragment!!)
            if (combineFragment != null) remove(combineFragment!!)
            combineFragment?.destroyAd()
            // Show Fragments【inputCombineFragment】; startSearch removed it, so it is added again first
            if (!isFragmentAdded(inputCombineFragment)) add(com.appsflyer.R.id.container, inputCombineFragment)
            show(inputCombineFragment)
            requireBinding().finderPresetParent.visibility = View.VISIBLE
            switchFragment(FragmentType.INPUT_FRAGMENT)
            commit()
        }
        // Both the input view and the keyboard come back together, so the user can type again at
        // once.
        KeyboardUtils.showKeyboard(context, requireBinding().searchInput)
        inputCombineFragment.clearHistory()
    }

    private fun setupSearchFragments() {
        // Clicking a query copies it into the search field and then searches; startSearch hides
        // the keyboard again after setting the reason.
        inputCombineFragment = FinderSearchFragment().apply {
            onQueryClick = { query, portal ->
                requireBinding().searchInput.apply {
                    setText(query)
                    clearFocus()
                    KeyboardUtils.hideKeyboard(activity, listOf(requireBinding().searchInput))
                }
                startSearch(query, portal)
            }
        }
        // Clicking a top word swaps the fake bar for the real search bar before searching, so the
        // query is visible in the field.
        suggestFragment = FinderSuggestFragment().apply {
            onTopWordClick = { query, portal ->
                // 收回输入框
                requireBinding().apply {
                    fakeSearchBar.visibility = View.GONE
                    searchBar.visibility = View.VISIBLE
                    searchInput.apply {
                        setText(query)
                        clearFocus()
                        KeyboardUtils.hideKeyboard(activity, listOf(searchInput))
                    }
                }
                startSearch(query, portal)
            }
        }
        // The first transaction replaces whatever is in the container with the input fragment and
        // marks INPUT as current.
        childFragmentManager.beginTransaction().apply {
            requireBinding().finderPresetParent.visibility = View.VISIBLE
            replace(com.appsflyer.R.id.container, inputCombineFragment)
            switchFragment(FragmentType.INPUT_FRAGMENT)
            commit()
        }
        requireBinding().searchInput.apply {
            // The return value of startSearch decides whether the editor action counts as
            // consumed; blank text leaves it unconsumed.
            setOnEditorActionListener { _, _, _ ->
                logPageEvent("FinderSearch", params = mapOf("portal" to "Input"), "Suggest", "Click")
                startSearch(requireBinding().searchInput.text.toString(), "active")
            }
            addTextChangedListener(object : SimpleTextWatcher() {

                override fun afterTextChanged(s: Editable?) {
                    requireBinding().searchInputClear.apply {
                        val text = requireBinding().searchInput.text
                        // INVISIBLE keeps the clear button's space in the layout; text such as " "
                        // counts as blank, so the button hides.
                        visibility = if (!text.isNullOrBlank()) View.VISIBLE else View.INVISIBLE
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        requireBinding().searchInputClear.setOnClickListener {
            requireBinding().searchInput.setText("")
            // Clearing from the result view also returns to input; in the input view it only
            // empties the field.
            if (curFragment == FragmentType.COMBINE_FRAGMENT) showInputFragment()
        }
        requireBinding().fakeSearchBar.setOnClickListener {
            requireBinding().searchBar.visibility = View.VISIBLE
            requireBinding().fakeSearchBar.visibility = View.GONE
            requireBinding().searchInput.apply {
                requestFocus()
                KeyboardUtils.showKeyboard(context, requireBinding().searchInput)
                moveCursorToEnd()
            }
            // Transactions are committed only while state is not saved, because committing after
            // onSaveInstanceState throws.
            if (!isStateSaved) {
                childFragmentManager.beginTransaction().apply {
                    if (suggestFragment != null) remove(suggestFragment!!)
                    if (!isFragmentAdded(inputCombineFragment)) add(com.appsflyer.R.id.container, inputCombineFragment)
                    // removeIfAdded commits its own transactions here, before the enclosing
                    // transaction's commit at the end of this block.
                    removeIfAdded(suggestFragment)
                    removeIfAdded(combineFragment)
                    show(inputCombineFragment)
                    switchFragment(FragmentType.INPUT_FRAGMENT)
                    setHideReason(HideReason.NONE)
                    commit()
                }
            }
        }
        requireBinding().cancel.setOnClickListener {
            requireBinding().searchInput.apply {
                setText("")
                clearFocus()
                KeyboardUtils.hideKeyboard(activity, listOf(requireBinding().searchInput))
            }
            // From results, cancel returns to the input view; from any other state it finishes the
            // host activity.
            if (curFragment == FragmentType.COMBINE_FRAGMENT) showInputFragment()
            else activity?.finish()
        }
    }

    private fun EditText?.moveCursorToEnd() {
        if (this != null) {
            // Puts the cursor after the last character, for example at 3 for "cat".
            setSelection(text.toString().length)
        }
    }

    private fun observeKeyboard(root: View) {
        // No listener is registered when the fragment is detached from an activity.
        activity?.let { act ->
            removeKeyboardListener = KeyboardVisibilityUtils.registerListener(act) { isOpen ->
                onKeyboardVisibilityChanged(root, isOpen)
            }
        }
    }

    private fun onKeyboardVisibilityChanged(root: View, isOpen: Boolean) {
        Logger.d("FinderSearchPa", "is keyboard show $isOpen")
        // Only hide events are handled; a shown keyboard needs no action.
        if (isOpen) return
        // In style mode the first hide after resume is ignored instead of closing the page
        if (needsKeyboardOpen && keyboardShownFlag == false && curFragment == FragmentType.INPUT_FRAGMENT) {
            needsKeyboardOpen = false
            keyboardShownFlag = false
            Logger.d("FinderSearchPa", "open keyboard")
            return
        }
        // onKeyboardHidden runs 300 ms later on the main thread through the root view's message
        // queue.
        root.postDelayed({ onKeyboardHidden() }, 300)
    }

    private fun onKeyboardHidden() {
        // A START_SEARCH or CANCEL reason is consumed by resetting it to NONE, so it causes only
        // one hide to be ignored.
        if (hideReason == HideReason.START_SEARCH || hideReason == HideReason.CANCEL) {
            Logger.d("FinderSearchPa", "hideKeyboardReason = $hideReason")
            setHideReason(HideReason.NONE)
            return
        }
        // Only a StyleActivity host at selectedIndex 1 turns a user-caused hide into a cancel
        // click; other hosts ignore the hide.
        if (activity !is StyleActivity) {
            Logger.d("FinderSearchPa", "page is not StyleActivity")
            return
        }
        try {

            if ((activity as StyleActivity).selectedIndex == 1) {
                Logger.d("FinderSearchPa", "cancel perform click")
                requireBinding().cancel.performClick()
            }
        } catch (e: Exception) {
            Logger.e("FinderSearchPa", e)
        }
    }

    private fun populatePresets() {
        // Adds one inflated row per repository item to finderPresetParent, each showing name,
        // count, code and cover.
        FinderListRepository.list.forEach { item ->
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_finder_list, null)
            val numView: TextView = view.findViewById(R.id.num)
            val titleView: TextView = view.findViewById(com.appsflyer.R.id.title)
            val linkView: TextView = view.findViewById(R.id.link)
            val imgView: ImageView = view.findViewById(R.id.img)

            val code = item.code
            titleView.text = item.name
            numView.text = "${item.stickerCount} stickers"
            linkView.text = code
            ImageLoader.loadGlideImageWithPlaceholder(
                imgView,
                item.cover,
                R.color.sticker_bg
            )
            // The click handler captures this item's code, so each row opens its own detail page.
            view.setOnClickListener {
                onPresetClicked(code, it)
            }
            requireBinding().finderPresetParent.addView(view)
        }
    }

    private fun onPresetClicked(key: String?, it: View) {
        // Repeated fast clicks are dropped, and so is a row with a null or empty code, before
        // logging and launching the detail page.
        if (isFastClick(it)) {
            return
        }

        if (key.isNullOrEmpty()) {
            return
        }
        logPageActions("FinderSearch", "Item", "Click")
        context?.let { ctx ->
            FinderDetailActivity.launch(ctx, key)
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning false lets the host handle back while suggestions are shown.
        if (curFragment == FragmentType.SUGGEST_FRAGMENT) return false
        if (curFragment == FragmentType.INPUT_FRAGMENT) {
            // curFragment is still INPUT at this point, so the cancel click clears the field and
            // finishes the activity; after that, the state is marked SUGGEST.
            requireBinding().cancel.performClick()
            switchFragment(FragmentType.SUGGEST_FRAGMENT)
            return true
        }
        // 2级页面点击返回
        if (curFragment == FragmentType.COMBINE_FRAGMENT && combineFragment != null) {
            // 删除Fragments【suggestFragment、combineFragment】
            removeIfAdded(suggestFragment)
            // Suggestion and result fragments are each removed in a separate committed transaction
            // before the input fragment is shown again.
            removeIfAdded(combineFragment)
            childFragmentManager.beginTransaction().apply {
                // Show Fragments【inputCombineFragment】
                if (!isFragmentAdded(inputCombineFragment)) add(com.appsflyer.R.id.container, inputCombineFragment)
                show(inputCombineFragment)
                commit()
            }
            KeyboardUtils.showKeyboard(context, requireBinding().searchInput)
            switchFragment(FragmentType.INPUT_FRAGMENT)
            inputCombineFragment.clearHistory()
            requireBinding().finderPresetParent.visibility = View.VISIBLE
            return true
        }
        return false
    }

    /**
     * Does nothing for a null or detached fragment; otherwise it commits a single-removal
     * transaction of its own.
     */
    private fun removeIfAdded(fragment: Fragment?) {
        if (isFragmentAdded(fragment)) {
            childFragmentManager.beginTransaction().apply {
                fragment?.let { remove(it) }
                commit()
            }
        }
    }

    private fun isFragmentAdded(fragment: Fragment?): Boolean {
        return fragment != null && fragment.isAdded
    }

    private fun setHideReason(reason: HideReason) {
        hideReason = reason
        Logger.d("FinderSearchPa", "hideKeyboardReason changed = $reason")
    }

    // null on the first resume, then true, then false from the next resume on
    private fun updateKeyboardFlag() {
        // With this mapping, keyboardShownFlag == false holds only from the second resume on,
        // which the check in onKeyboardVisibilityChanged requires.
        keyboardShownFlag = when(keyboardShownFlag) {
            null -> true
            true -> false
            else -> false
        }
    }

    private fun updateStyleModeFlag() {
        // For hosts that are not a StyleActivity, needsKeyboardOpen keeps whatever value it
        // already had.
        if (activity !is StyleActivity) {
            return
        }
        var isStyleMode = false
        try {
            if ((activity as StyleActivity).selectedIndex == 1) {
                isStyleMode = true
            }
        } catch (e: Exception) {
            Logger.e("FinderSearchPa", e)
        }
        // If reading selectedIndex throws, the error is logged and style mode counts as off.
        needsKeyboardOpen = isStyleMode
    }

    enum class HideReason {
        NONE,
        START_SEARCH,
        CANCEL,
        BACK
    }

    enum class FragmentType {
        COMBINE_FRAGMENT,
        INPUT_FRAGMENT,
        SUGGEST_FRAGMENT,
    }

    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = binding!!

    fun showKeyBoardDelay() {
        // The delay runs in lifecycleScope, so it is cancelled if the fragment is destroyed before
        // 300 ms pass.
        lifecycleScope.launch {
            delay(300L)
            // After the delay, a hidden fragment or a missing view skips the click; otherwise the
            // click opens the real search bar, focuses it and shows the keyboard.
            if (isVisible) {
                binding?.fakeSearchBar?.performClick()
            }
        }
    }

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance and keeps its value
         * after this fragment is destroyed.
         */
        var curFragment: FragmentType = FragmentType.INPUT_FRAGMENT
            private set
        fun switchFragment(value: FragmentType) {
            curFragment = value
            Logger.d("FinderSearchPa", "curFragment =$curFragment")
        }
    }
}
