/*
 * Appends ".webp" to the name, so "cat" is checked as "cat.webp".
 */
package bookmark

import app.ads.PackBoxHelper

internal fun stickerFileExistsCheck(name: String): Boolean =
    PackBoxHelper.isStickerBoxed("$name.webp")
