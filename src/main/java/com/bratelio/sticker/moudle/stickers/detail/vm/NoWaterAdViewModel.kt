/*
 * Runs a rewarded ad for a sticker or style pack detail page and forwards its results to callbacks
 * that the page sets. acceptsSource records the page's class name. The ad info is resolved from
 * that name, so the page must be accepted before onCreated preloads the ad. onNoWaterLocked
 * registers adListener with the ad manager. After that, load, reward, stop and close events reach
 * the page through onAdLoaded, onProgress and onAdClosed. Each event is acted on only while this
 * page's hash code is on top of PageStack. onDestroyed removes the listener.
 */
package com.bratelio.sticker.moudle.stickers.detail.vm

import android.app.Activity
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.base.BaseLifeCycleViewModel
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity

import app.util2.ToastUtils

import app.analytics.EventLogger

import app.ui.decoration.PageStack
import app.ui.decoration.StickerDetailFragment

import ads.AdInfo
import ads.AdWrapper

import admanager.AdManager
import ads.AdPlacements

import adconfig.AdConfig
import adhelper.AdRenderer

import logging.Logger

import core.AppContext

import aderror.AdError2

import adlistener.AdListener

class NoWaterAdViewModel : BaseLifeCycleViewModel() {
    /**
     * Each entry holds a placement id taken from AdPlacements. getAdInfo asks AdConfig for that
     * id's ad info on every call.
     */
    enum class AdPlacement(private val adPlacementId: String) {
        PDHR(AdPlacements.getPdhr()),
        SDHR(AdPlacements.getSdhr());

        fun getAdInfo(): AdInfo {
            return AdConfig.getAdInfo(adPlacementId)
        }
    }
    private var placement: AdPlacement? = null
    /**
     * Cached by preloadAd. It is then used to register the listener in onNoWaterLocked, and its
     * pid is used to render in showAd.
     */
    private var adInfo: AdInfo? = null
    /**
     * Set by markRewarded on a completion event and read when a close event arrives.
     */
    private var rewarded = false

    /**
     * Stays 0 until setCurrentCode is called. Until then isCurrentPageTop matches only a stack top
     * that also reports 0.
     */
    var pageHashCode = 0
        private set
    fun setCurrentCode(code: Int) {
        this.pageHashCode = code
        Log.d(logTag, "vm set cur code: $pageHashCode")
    }

    /**
     * Every listener callback checks this, so a page covered by another page does not react to ad
     * events.
     */
    private fun isCurrentPageTop(): Boolean {
        val topHashcode = PageStack.topHashCode
        Logger.log(logTag, "topHashcode = $topHashcode curPageHashCode = $pageHashCode")
        return topHashcode == pageHashCode
    }
    private var onAdClosed:(()->Unit)? = null
    private var onLocked:(()->Unit)? = null
    private var onProgress:((Int)->Unit)? = null
    private var onAdLoaded:((AdWrapper)->Unit)? = null
    /**
     * Holds the simple class name of the accepted page. While it is empty, there is no name-based
     * ad lookup and the report source is empty.
     */
    private var sourceName = ""
    private val logTag = "NoWaterAdVm"
    private val adListener = object : AdListener() {
        override fun onAdLoaded(
            adInfo: AdInfo?,
            adWrapper: AdWrapper,
            isCacheHit: Boolean
        ) {
            // Progress is reset to 0 and the wrapper goes to the page, which can hand it back to
            // showAd.
            if (!isCurrentPageTop()) return
            onProgress?.invoke(0)
            onAdLoaded?.invoke(adWrapper)
        }

        override fun onAdLoadFailed(
            adInfo: AdInfo,
            isLoaded: Boolean,
            error: AdError2
        ) {

            // The failure is logged before the top-page check, so it is recorded even for a page
            // that is not on top.
            Logger.log(logTag, "$sourceName $pageHashCode hr ad load onAdLoadFailed error = $error")
            if (!isCurrentPageTop()) return

            onProgress?.invoke(0)
            ToastUtils.showShortToastRes(
                AppContext.getContext(),
                R.string.download_failed
            )
        }

        override fun onAdEvent(adWrapper: AdWrapper, which: Int, data: Map<String, Any>?) {
            when (which) {
                // rewarded ad completed
                1 -> {
                    Logger.log(logTag, "$sourceName $pageHashCode hr ad load TYPE_AD_REWARDED_COMPLETE")
                    if (!isCurrentPageTop()) return
                    onProgress?.invoke(0)
                    markRewarded()
                    EventLogger.logEvent(AppContext.getContext(), getReportSource(), "Reward", "Succ")

                }

                // rewarded ad closed
                6, 9 -> {
                    Logger.log(logTag, "$sourceName $pageHashCode load TYPE_AD_REWARDED_CLOSE")
                    if (!isCurrentPageTop()) return
                    // onAdClosed runs only if a completion event came first. A close without a
                    // reward leaves it uncalled.
                    if (isRewarded()) onAdClosed?.invoke()
                }
                // rewarded ad stopped before completion
                2 -> {
                    Logger.log(logTag, "$sourceName $pageHashCode ad sdhr load TYPE_AD_REWARDED_STOP")
                    if (!isCurrentPageTop()) return
                    onProgress?.invoke(0)
                    ToastUtils.showShortToastRes(
                        AppContext.getContext(),
                        R.string.reward_failed
                    )
                    // For example, data {"code": 3} logs reason "failed_3". If data is null or has
                    // no "code" key, the reason is "failed_0".
                    val errorCode = if (data != null && data.containsKey("code")) data["code"] else 0
                    EventLogger.logWithParams(
                        AppContext.getContext(), getReportSource(),
                        EventLogger.newParamsBuilder().put("reason","failed_$errorCode").build(),
                        "Reward", "Failed"
                    )
                }
            }
        }
    }

