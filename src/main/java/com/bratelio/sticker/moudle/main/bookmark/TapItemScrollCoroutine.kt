package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.material.ModalBottomSheetState

import com.google.accompanist.pager.PagerState

internal suspend fun tapItemScrollCoroutine(
    listState: ModalBottomSheetState,
    scrollState: PagerState,
    index: Int
) {
    // Ends this launch without calling show() or animateScrollToPage(index) when
    // listState.isVisible is true.
    if (listState.isVisible) {
        return
    }
    listState.show()
    scrollState.animateScrollToPage(index)
}
