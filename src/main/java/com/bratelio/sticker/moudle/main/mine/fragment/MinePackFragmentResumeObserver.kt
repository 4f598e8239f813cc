/*
 * Lifecycle observer that logs a resume message and then reloads the attached MinePackFragment on
 * every ON_RESUME event, so the fragment reloads each time its owner resumes.
 */
package com.bratelio.sticker.moudle.main.mine.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import logging.Logger

class MinePackFragmentResumeObserver : LifecycleEventObserver {
    /**
     * Set this before the owner first resumes, because reading it while unset throws.
     */
    lateinit var fragment: MinePackFragment

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            Logger.log("MinePackFragment", "MineDownloadAndPublishedPack: RESUME")
            fragment.reload()
        }
    }
}
