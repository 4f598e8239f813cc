/*
 * Hosts two child lists, search history and top words, plus one native or banner ad below them.
 * Taps in either child go out through onSearch with the term and a source tag, "history" or
 * "topword". The ad follows the lifecycle: onResume registers the listener and requests a load. A
 * successful load stores the wrapper and renders it, onPause detaches the listener and pauses the
 * slot, and onDestroyView destroys the ad.
 */
package app.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ui.extensions.logPageActions
import com.telegramsticker.tgsticker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 合并层：历史 + topwords
class SearchInputCombineFragment : Fragment() {
    private var binding: app.databinding.SearchInputCombineBinding? = null
    /**
     * Set by the host before taps arrive; while it is null, child taps are logged but go nowhere.
     */
    var onSearch: ((String, String) -> Unit)? = null
    private val fragments = ArrayList<Fragment>()
    /**
     * Kept as a field, unlike the top-words page, so clearHistory can reach it; the same instance
     * is reused when the view is rebuilt.
     */
    private var historyPage = app.search.SearchHistoryFragment()

    private var ad: ads.AdWrapper? = null
    /**
     * Read once per fragment instance, so a locale change only takes effect in a new instance.
     */
    private val visibleFlag by lazy { app.util2.LocaleUtils.isJapanLocale() }
    private val adSlot by lazy { adconfig.AdConfig.getAdInfo("sb1") }

    private fun setupChildren() {
        historyPage.onItemClick = {
            logPageActions("Search", "Suggest", "History", "Click")
            onSearch?.invoke(it, "history")
        }
        val topWordsPage = app.search.TopWordsFragment()
        topWordsPage.onItemClick = {
            logPageActions("Search", "Suggest", "Item", "Click")
            onSearch?.invoke(it, "topword")
        }
        fragments.add(historyPage)
        fragments.add(topWordsPage)
        // replace swaps out whatever an earlier view creation put in each container, so rebuilding
        // the view leaves one child per container.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.container_history, historyPage)
            commit()
        }
        childFragmentManager.beginTransaction().apply {
            replace(R.id.container_top_words, topWordsPage)
            commit()
        }
    }

    private val adListener = object : adlistener.AdListener() {
        override fun onAdLoadSucc(info: ads.AdInfo?, wrapper: ads.AdWrapper?, isFromAdmob: Boolean) {
            super.onAdLoadSucc(info, wrapper, isFromAdmob)
            logging.Logger.log("SearchInputCombine","onAdLoadSucc : $wrapper")
            ad = wrapper
            showBannerAd()
        }

        override fun onAdEvent(wrapper: ads.AdWrapper?, event: Int, extra: Map<String, Any>?) {
            super.onAdEvent(wrapper, event, extra)
        }
    }

    fun destroyAd(){
        logging.Logger.log("SearchInputCombine","destroyAd : $ad")
        adhelper.AdRenderer.destroy(ad)
        admanager.AdManager.getInstance().removeListener(adListener)
        ad = null
    }

    fun refreshAd(){
        // With an invalid slot the container is hidden and no listener or load is set up.
        if (!adSlot.isValid()) {
            binding?.adContainer?.visibility = View.GONE
            return
        }
        binding?.adContainer?.visibility = View.VISIBLE
        // Dropping the listener before adding it again keeps repeated resumes from attaching it
        // twice.
        admanager.AdManager.getInstance().removeListener(adListener)
        admanager.AdManager.getInstance().register(adSlot)
        admanager.AdManager.getInstance().addListener(adSlot, adListener)
        admanager.AdManager.getInstance().loadDelayed(adSlot, 0, adconfig.AdConfig.getTimeout())
    }

    fun pauseAd(){
        admanager.AdManager.getInstance().removeListener(adListener)
        admanager.AdManager.getInstance().pause(adSlot)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = app.databinding.SearchInputCombineBinding.inflate(inflater)
        logging.Logger.log("SearchInputCombine","fragment lifecycle = onCreateView")
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroyAd()
    }

    override fun onPause() {
        super.onPause()
        pauseAd()
    }

    override fun onResume() {
        super.onResume()
        // A fragment hidden by a transaction still resumes with its host, so this check skips
        // loading an ad that cannot be seen.
        if(this.isAdded && !this.isHidden){
            refreshAd()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupChildren()
    }

    private fun isAdVisible() = visibleFlag

    fun showBannerAd() {
        // Runs on the main dispatcher so the view work happens on the UI thread whatever thread
        // delivered the load, and lifecycleScope drops it once the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.Main) launchUI@{
            val wrapper = ad ?: return@launchUI
            if (app.util2.ViewUtils.isContextInvalid(context)) return@launchUI
            try {
                binding?.apply {
                    ik.ViewVisibilityUtil.show(adView)
                    adView.visibility = View.VISIBLE
                    adLoading.visibility = View.INVISIBLE
                    // For example, a Japanese locale with a LARGE_ICON slot gets the native
                    // content layout, and any other locale or style gets the banner layout.
                    val layoutId = if (isAdVisible() && adSlot?.nativeStyle == ads.NativeStyle.LARGE_ICON) {
                        R.layout.ads_native_content1
                    } else {
                        R.layout.ads_banner_content
                    }
                    val adSubView = View.inflate(activity, layoutId, null)
                    adhelper.AdRenderer.render(activity, adView, adSubView, wrapper, "sb1")
                }
            }catch (e: Exception) {
                // Ignore
            }
        }
    }

    fun clearHistory() {
        // Only reloads the history child's list; nothing here deletes entries.
        historyPage.refreshHistory()
    }
}
