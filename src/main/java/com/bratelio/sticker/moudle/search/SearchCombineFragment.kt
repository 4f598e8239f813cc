/*
 * Shows search results for one keyword in a tabbed ViewPager and records that keyword in the
 * activity-scoped SearchSuggestViewModel. The keyword comes from the arguments set by newInstance
 * and must be present, since setupTabs and searchKeyword assert it is non-null. onViewCreated
 * builds the tabs and then records the keyword, so both steps run again whenever the view is
 * recreated. Tab selection drives text styling, analytics and a badge whose dismissal is
 * remembered in Prefs.
 */
package com.bratelio.sticker.moudle.search

import pager.PackPagerAdapter
import ads.AdWrapper
import adhelper.AdRenderer
import app.analytics.EventLogger
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telegramsticker.tgsticker.R
import core.AppContext
import app.databinding.FragmentSearchCombineBinding
import logging.Logger
import app.store.Prefs
import search.suggest.SearchSuggestViewModel
import app.ui.extensions.setTabTextStyle

class SearchCombineFragment : Fragment() {

    companion object {
        fun newInstance(keyword: String): SearchCombineFragment {
            return SearchCombineFragment().apply {
                arguments = Bundle().apply {
                    putString("keyword", keyword)
                }
            }
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView; setupTabs dereferences it with !!, so it
     * must run only inside that window.
     */
    private var binding: FragmentSearchCombineBinding? = null
    private val viewModel: SearchSuggestViewModel by activityViewModels()
    private var keyword: String? = null

    private var adHolder: AdWrapper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            keyword = it.getString("keyword")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSearchCombineBinding.inflate(inflater, container, false)
        Logger.debug("SearchCombineFrag", "fragment lifecycle = onCreateView")
        return binding?.root
    }

    override fun onDestroyView() {
        Logger.debug("SearchCombineFrag", "onDestroyView")
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("SearchCombineFrag", "onViewCreated : $adHolder")
        setupTabs()
        searchKeyword()
    }

    fun destroyAd() {
        Logger.debug("SearchCombineFrag", "destroyAd : $adHolder")
        // The holder is cleared after destruction, so a second call passes null to
        // AdRenderer.destroy rather than the already destroyed holder.
        AdRenderer.destroy(adHolder)
        adHolder = null
    }

    private fun setupTabs() {
        // The list holds one page, the sticker tab; its tag "Sticker" is the value onPageSelected
        // logs.
        val pages = listOf(
            SearchStickerTabFragment.newInstance(keyword!!).also {
                it.setTitle(AppContext.getContext().getString(R.string.search_combine_sticker))
                it.setTabTag("Sticker")
            }
        )
        binding!!.viewPager.apply {
            adapter = PackPagerAdapter(childFragmentManager, pages)
            // With one page this evaluates to 0; ViewPager treats values below 1 as its default of
            // 1.
            offscreenPageLimit = pages.size - 1
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // position indexes pages directly, which matches the adapter because the
                    // adapter was built from the same list.
                    val fragment = pages[position]
                    EventLogger.logEvent(context, "Search", fragment.getTabTag(), "Tab")
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
        }
        binding!!.tabLayout.apply {
            setupWithViewPager(binding!!.viewPager)
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val textSize = 1
                    // Selected and reselected tabs get style value 1 and unselected tabs get 0;
                    // what each value means is decided by setTabTextStyle.
                    setTabTextStyle(tab, textSize)
                    // Selecting the tab at position 1 while its badge is visible hides the badge
                    // and stores tab_search_sticker_anim_read, so the badge stays hidden on later
                    // views.
                    if (tab?.position == 1) {
                        if (tab.orCreateBadge.isVisible) {
                            tab.orCreateBadge.setVisible(false)
                            Prefs.getInstance().put("tab_search_sticker_anim_read", true)
                        }
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                    val textSize = 1
                    setTabTextStyle(tab, textSize)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val textSize = 0
                    setTabTextStyle(tab, textSize)
                }
            })
            // Runs after the listener is attached, so the first tab gets the selected text style
            // through onTabSelected or onTabReselected.
            selectTab(getTabAt(0))

            val sticker = getTabAt(1)
            sticker?.orCreateBadge?.also {
                it.setBackgroundColor(Color.parseColor("#FFFF6464"))
                // The badge stays visible until onTabSelected stores the flag as true; the flag
                // defaults to false, so the badge shows until it is first dismissed.
                it.setVisible(!Prefs.getInstance().getBoolean("tab_search_sticker_anim_read", false))
            }
        }
    }

    private fun searchKeyword() {
        viewModel.recordKeyword(keyword!!)
    }
}
