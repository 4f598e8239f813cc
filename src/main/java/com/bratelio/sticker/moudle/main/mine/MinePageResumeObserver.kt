/*
 * Lifecycle observer that calls the onResume callback on every ON_RESUME event and ignores all
 * other events.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class MinePageResumeObserver : LifecycleEventObserver {
    /**
     * Assign this before the owner first resumes, because reading it while unset throws.
     */
    lateinit var onResume: () -> Unit

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            onResume.invoke()
        }
    }
}
