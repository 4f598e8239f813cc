/*
 * Flips the shared selection-mode flag and empties the selected ids when the mode turns off.
 */
package com.bratelio.sticker.moudle.main.bookmark

import app.analytics.EventLogger

import androidx.compose.runtime.MutableState

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SelectToggleAction(
    private val selected: SnapshotStateList<String>,
    private val flag: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = onSelectToggle()

    fun onSelectToggle() {
        flag.value = !flag.value
        if (!flag.value) {
            selected.clear()
        }
        // This runs after the flip, so it logs the mode just entered.
        EventLogger.log("Bookmark", "Sticker", "Detail", "Select", if (flag.value) "Enable" else "Disable")
    }
}
