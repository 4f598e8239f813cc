/*
 * Shows one sticker collection identified by the "code" extra, lists its stickers in a
 * three-column grid and offers a bulk download with a progress dialog. The detail comes from the
 * in-memory repositories when present, otherwise from the view model's flow. Every result passes
 * through notifyUiChanged, which updates the views on the main thread. In parallel, onCreate
 * requests the "fdb1" ad, and FinderAdListener renders it into adView or retries after failures
 * until onDestroy unregisters it.
 */
package com.bratelio.sticker.moudle.finder.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import finder2.FinderDetailRepository
import finder2.FinderListRepository
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog
import com.bratelio.sticker.moudle.finder.entity.FinderDetailEntity
import finder3.ContentViewModel
import app.util2.LocaleUtils
import app.util2.ToastUtils
import app.databinding.FinderDetailBinding
import admanager.AdManager
import ik.ViewVisibilityUtil
import adconfig.AdConfig
import adhelper.AdRenderer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import logging.Logger
import aderror.AdError2
import adlistener.AdListener
import ads.AdInfo
import ads.AdWrapper
import base.BaseActivity
import finder4.FinderDownloadListener
import finder4.FinderUtils
import finder5.PlaceholderAdapter
import finder5.StickerDetailAdapter

/**
 * Expects the "code" extra set by launch; with no code the page keeps its loading state.
 */
class FinderDetailActivity : BaseActivity() {

    companion object {
        fun launch(context: Context, code: String) {
            context.startActivity(Intent(context, FinderDetailActivity::class.java).apply {
                putExtra("code", code)
            })
        }
    }

    private var binding: FinderDetailBinding? = null
    private val viewModel by viewModels<ContentViewModel>()
    private val stickerListModel: StickerDetailAdapter by lazy { StickerDetailAdapter() }
    private val downloadHelper by lazy { PlaceholderAdapter() }

    /**
     * Chooses the ad layout: native content when LocaleUtils.isJapanLocale() returns true, banner
     * otherwise.
     */
    private val featureEnabled by lazy { LocaleUtils.isJapanLocale() }
    private var downloadDialog: SimulateDownloadDialog? = null
    private val adListener by lazy { FinderAdListener(this) }

    /**
     * 通过 code 查找 Entity
     * @param code 唯一ID
     * @return 找到返回回 FinderDetailEntity, 未找到返回null
     */
    private fun findEntityByCode(code: String): FinderDetailEntity? {
        // Pairs entries by index, so the detail at cachedDetails[i] is taken for list[i]; with
        // duplicate codes the last match wins, and any exception thrown inside runCatching yields
        // null.
        var entity: FinderDetailEntity? = null
        runCatching {
            FinderListRepository.list.forEachIndexed { i, finder ->
                if (code == finder.code) entity = FinderDetailRepository.cachedDetails[i]
            }
        }
        return entity
    }

    private fun initViews() {
        binding?.let {
            it.back.setOnClickListener(::onBackClick)

            it.rv.layoutManager = GridLayoutManager(this, 3)

            // The binding captured here is the one handed to onDownloadClick, which reads its
            // title.
            it.download.setOnClickListener { v -> onDownloadClick(it, v) }
        }

        val code = intent.getStringExtra("code") ?: return
        // 1) 先从已有列表中查找
        findEntityByCode(code)?.let { entity ->
            notifyUiChanged(entity)
            // A cached hit returns here, so the view model fetch below is never started.
            return
        }

        //2) 通过 ViewModel 加载
        lifecycleScope.launch {
            // collectLatest re-renders on every emission, so a later detail replaces the shown
            // one.
            viewModel.model.fetchFinderDetail(code).collectLatest {
                notifyUiChanged(it)
            }
        }
    }

    private fun onDownloadClick(binding: FinderDetailBinding, view: View) {
        if (isFastClick(view)) return // 1. 防抖处理

        logPageActions("FinderDetail", "Download", "Click")

        // Opened before the download starts so the listener callbacks find a dialog to update.
        showDownloadDialog()

        // Downloads whatever the adapter currently holds, named after the title, or "Finder" when
        // the title is null.
        FinderUtils.downloadFinders(lifecycleScope, stickerListModel.stickers,
            binding.title.text?.toString() ?: "Finder", object : FinderDownloadListener {
                override fun onFailure() {
                    ToastUtils.showShort(this@FinderDetailActivity, R.string.download_failed_short)
                    downloadDialog?.fail()
                }

                override fun success() {
                    downloadDialog?.success(true)
                }
            })
    }

