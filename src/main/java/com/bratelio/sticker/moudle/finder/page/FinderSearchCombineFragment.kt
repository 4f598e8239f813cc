/*
 * Shows search results for one keyword in a tabbed pager, with a banner ad at the bottom.
 * newInstance puts the keyword into the "keyword" argument, and onCreate reads it back.
 * onViewCreated then uses it to build the sticker list page and to record the search in a view
 * model shared with the host activity. The same method starts the ad load, and the load callback
 * stores the ad and renders it on the main thread, but only while the view binding exists. The
 * owner calls destroyAd to release the ad and unregister the listener.
 */
package com.bratelio.sticker.moudle.finder.page

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import adlistener.AdListener
import admanager.AdManager
import adconfig.AdConfig
import adhelper.AdRenderer
import app.analytics.EventLogger
import core.AppContext
import app.databinding.FragmentSearchCombineBinding
import logging.Logger
import app.store.Prefs
import app.feedback.BaseFragment
import app.ui.extensions.setTabTextStyle
import pager.PackPagerAdapter
import ik.ViewVisibilityUtil
import app.util2.LocaleUtils
import app.util2.ViewUtils
import com.google.android.material.tabs.TabLayout
import com.telegramsticker.tgsticker.R
import ads.AdInfo
import ads.AdWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import search.suggest.SearchSuggestViewModel

class FinderSearchCombineFragment : Fragment() {

