/*
 * Wraps the bookmark-add flow in a launcher: addToBookmarks starts AddBookmarkCoroutine in the
 * held scope with the stored activity, flag, id and selection, and returns without waiting for it.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.app.Activity
import e0.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import n0.s_2

internal class AddBookmarkAction(
    private val scope: CoroutineScope,
    private val activity: Activity?,
    private val bookmarkState: MutableState<Boolean>,
    private val id: String,
    private val selected: s_2<String>
) {
    fun addToBookmarks() {
        scope.launch { AddBookmarkCoroutine(activity, bookmarkState, id, selected) }
    }
}
