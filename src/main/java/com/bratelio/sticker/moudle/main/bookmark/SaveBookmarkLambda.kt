/*
 * No-argument callback that hands the captured scope, sheet state, boolean flag and title to
 * bookmarkDone each time it is called.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class SaveBookmarkLambda(
    private val scope: CoroutineScope,
    private val title: String,
    private val sheetState: ModalBottomSheetState,
    private val state: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        bookmarkDone(scope, sheetState, state, title)
    }
}
