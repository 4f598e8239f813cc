/*
 * Forwards lifecycle events to a category page controller: ON_RESUME calls its onResume and
 * ON_PAUSE calls its onPause, while other events are ignored.
 */
package com.bratelio.sticker.moudle.main.mine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import category.CategoryPageController

class MineStickerCategoryLifecycleObserver : LifecycleEventObserver {
    /**
     * Assign this before the owner first resumes or pauses, or that first event throws
     * UninitializedPropertyAccessException.
     */
    lateinit var page: CategoryPageController
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            page.onResume()
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            page.onPause()
        }
    }
}
