/*
 * Asks PackBoxHelper whether label plus ".webp", for example "cat.webp", is boxed.
 */
package bookmark

import app.ads.PackBoxHelper

internal class WebpExistsCheck(
    private val label: String
) {
    fun check(): Boolean = PackBoxHelper.isStickerBoxed("$label.webp")
}
