/*
 * Lifecycle observer that asks the view model to refresh on each ON_RESUME and ignores all other
 * events, so the list reloads whenever the screen returns to the foreground.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleStateObserver(private val pageTab: MineStickerViewModel) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            pageTab.refresh()
        }
    }
}
