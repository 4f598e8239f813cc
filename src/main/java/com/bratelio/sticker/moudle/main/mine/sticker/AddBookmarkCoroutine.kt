/*
 * Raises the bookmark flag, logs an analytics event, loads the pack on the IO dispatcher, then
 * clears the flag. The pack is shared only after that, so the flag is already false when sharing
 * starts.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.app.Activity
import e0.MutableState
import ik.ShareHelper
import analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import n0.s_2

internal suspend fun AddBookmarkCoroutine(
    activity: Activity?,
    bookmarkState: MutableState<Boolean>,
    id: String,
    selected: s_2<String>
) {
    setBookmarking(bookmarkState, true)
    Analytics.track("Bookmark", "Sticker", "Detail", "Add")
    val pack = withContext(Dispatchers.IO) { LoadPackCoroutine(id, selected) }
    setBookmarking(bookmarkState, false)
    // A null pack or a missing activity ends the flow quietly, with the flag already cleared.
    if (pack != null && activity != null) {
        ShareHelper.share(activity, pack, "Bookmark")
    }
}
