package com.bratelio.sticker.moudle.main.bookmark

import tracking.EventTracker

import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class ToolbarCloseCoroutine(
    internal val sheetState: ModalBottomSheetState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // hide the sheet, suspends until the animation ends
        sheetState.hide()
        // Runs after the sheet is hidden. If hide throws, no close event is recorded.
        EventTracker.track("Bookmark", "Sheet", "Close", "Click")
    }
}
