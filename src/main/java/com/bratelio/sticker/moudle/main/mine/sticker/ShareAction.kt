/*
 * Starts the share flow: launchShare runs ShareCoroutine in the held scope and passes that same
 * scope along with the pending object, selection, id and bookmark state.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import c0.b1_2
import com.bratelio.sticker.moudle.main.bookmark.BookmarkState
import e0.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import n0.s_2

internal class ShareAction(
    private val scope: CoroutineScope,
    private val pending: b1_2,
    private val selected: s_2<String>,
    private val id: String,
    private val bookmarkState: MutableState<BookmarkState>
) {
    fun launchShare() {
        scope.launch { ShareCoroutine(pending, scope, selected, id, bookmarkState) }
    }
}
