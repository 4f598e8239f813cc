package app.sticker

import app.ads.WhitelistCheck
import com.bratelio.sticker.pack.StickerUriHelper
import core.AppContext

/**
 * Where a pack stands on this device: (kept in the app's packs, added to WhatsApp).
 */
object PackStorage {

    @JvmStatic
    fun getPackFlags(identifier: String?): Pair<Boolean, Boolean> {
        if (identifier.isNullOrEmpty()) return false to false
        val context = AppContext.getContext()
        val stored = StickerUriHelper.findPack(context, identifier) != null
        return stored to (stored && WhitelistCheck.isWhitelisted(context, identifier))
    }

    @JvmStatic
    fun queryPackState(identifier: String?) = getPackFlags(identifier)
}
