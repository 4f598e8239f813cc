/*
 * Logs the share event on every call. Only when pending.l() returns false does it call pending.m()
 * and hand the scope, selection, id, pending object and bookmark state to sharePack.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import c0.b1_2
import com.bratelio.sticker.moudle.main.bookmark.BookmarkState
import e0.MutableState
import analytics.Analytics
import kotlinx.coroutines.CoroutineScope
import n0.s_2

internal suspend fun ShareCoroutine(
    pending: b1_2,
    scope: CoroutineScope,
    selected: s_2<String>,
    id: String,
    bookmarkState: MutableState<BookmarkState>
) {
    Analytics.track("Bookmark", "Sticker", "Detail", "Share")
    if (!pending.l()) {
        pending.m()
        sharePack(scope, selected, id, pending, bookmarkState)
    }
}
