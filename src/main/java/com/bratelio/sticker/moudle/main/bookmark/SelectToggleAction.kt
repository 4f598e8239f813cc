package com.bratelio.sticker.moudle.main.bookmark

import app.analytics.EventLogger

import e0.w0_2

import n0.s_2

internal class SelectToggleAction(
    private val selected: s_2<String>,
    private val flag: w0_2<Boolean>
) : () -> Unit {
    override fun invoke() = onSelectToggle()

    fun onSelectToggle() {
        setBooleanFlagState(flag, !isBooleanFlagSet(flag))
        // Turning the flag off empties selected; turning it on keeps prior entries.
        if (!isBooleanFlagSet(flag)) {
            selected.clear()
        }
        // Reads the flag after the flip, so it logs the new state.
        EventLogger.log("Bookmark", "Sticker", "Detail", "Select", if (isBooleanFlagSet(flag)) "Enable" else "Disable")
    }
}
