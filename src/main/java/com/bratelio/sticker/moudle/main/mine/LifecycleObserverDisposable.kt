/*
 * Cleanup result for a DisposableEffect: when Compose disposes the effect, it detaches the given
 * observer from the owner's lifecycle, so the observer stops receiving events.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleObserver: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }
}
