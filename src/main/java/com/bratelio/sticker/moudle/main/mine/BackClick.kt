/*
 * Back-button click handler: records a back-click tracking event for the page, then finishes the
 * activity when there is one.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import tracking.EventTracker

internal class BackClick(private val pageName: String,private val currentActivity: Activity?)
    : Function0<Unit> {
    override fun invoke() = goBack()





    private fun goBack() {

        EventTracker.track("Mine", pageName, "Sticker", "Back", "Click")

        currentActivity?.finish()

    }

}
