/*
 * Handles the download tip's tap: logs a click for the tab, finishes the activity and posts a
 * deep-link event.
 */
package com.bratelio.sticker.moudle.main.mine

import tracking.EventTracker
import android.app.Activity
import eventbus.EventDispatcher
import eventbus.EventMessage

internal class GoMoreAction(
    private val activity: Activity?,
    private val tab: MinePackTab,
) {
    fun onGoMoreClick() {
        // With a null activity nothing is tracked, finished or posted.
        activity?.let {
            EventTracker.track("Mine", mapOf("type" to tab.type()), "Pack", "Page", "GoMore", "Click")
            it.finish()
            EventDispatcher.getInstance().post(EventMessage(610000, "meme://app.example/m/style?tab=for_you"))
        }
    }
}
