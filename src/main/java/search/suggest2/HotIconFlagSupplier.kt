/*
 * Returns LocaleUtils.isJapanLocale() as a no-argument Boolean function object.
 */
package search.suggest2

import app.util2.LocaleUtils

object HotIconFlagSupplier: () -> Boolean {
    override fun invoke(): Boolean {
        return LocaleUtils.isJapanLocale()
    }
}
