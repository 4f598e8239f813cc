/*
 * Logs a back-click analytics event, then calls onBack if one was given; with a null onBack it
 * only logs.
 */
package com.bratelio.sticker.moudle.main.bookmark

import app.analytics.EventLogger

internal class BackClickAction(
    private val onBack: (() -> Unit)?
) : () -> Unit {
    override fun invoke() = onBackClick()

    fun onBackClick() {
        EventLogger.log("Bookmark", "Sticker", "Detail", "Back")
        onBack?.invoke()
    }
}
