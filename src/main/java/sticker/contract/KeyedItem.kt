package sticker.contract

import core.AppContext
import app.util2.PackageUtils

/**
 * key is also the app identifier that isSelected checks, on every read.
 */
interface KeyedItem {
    val key: String

    // True when the app identified by [key] is installed
    val isSelected: Boolean
        get() = PackageUtils.isAppInstalled(AppContext.getContext(), key)

    val value: String
}
