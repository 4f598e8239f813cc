/*
 * Each flag maps to a config key and resolves to a Long variant number. A value stored in Prefs
 * under "super_man:" plus the key overrides the config loader, and -1 means no override. The three
 * boolean properties compare that number to 0, 1 and 2.
 */
package app.config

import logging.Logger
import app.store.Prefs

enum class ABTestFlag(private val key: String, private val fallbackKey: String = key) {
    PACKDETAIL_RELATED_STYLE("PackDetail_related_style"),
    USER_FOLLOWING_SUGGEST("pgc_following_suggest"),
    FROM_ARTIST("show_from_artist"),
    FCM_PUSH_IMPORTANCE("fcm_push_importance"),
    STYLE_PACK_KING_KONG_EMOJI_MAKER_BANNER("pack_emoji_maker_banner_show"),
    NEW_USER_SHOW_EMOJI_MAKER_GUIDE("new_user_show_emoji_maker_guide"),
    EMOJI_MAKER_DONE_AD_OPEN("emoji_maker_done_open_ad_immediate"),
    EMOJI_MAKER_DONE_AD_BADGE_VISIBLE("emoji_maker_done_ad_badge_visible"),
    EMOJI_MAKER_RANDOM_ANIMATION_ENABLED("emoji_maker_random_animation_enabled"),
    EMOJI_MAKER_RANDOM_LAYER_OPT_ENABLED("emoji_maker_random_layer_opt_enabled"),
    EMOJI_MAKER_LAYER_LAYOUT_STYLE("emoji_maker_layer_layout_style"),
    PD_STYLE("pd_style");

    /**
     * -1 marks "no stored override". It is set once from Prefs when the enum constant is created
     * and never reloaded, so later Prefs writes are not seen by this constant.
     */
    private var cachedValue = -1L

    init {
        loadCachedValue()
    }

    // Uses the stored override if one is set, otherwise asks the config loader each time.
    fun getType(): Long {
        var type = cachedValue
        if (type == -1L) {
            type = ConfigLoader.getInstance().getLongConfig(key)
        }
        Logger.d("ABConfig", "getType By $key -> $type")
        return type
    }

    private fun loadCachedValue() {
        cachedValue = Prefs.getInstance().getLong("super_man:$key", -1L)
    }

    val isDisabled: Boolean
        get() = getType() == 0L

    val isVariantA: Boolean
        get() = getType() == 1L

    val isVariantB: Boolean
        get() = getType() == 2L
}