    /**
     * Only these three page types are accepted.
     */
    private fun isSupportedPage(source: LifecycleOwner): Boolean {
        return source is StickerDetailActivity || source is StickerDetailFragment || source is StylePackDetailsActivity
    }
    /**
     * Resolves adInfo once and keeps it. Nothing is preloaded if no ad info can be resolved.
     */
    private fun preloadAd() {
        if (adInfo == null){
            adInfo = resolveAdInfo()
        }

        if (adInfo != null) {
            Logger.log(logTag, "preload")
            AdManager.getInstance()?.preload(resolveAdInfo())
        }

    }
    /**
     * An explicit placement wins, then the placement field, then a lookup by sourceName. For
     * example, sourceName "StylePackDetailsActivity" resolves through PDHR, and an empty name
     * gives null.
     */
    private fun resolveAdInfo(adPlacement: AdPlacement? = null): AdInfo? {
        return adPlacement?.getAdInfo()
            ?: placement?.getAdInfo()
            ?: if (sourceName.isEmpty()) null else resolveAdInfoByName()
    }
    
    private fun resolveAdInfoByName(): AdInfo? {
        return when (sourceName) {
            StickerDetailFragment::class.simpleName,
            StickerDetailActivity::class.simpleName -> resolveAdInfo(AdPlacement.SDHR)
            
            StylePackDetailsActivity::class.simpleName -> resolveAdInfo(AdPlacement.PDHR)
            
            else -> null
        }
    }
    
    /**
     * Supplies the event source for the Reward analytics events. Names that are not mapped give
     * "".
     */
    private fun getReportSource(): String {
        return when (sourceName) {
            StickerDetailFragment::class.simpleName,
            StickerDetailActivity::class.simpleName -> "StickerDetail"
            
            StylePackDetailsActivity::class.simpleName -> "PackDetail"
            
            else -> ""
        }
    }

    /**
     * Has the side effect of remembering the accepted page's class name for the ad lookup and for
     * reporting.
     */
    override fun acceptsSource(source: LifecycleOwner): Boolean {
        val accept = isSupportedPage(source)
        if(accept) {
            sourceName = source.javaClass.simpleName
        }
        return accept
    }
    /**
     * onLocked runs first. The listener is then registered with the cached adInfo, and 5000 is
     * passed to onProgress.
     */
    fun onNoWaterLocked(){
        Logger.log(logTag, "no water is lock!")
        onLocked?.invoke()
        AdManager.getInstance().addListener(adInfo, adListener)
        onProgress?.invoke(5000)
    }

    /**
     * Preloading here lets the ad be ready before onNoWaterLocked registers the listener.
     */
    override fun onCreated() {
        Logger.log(logTag, "onCreate: NoWaterAdViewModle created")
        preloadAd()
        Logger.log(logTag, "onCreate: $pageHashCode")
    }

    /**
     * Renders the wrapper with the cached adInfo's pid. If adInfo is null, the pid is null.
     */
    fun showAd(activity: Activity,adWrapper: AdWrapper){
        AdRenderer.render(activity, adWrapper, adInfo?.pid)
    }

    fun getOnAdLoaded(): ((AdWrapper)->Unit)? {
        return onAdLoaded
    }
    fun getOnProgress(): ((Int)->Unit)? {
        return onProgress
    }
    fun getOnAdClosed(): (()->Unit)? {
        return onAdClosed
    }

    fun setOnAdLoaded(listener: ((AdWrapper)->Unit)?){
        onAdLoaded = listener
    }
    fun setOnProgress(listener: ((Int)->Unit)?){
        onProgress = listener
    }
    fun setOnLocked(listener: (()->Unit)?){
        onLocked = listener
    }
    fun setOnAdClosed(listener: (()->Unit)?){
        onAdClosed = listener
    }

    fun markRewarded(){
        rewarded = true
    }
    fun isRewarded():Boolean {
        return rewarded
    }

    /**
     * Unregisters the listener so that ad events no longer call this page's callbacks after it is
     * destroyed.
     */
    override fun onDestroyed() {
        AdManager.getInstance().removeListener(adListener)
    }
}
