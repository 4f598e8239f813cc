/*
 * Maps an integer type to a PanelHost binder: -1, 105 and -2 each get a specific sticker style
 * binder, and any other value gets NullStickerStyleBinder, so callers never receive null.
 */
package app.push

import app.sheet.PanelHost
import app.sticker.style.NullStickerStyleBinder
import app.sticker.style.StickerStyle105Binder
import app.sticker.style.StickerStyle1Binder
import app.sticker.style.StickerStyle2Binder

object PushHandlerFactory {
    fun create(type: Int): PanelHost {
        return when (type) {
            -1 -> StickerStyle1Binder()
            105 -> StickerStyle105Binder()
            -2 -> StickerStyle2Binder()
            else -> NullStickerStyleBinder()
        }
    }
}
