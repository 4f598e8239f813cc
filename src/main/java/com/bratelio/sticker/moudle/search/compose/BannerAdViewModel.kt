/*
 * Holds the ad state for one placement and publishes it on uiState. A listener registered with the
 * shared AdManager turns each successful load into a new Success state and releases the ad that
 * state replaces. Callers must pair onResume, which prepares the placement and adds the listener,
 * with onPause, which removes it. The host stores its container in adViews so that onCleared can
 * clear that container and release the current ad.
 */
package com.bratelio.sticker.moudle.search.compose

import adconfig.AdConfig
import adhelper.AdRenderer
import aderror.AdError2
import adlistener.AdListener
import admanager.AdManager
import ads.AdInfo
import ads.AdWrapper
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelio.sticker.http.WeakCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.util2.LocaleUtils
import ik.ViewVisibilityUtil

class BannerAdViewModel(val adInfo: AdInfo) : ViewModel() {

    val uiState = MutableStateFlow<BannerAdUIState>(BannerAdUIState.Loading)

    val adViews = WeakCache<String, ViewGroup>()
    private var currentAd: AdWrapper? = null

    /**
     * Computed once per view model; the composable reads it only to choose the native layout over
     * the banner layout.
     */
    val isAdEnabled by lazy { LocaleUtils.isJapanLocale() }

    private val bannerAdListener = object : AdListener() {
        override fun onAdClicked(adWrapper: AdWrapper) {
            AdManager.getInstance().notifyClicked(adInfo)
        }

        override fun onAdLoadSucc(adInfo: AdInfo, adWrapper: AdWrapper, isCache: Boolean) {
            // On Main, the new ad is stored and emitted before the previous one is released, and
            // an ad delivered twice is not released.
            viewModelScope.launch(Dispatchers.Main) {
                val previousAd = currentAd
                currentAd = adWrapper
                // The fresh timestamp lets the view tell a new ad apart from a recomposition with
                // the same state.
                uiState.emit(BannerAdUIState.Success(adWrapper, System.currentTimeMillis()))
                if (previousAd != null && previousAd !== adWrapper) AdRenderer.release(previousAd)
            }
        }

        override fun onAdLoadFailed(adInfo: AdInfo, isCache: Boolean, error: AdError2) {
            // Failures from cache loads are ignored; other failures ask AdManager to load this
            // placement again through loadDelayed.
            if (isCache) return
            AdManager.getInstance().loadDelayed(adInfo, 2000, AdConfig.getTimeout())
        }
    }

    override fun onCleared() {
        AdRenderer.release(currentAd)
        ViewVisibilityUtil.clear(adViews["adview"])
        super.onCleared()
    }

    fun onResume() {
        AdManager.getInstance().prepare(adInfo)
        AdManager.getInstance().addListener(adInfo, bannerAdListener)
    }

    fun onPause() {
        AdManager.getInstance().removeListener(bannerAdListener)
    }
}
