/*
 * A StickerItem that saves nothing: its id is the current time in milliseconds, and collectFiles
 * reports failure with an empty list to any callback.
 */
package app.saver

import java.io.File
import sticker.item.StickerItem

class DummySaver(any: Any) : StickerItem<Any>(any) {
    override fun getItemId(): String {
        return System.currentTimeMillis().toString()
    }

    override fun collectFiles(callback: ((Boolean, List<File>) -> Unit)?) {
        callback?.invoke(false, emptyList())
    }
}
