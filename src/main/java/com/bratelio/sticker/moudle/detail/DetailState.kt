/*
 * Sealed states for the detail screen; the sticker-list state holds sticker URIs and whether more
 * stickers remain.
 */
package com.bratelio.sticker.moudle.detail

import android.net.Uri

sealed class DetailState {

    class VisibilityFlags(
        private val canAdd: Boolean,
        private val canShare: Boolean,
        private val canRemove: Boolean
    )

    class StickerListState(
        private val stickers: List<Uri>,
        private val hasMoreStickers: Boolean
    ) : DetailState()
}
