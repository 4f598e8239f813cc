/*
 * Calls fetch on the view model for every ON_RESUME event and ignores all other lifecycle events,
 * so fetch runs again each time the owner resumes.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.lifecycle.Lifecycle
import bookmark.BookmarkDetailViewModel
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ResumeObserver(
    private val target: BookmarkDetailViewModel
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            target.fetch()
        }
    }
}
