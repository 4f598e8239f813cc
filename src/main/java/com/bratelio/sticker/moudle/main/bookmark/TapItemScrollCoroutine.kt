package com.bratelio.sticker.moudle.main.bookmark

import c0.b1_2

import fb.f_2

internal suspend fun tapItemScrollCoroutine(
    listState: b1_2,
    scrollState: f_2,
    index: Int
) {
    // Ends this launch without calling m() or j(index) when listState.l() is true.
    if (listState.l()) {
        return
    }
    listState.m()
    scrollState.j(index)
}
