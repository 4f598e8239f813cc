/*
 * Shows templates from the view model's paged stream in a two-column grid, with pull-to-refresh
 * and a spinner driven by the adapter's refresh load state. Tapping a template stores it and
 * increments a counter shared by every instance of this fragment. Remote config then decides
 * whether that tap should first show an ad. When no ad is due or none is available, the editor
 * opens at once. Otherwise the ad is rendered, and the listener opens the editor on event type 9.
 * Ads are preloaded each time the fragment resumes.
 */
package app.template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import app.config.ConfigLoader
import app.databinding.TemplateListBinding
import app.ui.extensions.logPageActions
import com.bratelio.avatar.data.Template
import com.bratelio.avatar.ui.editor.AvatarEditorActivity
import ads.AdWrapper
import admanager.AdManager
import adconfig.AdConfig
import adhelper.AdRenderer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import org.json.JSONObject
import adlistener.AdListener
import app.feedback.BaseFragment

class TemplateFragment : BaseFragment() {

    companion object {
        /**
         * Lives in the companion object, so the tap count survives fragment recreation for the
         * life of the process.
         */
        var adCounter = 0
    }

    private lateinit var binding: TemplateListBinding
    private lateinit var templateAdapter: TemplateAdapter
    private val viewModel: TemplateListViewModel by viewModels()
    /**
     * Must be assigned before any ad path runs, because openEditor reads it later, possibly from
     * the ad listener.
     */
    private var selectedTemplate: Template? = null
    private val apciAdInfo = AdConfig.getAdInfo("apci1")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TemplateListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTemplateList()

        // collectLatest drops an older PagingData as soon as a newer one arrives, and the view
        // lifecycle scope stops collection when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.templates.collectLatest { pagingData ->
                templateAdapter.submitData(pagingData)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Covers both the first load and swipe refreshes, since both report through the
            // refresh load state.
            templateAdapter.loadStateFlow.collect { loadStates ->
                binding.swipeRefresh.isRefreshing = loadStates.refresh is LoadState.Loading
            }
        }
    }

    override fun onResume() {
        super.onResume()
        preloadAds()
    }

    private fun setupTemplateList() {
        templateAdapter = TemplateAdapter { template ->
            selectedTemplate = template
            logPageActions("Avatar", "Template_Item_Click")
            adCounter++
            var cfgObj: JSONObject? = null
            var start = 0
            var interval = 0
            // If the config is missing or malformed, start or interval stays 0, so shouldShowAd is
            // false and the editor opens directly.
            try {
                cfgObj = JSONObject(ConfigLoader.getInstance().avatarAdCommon)
                                    .getJSONObject("editor_open")
                start = cfgObj.getInt("start")
                interval = cfgObj.getInt("interval")
            } catch (e: Exception) {
            }
            // Example with start=3 and interval=2: taps 1 and 2 show no ad, tap 3 gives (3-3)%2=0
            // and shows one, tap 4 does not, and tap 5 does.
            val shouldShowAd = start > 0 && interval > 0 && adCounter >= start && (adCounter - start) % interval == 0
            Logger.log("TemplateFragment", "openEditorCounter: $adCounter, start: $start, interval: $interval, shouldShowAd: $shouldShowAd")
            if (shouldShowAd) {
                AdManager.getInstance().addListener(adListener)
                val adWrapper = AdManager.getInstance().getAd(apciAdInfo, true)
                if (adWrapper != null) {
                    AdManager.getInstance().removeListener(apciAdInfo, adListener)
                    AdRenderer.render(requireActivity(), adWrapper, adWrapper.getAdId())
                } else {
                    // No ad was ready, so this tap is not counted and the next tap retries the
                    // same slot. With start=3, the count drops back to 2 and the next tap is again
                    // tap 3.
                    adCounter--
                    openEditor()
                }
            } else {
                openEditor()
            }
        }
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = templateAdapter
        }

        binding.swipeRefresh.setOnRefreshListener {
            refreshTemplates()
        }
    }

    private fun openEditor() {
        // Removing the listener first keeps later ad events from opening the editor again. With no
        // selected template, nothing opens.
        AdManager.getInstance().removeListener(apciAdInfo, adListener)
        selectedTemplate?.let { AvatarEditorActivity.startAvatarEditor(requireContext(), it.id, "template_list") }
    }

    override fun onDestroy() {
        AdManager.getInstance().removeListener(apciAdInfo, adListener)
        super.onDestroy()
    }

    private fun preloadAds() {
        // Called from onResume, so both ads are requested again whenever the fragment becomes
        // visible.
        AdManager.getInstance().preload(AdConfig.getAdInfo("nedb1"))
        AdManager.getInstance().preload(apciAdInfo)
    }

    private fun refreshTemplates() {
        // Refresh the templates data
        templateAdapter.refresh()
    }

    private val adListener = object : AdListener() {
        override fun onAdEvent(adWrapper: AdWrapper, eventType: Int, bundle: Map<String, Any>?) {
            // Events may arrive off the main thread. Once the fragment is detached, activity is
            // null and the event is dropped.
            activity?.runOnUiThread {
                when (eventType) {
                    9 -> {
                        openEditor()
                    }
                    else -> {}
                }
            }
        }

        override fun onAdClicked(adWrapper: AdWrapper) {
            // After a click, fetches a fresh ad of the same kind so a later tap can show one.
            AdManager.getInstance().preload(apciAdInfo)
        }
    }
}
