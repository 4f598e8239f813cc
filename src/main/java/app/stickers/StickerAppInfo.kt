/*
 * Holds one sticker app entry and resolves its medium key to one of the known package names in the
 * companion table, ignoring case. equals and hashCode use all five constructor fields, so two
 * entries are equal only when key, id, campaign, action and rank all match. toString prints the
 * resolved package in place of the raw key.
 */
package app.stickers

import android.text.TextUtils
import com.calrolin.libs.recovery.R
import java.util.Locale

class StickerAppInfo(
    private val mediumKey: String,
    private val androidId: String,
    private val campaign: String?,
    private val action: Pair<String, Boolean>,
    private val rank: Int
) {
    fun getAndroidId(): String {
        return androidId
    }

    // Known package whose name matches the medium key, ignoring case
    val pkg: String
        get() {
            // Each lookup lowercases both strings in Locale.ROOT and walks the table in
            // declaration order. For example, a key of COM.STYLE.STICKER yields com.style.sticker,
            // and a key not in the table yields UNKNOWN.
            for (pkg in packageResources.keys) {
                if (TextUtils.equals(
                        mediumKey.lowercase(Locale.ROOT),
                        pkg.lowercase(Locale.ROOT)
                    )
                ) {
                    return pkg
                }
            }
            return "UNKNOWN"
        }

    fun getCampaign(): String? {
        return campaign
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StickerAppInfo) return false
        if (mediumKey != other.mediumKey) return false
        if (androidId != other.androidId) return false
        // Campaign is nullable: two null campaigns count as equal, while null against a value does
        // not.
        if (if (campaign != null) campaign != other.campaign else other.campaign != null) return false
        if (action != other.action) return false
        return rank == other.rank
    }

    override fun hashCode(): Int {
        var result = mediumKey.hashCode()
        result = 31 * result + androidId.hashCode()
        // A null campaign contributes 0, matching how equals treats null.
        result = 31 * result + (campaign?.hashCode() ?: 0)
        result = 31 * result + action.hashCode()
        result = 31 * result + rank
        return result
    }

    override fun toString(): String {
        // Action is left out of the text, so entries that differ only in action print alike.
        return "info: " + pkg + " , " + androidId + " , " + campaign + " , " + rank
    }

    companion object {
        /**
         * Each package maps to a drawable and string resource pair, but this class reads only the
         * keys.
         */
        private val packageResources = mapOf<String, Pair<Int, Int>>(
            "com.dratetia.personal" to Pair(R.drawable.g, R.string.f),
            "com.dratetia.textsticker" to Pair(R.drawable.i, R.string.h),
            "com.style.sticker" to Pair(R.drawable.c, R.string.c),
            "com.style.personal" to Pair(R.drawable.b, R.string.b),
            "com.stickerstudio.text" to Pair(R.drawable.a, R.string.a),
            "com.stickerstudio.sticktok" to Pair(R.drawable.h, R.string.g),
            "com.stickermobi.avatarmaker" to Pair(R.drawable.f, R.string.e),
            "com.wastickerkit.stickerkit" to Pair(R.drawable.e, R.string.d),
            "com.telegramsticker.tgsticker" to Pair(R.drawable.j, R.string.i),
            "com.lokiai.facetoon" to Pair(R.drawable.d, R.string.i),
        )
    }
}
