/*
 * Suspends while the given modal bottom sheet hides; exceptions from hide reach the caller.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.material.ModalBottomSheetState

class HideSheetContinuation(
    private val sheetState: ModalBottomSheetState,
) {
    suspend operator fun invoke() {
        sheetState.hide()
    }
}
