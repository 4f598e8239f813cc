package app.stickers

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

/**
 * The links to the maker's sticker apps, read from remote config by medium key ("GP-Link" …), and the listener that
 * their promotion events are tracked through.
 */
object StickerPackCatalog {
    private var trackListener: ((String, Map<*, *>, String, String) -> Unit)? = null

    fun get(key: String): FirebaseRemoteConfigValue = FirebaseRemoteConfig.getInstance().getValue(key)

    fun setTrackListener(listener: ((String, Map<*, *>, String, String) -> Unit)?) {
        trackListener = listener
    }

    fun track(eventName: String, params: Map<*, *>, adType: String, adBelonging: String) {
        trackListener?.invoke(eventName, params, adType, adBelonging)
    }
}
