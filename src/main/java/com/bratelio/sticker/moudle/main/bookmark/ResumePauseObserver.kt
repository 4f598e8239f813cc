/*
 * Relays lifecycle changes to the banner ad view model only while the bottom sheet is visible:
 * ON_RESUME calls onResume and ON_PAUSE calls onPause. Every other event is ignored, and a hidden
 * sheet turns resume and pause into no-ops.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.material.ModalBottomSheetState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bratelio.sticker.moudle.search.compose.BannerAdViewModel

class ResumePauseObserver(
    private val sheetState: ModalBottomSheetState,
    private val adConfig: BannerAdViewModel,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            if (sheetState.isVisible) {
                adConfig.onResume()
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (sheetState.isVisible) {
                adConfig.onPause()
            }
        }
    }
}
