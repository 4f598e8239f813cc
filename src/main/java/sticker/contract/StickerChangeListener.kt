package sticker.contract

import share.ShareData

/**
 * Receives the ShareData of a sticker when it changes.
 */
interface StickerChangeListener {
    fun onEvent(stickerId: ShareData)
}
