/*
 * Returns LocaleUtils.isJapanLocale() as a no-argument Boolean function object.
 */
package ad.quit

import app.util2.LocaleUtils

object QuitAdFlagSupplier : () -> Boolean {
    override fun invoke(): Boolean {
        return LocaleUtils.isJapanLocale()
    }
}