    private fun showDownloadDialog() {
        // Keeps a single dialog; a second click while it is open only restarts the download.
        if (downloadDialog != null) return

        Logger.d("FinderDetail", "showDownloadDlg page hashcode = ${hashCode()}")

        downloadDialog = SimulateDownloadDialog.create(SimulateDownloadDialog.ItemType.FINDER,
            SimulateDownloadDialog.DownloadAction.DOWNLOAD)
        downloadDialog?.setActiveButtonVisible(false)

        downloadDialog!!.setOnCloseListener {
            // Clearing the reference lets the next download click create a fresh dialog.
            downloadDialog = null
        }

        downloadDialog!!.setOnRetryListener {
            // Retry reuses the button path, including the fast-click check; the open dialog is
            // kept because showDownloadDialog returns early.
            binding?.download?.performClick()
        }

        downloadDialog!!.show(supportFragmentManager, "simulate_dialog")
    }

    private fun loadAds() {
        // Any exception from config or the ad manager is swallowed, leaving the placeholder
        // visible.
        runCatching {
            val adInfo = AdConfig.getAdInfo("fdb1")
            AdManager.getInstance().prepare(adInfo)

            // The listener is registered before the load with zero delay so the first result
            // reaches it.
            AdManager.getInstance().addListener(adInfo, adListener)
            AdManager.getInstance().loadDelayed(adInfo, 0, AdConfig.getTimeout())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FinderDetailBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        initViews()

        loadAds()

        logPageActions("FinderDetail", "Open")
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null

        // Unregisters the listener so later ad callbacks no longer reach this finished activity.
        AdManager.getInstance().removeListener(adListener)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun notifyUiChanged(card: FinderDetailEntity?) {
        // Launches on Main, so callers can invoke it from any coroutine.
        lifecycleScope.launch(Dispatchers.Main) {

            binding?.loading?.isInvisible = true

            binding?.title?.text = card?.title
            // The empty view shows only for a null card; the download button shows only for a
            // non-null one.
            binding?.empty?.isInvisible = card != null

            binding?.download?.isInvisible = card == null
            card?.stickers?.let {
                // An empty sticker list leaves the previously shown stickers in place.
                if (it.isNotEmpty()) {
                    stickerListModel.stickers = it
                }
            }

            // The adapter is attached once; ConcatAdapter places PlaceholderAdapter's items after
            // the sticker grid.
            if (binding?.rv?.adapter == null) {
                binding?.rv?.adapter = ConcatAdapter(stickerListModel, downloadHelper)

            }
        }
    }

    /**
     * 广告监听器
     */
    class FinderAdListener constructor(
        private val activity: FinderDetailActivity,
    ) : AdListener() {
        override fun onAdLoadSucc(adInfo: AdInfo?, ad: AdWrapper?, isPreload: Boolean) {
            super.onAdLoadSucc(adInfo, ad, isPreload)

            activity.lifecycleScope.launch(Dispatchers.Main) {
                val adView = activity.binding?.adView ?: return@launch

                // A disabled adView suppresses rendering, so the placeholder stays.
                if (!adView.isEnabled) return@launch

                // Clears earlier ad views so a reload replaces rather than stacks them.
                ViewVisibilityUtil.removeAllViews(activity.binding?.adView)
                activity.binding?.adPlaceholder?.isVisible = false
                activity.binding?.adView?.isVisible = true

                val layoutResId = if (activity.featureEnabled) {
                    R.layout.ads_native_content1
                } else {
                    R.layout.ads_banner_content
                }

                val view = View.inflate(activity, layoutResId, null)

                AdRenderer.render(activity, activity.binding?.adView, view, ad, "fdb1")
            }

        }

        override fun onAdLoadFailed(adInfo: AdInfo?, isPreload: Boolean, error: AdError2?) {
            super.onAdLoadFailed(adInfo, isPreload, error)

            // Preload failures are ignored; only real loads retry.
            if (isPreload) {
                return
            }

            Logger.d("FinderDetail", "onAdLoadFailed: ${adInfo!!.pid}")

            // 广告加载失败后重新请求
            AdManager.getInstance().loadDelayed(adInfo, 2000L, AdConfig.getTimeout())
        }
    }
}
