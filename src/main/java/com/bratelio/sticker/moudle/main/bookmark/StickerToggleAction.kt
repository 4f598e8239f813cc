/*
 * Logs a Change event, then adds or removes one sticker's id in the shared selected list. Because
 * of the contains check, a second tap on a selected sticker removes its id instead of adding a
 * duplicate.
 */
package com.bratelio.sticker.moudle.main.bookmark

import app.analytics.EventLogger

import com.bratelio.sticker.pojo.OnlineBookmarkSticker

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class StickerToggleAction(
    private val selected: SnapshotStateList<String>,
    private val sticker: OnlineBookmarkSticker
) : () -> Unit {
    override fun invoke() = onToggle()

    fun onToggle() {
        EventLogger.log("Bookmark", "Sticker", "Detail", "Select", "Change")
        if (selected.contains(sticker.id)) {
            selected.remove(sticker.id)
        } else {
            selected.add(sticker.id)
        }
    }
}
