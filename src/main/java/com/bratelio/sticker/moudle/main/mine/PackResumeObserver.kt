/*
 * Refreshes the pack view model on every ON_RESUME event of the observed lifecycle; all other
 * lifecycle events are ignored.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class PackResumeObserver(
    private val viewModel: MinePackViewModel,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            viewModel.refresh()
        }
    }
}
