/*
 * Keeps one sticker item's favorite flag and like count in step with StickerStore. On each resume
 * of the observed lifecycle, both values are read again by sticker id and passed to the Compose
 * states the item reads.
 */
package com.bratelio.sticker.moudle.main.style.sticker.show

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.bratelio.sticker.pojo.OnlineSticker
import store.StickerStore

internal class StyleShowItemObserver(
    private var sticker: OnlineSticker,
    private var favoriteState: MutableState<Boolean>,
    private var countState: MutableState<Int>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Resume also fires when the user comes back from another screen, so changes made
            // there show up here.
            Lifecycle.Event.ON_RESUME -> {
                favoriteState.updateStickerFavoriteState(StickerStore.isFavorite(sticker.id))
                countState.updateLikeCount(StickerStore.getLikeCount(sticker.id))
            }
            else -> {}
        }
    }
}
