/*
 * Plain callback that hides the sheet: each call launches a coroutine in scope running
 * HideSheetContinuation and returns without waiting for it.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideSheetLambda(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        scope.launch { HideSheetContinuation(sheetState).invoke() }
    }
}
