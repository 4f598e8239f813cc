/*
 * Serves as a DisposableEffect result that removes the given observer from its owner's lifecycle
 * when the effect leaves composition or its keys change.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
