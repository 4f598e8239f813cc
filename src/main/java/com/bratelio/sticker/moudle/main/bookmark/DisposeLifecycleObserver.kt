/*
 * Ends a lifecycle subscription: when the Compose effect returning this result is disposed, the
 * given observer is removed from the owner's lifecycle.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class DisposeLifecycleObserver(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
