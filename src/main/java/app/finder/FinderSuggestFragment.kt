/*
 * Shows a tabbed pager of recommended content and turns search suggestions into clickable word
 * items. When the view is created, setupTabs builds three pages: animated stickers, static
 * stickers and packs. It binds the pager to a TabLayout and installs a listener that restyles the
 * selected tab label and logs tab clicks. initData then collects the suggestion list from a view
 * model scoped to the activity while the view is at least STARTED, and it asks the model to load.
 * A tap on a suggestion word goes to onTopWordClick with the source "topword".
 */
package app.finder

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.tabs.TabLayout
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.SearchSuggest
import kotlinx.coroutines.launch
import pager.PackPagerAdapter
import online.tallazo.OnlinePackListFragment
import app.sticker.dialog.OnlineStickerFragment
import search.suggest.SearchSuggestViewModel
import java.util.LinkedList
import logging.Logger
import app.feedback.BaseFragment
import app.analytics.EventLogger
import app.databinding.StyleSearchSuggestFragmentBinding

class FinderSuggestFragment : Fragment() {

    /**
     * Obtained from the activity, so other fragments of the same activity share this instance and
     * its suggestion state.
     */
    private val viewModel: SearchSuggestViewModel by activityViewModels()
    var onTopWordClick: ((key: String, source: String) -> Unit)? = null
    private var _binding: StyleSearchSuggestFragmentBinding? = null

    private fun initData() {
        viewModel.hasMore = false
        viewLifecycleOwner.lifecycleScope.launch {
            // The collection is cancelled when the view lifecycle drops below STARTED and restarts
            // when it returns. On each restart, bindSuggestions runs again for what the flow
            // emits.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.suggests.collect {
                        bindSuggestions(it)
                    }
                }

            }
        }
        viewModel.loadSuggest()
    }

    /**
     * Valid only between onCreateView and onDestroyView. Outside that window the !! throws.
     */
    private val binding get() = _binding!!
    private fun setupTabs() {
        // The order of this list is the tab order, and tabName relies on it: 0 is animated, 1 is
        // static and 2 is packs.
        val fragmentList: MutableList<BaseFragment> = LinkedList()
        var onlineStickerFragment = OnlineStickerFragment()
        onlineStickerFragment.setTitle(getString(R.string.main_pack_online_anim))
        onlineStickerFragment.setTabTag("animate")
        onlineStickerFragment.setMode(1)
        onlineStickerFragment.setAnimate(true)
        onlineStickerFragment.setSource("portal_search_recommend")
        fragmentList.add(onlineStickerFragment)
        onlineStickerFragment = OnlineStickerFragment()
        onlineStickerFragment.setTitle(getString(R.string.search_sticker_tab_static))
        onlineStickerFragment.setTabTag("daily_top")
        onlineStickerFragment.setMode(3)
        onlineStickerFragment.setSource("portal_search_recommend")
        fragmentList.add(onlineStickerFragment)
        val onlinePackListFragment = OnlinePackListFragment()
        onlinePackListFragment.setTitle(getString(R.string.search_combine_pack))
        onlinePackListFragment.setTabTag("daily_top")
        onlinePackListFragment.setMode(107)
        onlinePackListFragment.setSource("portal_search_recommend")
        fragmentList.add(onlinePackListFragment)
        val packPagerAdapter = PackPagerAdapter(childFragmentManager, fragmentList)
        binding.viewPager.adapter = packPagerAdapter
        // With three pages this gives 2, so the pager keeps every page alive and switching tabs
        // does not recreate them.
        binding.viewPager.offscreenPageLimit = fragmentList.size - 1
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // Called after setupWithViewPager, so the tabs already exist when getTabAt(0) is styled.
        initTabListener()
    }

    /**
     * A null entry is skipped, but the entry still uses up its index. For [a, null, b, c], only a
     * and b get the top flag, because c sits at index 3.
     */
    private fun bindSuggestions(suggestions: List<SearchSuggest?>) {
        suggestions.forEachIndexed { index, suggest ->
            suggest ?: return@forEachIndexed
            val rootView =
                LayoutInflater.from(context).inflate(R.layout.search_style_suggest_item_view, null)
            val wordView: TextView = rootView.findViewById(R.id.text)
            wordView.text = suggest.key
            wordView.setOnClickListener {
                onTopWordClick?.invoke(wordView.text.toString(), "topword")
            }
            val topFlag: ImageView = rootView.findViewById(R.id.top_flag)
            // Only the first three suggestions get the top flag
            topFlag.visibility = if (index < 3) View.VISIBLE else View.GONE
        }
    }

    private fun initTabListener() {
        val tabLayout = binding.tabLayout
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val textView = getTabTextView(tab.view)
                // The selected label is 18sp in the accent colour, and onTabUnselected returns it
                // to 16sp grey.
                textView.textSize = 18f
                textView.setTextColor(textView.resources.getColor(R.color.colorAccent))
                // Any position outside 0..2 maps to null, and then no event is logged.
                tab.tabName()?.let {
                    EventLogger.logEvent(
                        activity,
                        "Search",
                        "Tab",
                        it,
                        "Click"
                    )
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val textView = getTabTextView(tab.view)
                textView.textSize = 16f
                textView.setTextColor(Color.parseColor("#CCCCCC"))
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The listener only reacts to later selection changes, so the first tab, selected when the
        // tabs are set up, is styled here directly.
        val tab = tabLayout.getTabAt(0)
        tab?.run {
            val textView = getTabTextView(tab.view)
            textView.textSize = 18f
            textView.setTextColor(textView.resources.getColor(R.color.colorAccent))
        }
    }

    // TabView keeps its label in a private field, so it is read by reflection
    fun getTabTextView(view: TabLayout.TabView): TextView {
        // getDeclaredField throws NoSuchFieldException if TabView has no field named "textView",
        // and the cast fails if the field holds something other than a TextView.
        return TabLayout.TabView::class.java.getDeclaredField("textView").run {
            isAccessible = true
            get(view) as TextView
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.d("FinderSearchSuggestFra", "fragment lifecycle = onCreateView")
        // The container supplies layout params, while attachToRoot is false because the fragment
        // manager adds the view itself.
        _binding = StyleSearchSuggestFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the views are not held after the view is destroyed. Any later access through
        // binding throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }

    /**
     * Tab positions map to analytics labels in the same order as fragmentList in setupTabs.
     */
    private fun TabLayout.Tab.tabName() = when (position) {
        0 -> "Animate"
        1 -> "Static"
        2 -> "Pack"
        else -> null
    }

    private fun initViews() {
        setupTabs()
    }

    companion object
}
