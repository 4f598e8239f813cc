/*
 * Holds an owner and an observer so that calling a() removes that observer from the owner's
 * lifecycle.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import e0.b0_2

class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : b0_2 {
    override fun a() = owner.getLifecycle().removeObserver(observer)
}
