/*
 * Click handler for the pack page's back action: invoking it logs a Mine/Pack/Page/Back/Click
 * analytics event that carries the pack type's name, then finishes the activity.
 */
package com.bratelio.sticker.moudle.main.mine

import analytics.AnalyticsLogger
import android.app.Activity
import kotlin.jvm.functions.Function0

class MinePackBackAction(
    private val packType: MinePackType,
    private val activity: Activity?
) : Function0<Unit> {
    override fun invoke() = onBackClicked()

    private fun onBackClicked() {
        AnalyticsLogger.logEvent("Mine", mapOf(
            "type" to packType.typeName()
        ), "Pack", "Page", "Back", "Click")
        // With a null activity the event is still logged, but no screen is closed.
        activity?.finish()
    }
}