    companion object {
        /**
         * Stores the keyword under the key that onCreate reads; pass a non-null value, because
         * setupTabs and searchKeyword assert it is non-null.
         */
        fun newInstance(keyword: String): FinderSearchCombineFragment {
            val fragment = FinderSearchCombineFragment()
            val args = Bundle()
            args.putString("keyword", keyword)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Evaluated once on first access, so the ad layout chosen in showBannerAd stays fixed for this
     * fragment instance.
     */
    private val supportAdShow by lazy { LocaleUtils.isJapanLocale() }

    /**
     * Scoped to the activity, so the recorded keyword goes to the same view model instance that
     * other fragments of that activity obtain.
     */
    private val viewModel: SearchSuggestViewModel by viewModels(
        ownerProducer = {
            requireActivity()
        },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    private var keyword: String? = null

    /**
     * Set by the load callback and cleared by destroyAd; it can outlive the view, so showBannerAd
     * reads it again inside its coroutine.
     */
    private var bannerAd: AdWrapper? = null
    /**
     * Non-null only from onCreateView until onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: FragmentSearchCombineBinding? = null
    private fun requireBinding(): FragmentSearchCombineBinding {
        return binding!!
    }

    /**
     * onAdLoadSucc can arrive after the view is gone; showBannerAd then swallows the exception
     * from requireBinding, so a late callback renders nothing.
     */
    private val adListener = object : AdListener() {
        override fun onAdLoadSucc(adInfo: AdInfo, ad: AdWrapper, isLoadFromNet: Boolean) {
            super.onAdLoadSucc(adInfo, ad, isLoadFromNet)
            Logger.d("FinderSearchComb", "onAdLoadSucc : $ad")
            bannerAd = ad
            showBannerAd()
        }

        override fun onAdClicked(ad: AdWrapper) {
            super.onAdClicked(ad)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyword = arguments?.getString("keyword")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSearchCombineBinding.inflate(inflater, container, false)
        Logger.d("FinderSearchComb", "fragment lifecycle = onCreateView")
        return binding?.root
    }

    override fun onDestroyView() {
        Logger.d("FinderSearchComb", "onDestroyView")
        super.onDestroyView()
        // Dropped so the fragment holds no destroyed views, while bannerAd and the listener
        // registration remain until destroyAd.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d("FinderSearchComb", "onViewCreated : $bannerAd")
        // setupTabs runs before searchKeyword, and both need the keyword, so the fragment must
        // come from newInstance with a value.
        setupTabs()
        searchKeyword()
        // The banner slot is "sb1"; destroyAd removes the listener again.
        AdManager.getInstance().loadAd(AdConfig.getAdInfo("sb1"), adListener)
    }

    private fun searchKeyword() {
        viewModel.recordKeyword(keyword!!)
    }

    private fun setupTabs() {
        val stickerFragment = FinderListFragment.newInstance(keyword!!)
        stickerFragment.title = AppContext.get().getString(R.string.search_combine_sticker)
        stickerFragment.tabTag = "Sticker"
        val fragmentList: List<BaseFragment> = listOf(stickerFragment)

        val viewPager = requireBinding().viewPager
        val pagerAdapter = PackPagerAdapter(childFragmentManager, fragmentList)
        viewPager.adapter = pagerAdapter
        viewPager.offscreenPageLimit = fragmentList.size - 1
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The cast holds because fragmentList contains only a FinderListFragment, so the
                // logged tag is the "Sticker" set above.
                val listFragment = fragmentList[position] as FinderListFragment
                EventLogger.logEvent(viewPager.context, "Search", listFragment.getTabTag(), "Tab")
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        val tabLayout = requireBinding().tabLayout
        // TabLayout builds its tabs from the pager's adapter, so this call must follow the adapter
        // assignment above.
        tabLayout.setupWithViewPager(requireBinding().viewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                setTabTextStyle(tab, Typeface.BOLD)

                // hide the second tab's badge once it has been opened
                if (tab?.position == 1 && tab.orCreateBadge.isVisible) {
                    tab.orCreateBadge.isVisible = false
                    // This is the same key that the badge setup below reads, so once it is
                    // written, later instances of this fragment start with the badge hidden.
                    Prefs.getPrefs().putBoolean("tab_search_sticker_anim_read", true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) { // The tab that was previously selected is now unselected.
                setTabTextStyle(tab, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) { // The tab that was previously selected is now selected again.
                setTabTextStyle(tab, Typeface.BOLD)
            }
        })
        // Whichever fires here, onTabSelected or onTabReselected, applies bold, so the first tab
        // starts bold.
        tabLayout.selectTab(tabLayout.getTabAt(0))

        val secondTab = tabLayout.getTabAt(1)
        if (secondTab != null) {
            val badge = secondTab.orCreateBadge
            if (badge != null) {
                badge.backgroundColor = Color.parseColor("#FFFF6464")
                // Visible until the flag is written in onTabSelected, which happens the first time
                // that tab is opened.
                badge.isVisible =
                    !Prefs.getPrefs().getBoolean("tab_search_sticker_anim_read", false)
            }
        }
    }


    private fun showBannerAd() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Read when the coroutine runs, so a destroyAd call that comes before it leaves
            // nothing to render.
            val ad = bannerAd ?: return@launch
            if (!ViewUtils.isContextInvalid(context)) {
                try {
                    val binding = requireBinding()
                    ViewVisibilityUtil.prepare(binding.adView)
                    binding.adBottomContainer.visibility = View.VISIBLE
                    binding.adView.visibility = View.VISIBLE
                    // INVISIBLE keeps the loading view's space, so the ad container's size does
                    // not change when it is hidden.
                    binding.adLoading.visibility = View.INVISIBLE

                    // A true supportAdShow picks the native layout, otherwise the banner layout;
                    // either one is rendered with the same "sb1" slot used for loading.
                    val layoutId = if (supportAdShow) R.layout.ads_native_content1 else R.layout.ads_banner_content
                    val inflate = View.inflate(activity, layoutId, null)
                    AdRenderer.render(activity, binding.adView, inflate, ad, "sb1")
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * No lifecycle method in this fragment calls it; the owner must call it to release the
     * rendered ad and stop further load callbacks from reaching this fragment.
     */
    fun destroyAd() {
        Logger.d("FinderSearchComb", "destroyAd : $bannerAd")
        AdRenderer.destroy(bannerAd)
        AdManager.getInstance().removeListener(adListener)
        bannerAd = null
    }

}
