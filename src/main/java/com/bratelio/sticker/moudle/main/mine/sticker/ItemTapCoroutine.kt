/*
 * Calls pending.m() and then gridState.j(index), and only when pending.l() returns false.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import c0.b1_2
import fb.f_2

internal suspend fun ItemTapCoroutine(
    pending: b1_2,
    gridState: f_2,
    index: Int
) {
    if (!pending.l()) {
        pending.m()
        gridState.j(index)
    }
}
