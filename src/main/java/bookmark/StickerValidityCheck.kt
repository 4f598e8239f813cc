/*
 * Reports whether the name is in StickerHelper's favorite book.
 */
package bookmark

import app.sticker.StickerHelper

internal fun stickerValidityCheck(name: String): Boolean =
    StickerHelper.isInFavoriteBook(name)
