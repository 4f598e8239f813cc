package app.style

import app.sticker.packlist.EmptyPackDelegate
import app.sticker.packlist.PackStyle102Delegate
import app.sticker.packlist.PackStyle103Delegate
import app.sticker.packlist.PackStyle104Delegate
import nq.PackItemDelegate

/**
 * The pack-row delegate of a ui style; a style without one draws nothing of its own.
 */
class StyleFactory {
    companion object {
        fun create(uiStyle: Int): PackItemDelegate = when (uiStyle) {
            102 -> PackStyle102Delegate()
            103 -> PackStyle103Delegate()
            104 -> PackStyle104Delegate()
            else -> EmptyPackDelegate()
        }
    }
}
