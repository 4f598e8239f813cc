/*
 * Builds a BannerAdViewModel bound to one AdInfo for ViewModelProvider; the unchecked cast fits
 * only requests for BannerAdViewModel.
 */
package com.bratelio.sticker.moudle.search.compose

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ads.AdInfo

class BannerAdViewModelFactory(private val adInfo: AdInfo) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return BannerAdViewModel(adInfo) as T
    }

}
