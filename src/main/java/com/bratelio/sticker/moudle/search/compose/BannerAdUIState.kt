/*
 * Banner slot state: either still loading, or a loaded ad stamped with its arrival time.
 */
package com.bratelio.sticker.moudle.search.compose

import ads.AdWrapper

sealed class BannerAdUIState {

    object Loading : BannerAdUIState()

    class Success(val adWrapper: AdWrapper, val timeMillis: Long) : BannerAdUIState()
}
