/*
 * Callback contract that receives a ShareData value on each event.
 */
package sticker.contract

import ip.ShareData

interface StickerChangeListener {
    fun onEvent(stickerId: ShareData)
}
