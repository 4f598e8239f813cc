/*
 * Hides the given sheet when run, swallowing any exception hide throws through runCatching.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.material.ModalBottomSheetState

class ShowSheetContinuation(
    private val sheetState: ModalBottomSheetState,
) {
    suspend operator fun invoke() {
        runCatching { sheetState.hide() }
    }
}
