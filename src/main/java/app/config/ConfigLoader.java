/*
 * Typed reads of remote config keys, each getter naming one key and its default. All reads go
 * through getLong, getBoolean or getString, which ask remote() whether the key should come from
 * Firebase at all. When it should not, or when a read throws, they return the default, and a
 * throwing read is also logged. Structured values arrive as JSON strings and are parsed here with
 * org.json, Moshi or BaseDataModel. Some parsers fall back to an empty object, others return null.
 */
package app.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Pair;

import com.bratelio.sticker.data.config.HttpApisConf;
import com.bratelio.sticker.data.config.PushRecallConfig;
import com.bratelio.sticker.data.config.PushRecallConfigJsonAdapter;
import com.bratelio.sticker.moudle.main.entity.BottomTabEntity;
import com.bratelio.sticker.moudle.maker.anim.entity.MakerEmojiMemeTab;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.pojo.PlConfig;
import com.bratelio.sticker.pojo.SlConfig;
import com.calrolin.common.data.BaseDataModel;
import com.calrolin.user.Group;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.moshi.Moshi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.debug.RemoteConfigGate;
import core.AppContext;
import logging.Logger;

/**
 * Reads the remote config values (Firebase Remote Config, through RemoteConfigGate so that test
 * mode can override them). A key the remote config does not hold, or a read that fails, gives the
 * default written here.
 */
public class ConfigLoader {
    private static final String TAG = "ConfigLoader";
    /**
     * Shared instance with no state of its own, so every getter reads the current remote value.
     */
    public static final ConfigLoader instance = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return instance;
    }

    /**
     * Returns null, meaning the caller's default is used, when the gate is off and Firebase
     * reports the key's source as static, i.e. it holds neither a remote nor an in-app default
     * value; with the gate on the config is always returned and the gate supplies the value.
     */
    private static FirebaseRemoteConfig remote(String key) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        if (!RemoteConfigGate.INSTANCE.isEnabled()
                && config.getValue(key).getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return null;
        }
        return config;
    }

    public long getLong(String key, long def) {
        // Any exception while reading yields def after a log line naming the key; getBoolean and
        // getString behave the same way.
        try {
            FirebaseRemoteConfig config = remote(key);
            return config == null ? def : RemoteConfigGate.getLong(config, key);
        } catch (Exception e) {
            Logger.log(TAG, "getLong " + key + ": " + e);
            return def;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        try {
            FirebaseRemoteConfig config = remote(key);
            return config == null ? def : RemoteConfigGate.getBoolean(config, key);
        } catch (Exception e) {
            Logger.log(TAG, "getBoolean " + key + ": " + e);
            return def;
        }
    }

    public String getString(String key, String def) {
        try {
            FirebaseRemoteConfig config = remote(key);
            String value = config == null ? null : RemoteConfigGate.getString(config, key);
            // Only null falls back to def; an empty string is returned as is, so a key set to
            // empty overrides a non-empty default.
            return value == null ? def : value;
        } catch (Exception e) {
            Logger.log(TAG, "getString " + key + ": " + e);
            return def;
        }
    }

    private double getDouble(String key, double def) {
        try {
            // The default goes in as its string form, so an unset key parses back to def; a
            // non-numeric value throws NumberFormatException and also gives def, while e.g. "0.8"
            // gives 0.8.
            return Double.parseDouble(getString(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getConfigValue(String key) {
        // Unset keys give the empty string here, and 0 in getLongConfig.
        return getString(key, "");
    }

    public long getLongConfig(String key) {
        return getLong(key, 0L);
    }

    // ---- the app itself

    /**
     * When the app was first installed (ms), which the API calls send as client_ver.
     */
    public long getAppInstallTime() {
        try {
            Context context = AppContext.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // firstInstallTime stays the same across app updates; if the package lookup fails the
            // result is 0.
            return info.firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    public long getInstallTime() {
        return getAppInstallTime();
    }

    public long getClientVersion() {
        return getAppInstallTime();
    }

    public String getAndroidPackage() {
        // Defaults to this app's own package name.
        return getString("android_package", AppContext.getContext().getPackageName());
    }

    public String getShareLink() {
        // The default argument is evaluated before the read, so google_play_link is read on every
        // call; its own default is a Play Store URL built from the package name, and gpa_url falls
        // back the same way.
        return getString("share_link", getGooglePlayLink());
    }

    public String getGooglePlayLink() {
        return getString("google_play_link",
                "https://play.google.com/store/apps/details?id=" + AppContext.getContext().getPackageName());
    }

    public String getGpaUrl() {
        return getString("gpa_url", getGooglePlayLink());
    }

    public String getIosLink() {
        return getString("ios_link", "");
    }

    public String getIosId() {
        return getString("ios_id", "");
    }

    // ---- language and region

    public long getContentLang() {
        // Unset language and region give 0.
        return getLong("content_lang", 0L);
    }

    public long getContentLangOrDefault() {
        return getContentLang();
    }

    public String getLang() {
        // Defaults to the device locale's language code, e.g. "en".
        return getString("lang", java.util.Locale.getDefault().getLanguage());
    }

    public long getRegion() {
        return getLong("region", 0L);
    }

    // ---- server

    public HttpApisConf getHttpApisConf() {
        HttpApisConf conf = BaseDataModel.createModel(getString("http_apis_conf", ""), HttpApisConf.class);
        // An unset or unparsable value gives a new HttpApisConf, so this getter never returns
        // null; getGroup below does the same with Group.
        return conf == null ? new HttpApisConf() : conf;
    }

    public List<TabTag> getTabTags() {
        return BaseDataModel.createModels(getString("tab_tags", ""), TabTag.class);
    }

    /**
     * The look of the sticker list of a site (its tab tag), or null when none is set.
     */
    public SlConfig getSlConfig(String site) {
        // Each site has its own key, e.g. site "hot" reads sl_config_hot.
        return BaseDataModel.createModel(getString("sl_config_" + site, ""), SlConfig.class);
    }

    /**
     * The look of the online pack list, or null when none is set.
     */
    public PlConfig getPlUiConfig() {
        return BaseDataModel.createModel(getString("pl_ui_config", ""), PlConfig.class);
    }

    public Group getGroup() {
        Group group = BaseDataModel.createModel(getString("user_group", ""), Group.class);
        return group == null ? new Group() : group;
    }

    public String getApiBucket() {
        return getString("api_bucket", "");
    }

    public long getApiExpireTime() {
        return getLong("api_expire_time", 0L);
    }

    public String getXAbTest() {
        return getString("x_ab_test", "");
    }

    public String getAuditChannel() {
        return getString("audit_channel", "");
    }

    public boolean isAuditBuild() {
        // Default false, so a build counts as the review build only when the key says so.
        return getBoolean("audit_build", false);
    }

    public boolean isTesterEnabled() {
        return getBoolean("tester_enabled", false);
    }

    public String getTenorV2ApiKey() {
        return getString("tenor_v2_api_key", "");
    }

    // ---- contact

    public String getContactEmail() {
        return getString("contact_email", "");
    }

    public String getFeedbackEmail() {
        // Feedback and artist mail fall back to the contact address, so setting contact_email
        // alone fills all three.
        return getString("feedback_email", getContactEmail());
    }

    public String getArtistEmail() {
        return getString("artist_email", getContactEmail());
    }

    public String getOfficeWhatsapp() {
        return getString("office_whatsapp", "");
    }

    public String getOfficeFacebook() {
        return getString("office_facebook", "");
    }

    public String getOfficeInstagram() {
        return getString("office_instagram", "");
    }

    public String getRandomTemplateA() {
        return getString("random_template_a", "");
    }

    public String getRandomTemplateB() {
        return getString("random_template_b", "");
    }

    // ---- images

    public boolean isAlwaysEnabled() {
        // Default true, so autoplay stays on when the key is unset; the two getters below read the
        // same key.
        return getBoolean("auto_play_animations", true);
    }

    public boolean isAutoPlayAnimations() {
        return isAlwaysEnabled();
    }

    public boolean isAutoPlayEnabled() {
        return isAlwaysEnabled();
    }

    // ---- waits shown while downloading, in ms

    public long getStickerSimulateDelay() {
        // All the waits below default to 0 ms when unset.
        return getLong("sticker_simulate_delay", 0L);
    }

    public long getBookmarkSimulateDelay() {
        return getLong("bookmark_simulate_delay", 0L);
    }

    public long getDownloadWaitTime() {
        return getLong("download_wait_time", 0L);
    }

    public long getWaitTime() {
        return getLong("wait_time", 0L);
    }

    public long getFlashTime() {
        return getLong("flash_time", 0L);
    }

    // ---- downloads and rewards

    public boolean isDownloadLimitEnabled() {
        // Download limits, rewards, banner skipping and the slot machine all stay off until their
        // keys are set.
        return getBoolean("download_limit_enabled", false);
    }

    public long getFreeDownloadLimit() {
        return getLong("free_download_limit", 0L);
    }

    public boolean isRewardAllowed() {
        return getBoolean("reward_allowed", false);
    }

    public boolean isBannerSkipEnabled() {
        return getBoolean("banner_skip_enabled", false);
    }

    public boolean isSlotMachineEnabled() {
        return getBoolean("slot_machine_enabled", false);
    }

    // ---- ads

    public boolean isAdMainQuitReverse() {
        return getBoolean("ad_main_quit_reverse", false);
    }

    public String getAdFeedConf() {
        // JSON configs here default to "{}", an empty object, so their parsers still get valid
        // JSON when a key is unset.
        return getString("ad_feed_conf", "{}");
    }

    public String getAvatarAdCommon() {
        return getString("avatar_ad_common", "{}");
    }

    public String getStickerPreviewAddWa() {
        return getString("sticker_preview_add_wa", "{}");
    }

    public long getLegacyStartTime() {
        return getLong("legacy_start_time", 0L);
    }

    public long getLegacyEndTime() {
        return getLong("legacy_end_time", 0L);
    }

    public String getCmp() {
        return getString("cmp", "{}");
    }

    // ---- WhatsApp

    public boolean isAnimSupported() {
        return getBoolean("anim_supported", false);
    }

    public boolean isAddWaPdEnabled() {
        // Unlike most flags here, adding to WhatsApp from pack detail defaults to on; the sticker
        // detail flag below does too.
        return getBoolean("add_wa_pd_enabled", true);
    }

    public boolean isWaToDownload() {
        return getBoolean("wa_to_download", false);
    }

    public boolean isDirectAddEnabled() {
        return getBoolean("direct_add_enabled", false);
    }

    /**
     * Package name to label of the apps whose install is reported; empty when unset.
     */
    public Map<String, String> getPackageInstallDetectMap() {
        Map<String, String> map = new HashMap<>();
        try {
            // Parsing happens in the JSONObject constructor, so invalid JSON gives an empty map;
            // optString turns a non-string value into text, e.g. 1 becomes "1".
            JSONObject json = new JSONObject(getString("package_install_detect_map", "{}"));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.optString(key));
            }
        } catch (Exception e) {
            Logger.log(TAG, "getPackageInstallDetectMap: " + e);
        }
        return map;
    }

    public String getWaSessionPushApps() {
        return getString("wa_session_push_apps", "[]");
    }

    public long getWaSessionPushAppsInterval() {
        return getLong("wa_session_push_apps_interval", 0L);
    }

    public long getWaSessionPushDismiss() {
        return getLong("wa_session_push_dismiss", 0L);
    }

    // ---- pages

    public int getPlClickHereGuide() {
        // Int getters narrow the long with a cast, so a value beyond the int range wraps rather
        // than clamping.
        return (int) getLong("pl_click_here_guide", 0L);
    }

    public String getPackEmojiMakerTemplateId() {
        return getString("pack_emoji_maker_template_id", "");
    }

    /** The anim maker's own random texts, for when the backend's have not come. */
    public String getMemeTexts() {
        // The default is a JSON array in string form; callers parse it themselves.
        return getString("meme_texts", "[\"OMG\",\"Wow!\",\"Yes!\",\"No way!\",\"Hello\"]");
    }

    public String getBannerStyle() {
        return getString("banner_style", "");
    }

    public int getPreviewStyle() {
        return (int) getLong("preview_style", 0L);
    }

    public boolean isWidePreview() {
        return getBoolean("wide_preview", false);
    }

    public long getPackDetailsSwitch() {
        return getLong("pack_details_switch", 0L);
    }

    public int getPdColumnCount() {
        // Three columns unless set.
        return (int) getLong("pd_column_count", 3L);
    }

    public int getRelatedPackCount() {
        return (int) getLong("related_pack_count", 0L);
    }

    public int getStickerChooseIndex() {
        return (int) getLong("sticker_choose_index", 0L);
    }

    public boolean isTopBelongEnabled() {
        return getBoolean("top_belong_enabled", false);
    }

    public boolean isAddWaSdEnabled() {
        return getBoolean("add_wa_sd_enabled", true);
    }

    public int getAdSdbStyle() {
        return (int) getLong("ad_sdb_style", 0L);
    }

    public long getAdStb1Pos() {
        return getLong("ad_stb1_pos", 0L);
    }

    public String getMainRecommendConf() {
        return getString("main_recommend_conf", "{}");
    }

    /**
     * Opens within half an hour above which the client counts as a robot; 0 or less turns the
     * check off.
     */
    public long getRobotOpenThreshold() {
        // Default 0 leaves the check off until the key is set.
        return getLong("robot_open_threshold", 0L);
    }

    public boolean isSdPgcInfoEnabled() {
        return getBoolean("sd_pgc_info_enabled", false);
    }

    public boolean isAvatarTemplateEnabled() {
        return getBoolean("avatar_template_enabled", false);
    }

    public boolean isArtistEnabled() {
        return getBoolean("artist_enabled", false);
    }

    public boolean isCollectionsEnabled() {
        return getBoolean("collections_enabled", false);
    }

    public boolean isEraseUserEnabled() {
        return getBoolean("erase_user_enabled", false);
    }

    public boolean isFromSticktok() {
        return getBoolean("from_sticktok", false);
    }

    public String getEditorChoiceHeaderConfig() {
        return getString("editor_choice_header_config", "");
    }

    public String getBrandName() {
        return getString("brand_name", "");
    }

    public String getPortal() {
        return getString("portal", "");
    }

    public long getGuideProfileTimes() {
        return getLong("guide_profile_times", 0L);
    }

    public int getSearchHeaderMixCount() {
        return (int) getLong("search_header_mix_count", 0L);
    }

    public int getRedClickAction() {
        return (int) getLong("red_click_action", 0L);
    }

    public int getRedDotPackLimit() {
        return (int) getLong("red_dot_pack_limit", 0L);
    }

    public double getNgalleryScanPercentMax() {
        // With neither bound set, the range is 0.0 to 1.0.
        return getDouble("ngallery_scan_percent_max", 1.0);
    }

    public double getNgalleryScanPercentMin() {
        return getDouble("ngallery_scan_percent_min", 0.0);
    }

    public int getFlashNotiRequestCount() {
        return (int) getLong("flash_noti_request_count", 0L);
    }

    /**
     * The wait between two join toasts: first once one was shown, second before any was.
     */
    public Pair<Long, Long> getJoinToastInterval() {
        try {
            JSONArray array = new JSONArray(getString("join_toast_interval", "[0,0]"));
            // optLong reads a missing or non-numeric entry as 0, e.g. [5000] gives (5000, 0);
            // invalid JSON gives (0, 0).
            return new Pair<>(array.optLong(0), array.optLong(1));
        } catch (Exception e) {
            return new Pair<>(0L, 0L);
        }
    }

    public List<String> getPickEmotionList(String emotion) {
        List<String> list = new ArrayList<>();
        try {
            // The value is an object from emotion to an array of strings, e.g. {"happy":["a","b"]}
            // with "happy" gives [a, b]; an unknown emotion or bad JSON gives an empty list.
            JSONArray array = new JSONObject(getString("pick_emotion_list", "{}")).optJSONArray(emotion);
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            Logger.log(TAG, "getPickEmotionList: " + e);
        }
        return list;
    }

    /** The anim maker's sticker sheet: its two kinds of tab, emoji first and selected. */
    public List<MakerEmojiMemeTab> getMakerEmojiMemeTabs() {
        return BaseDataModel.createModels(getString("maker_emoji_meme_tabs",
                "[{\"tab\":\"EMOJI\",\"select\":true},{\"tab\":\"MEME\"}]"), MakerEmojiMemeTab.class);
    }

    public BottomTabEntity getBottomExtraTab() {
        return BaseDataModel.createModel(getString("bottom_extra_tab", ""), BottomTabEntity.class);
    }

    // ---- notifications

    public boolean isLocalPushEnabled() {
        return getBoolean("local_push_enabled", false);
    }

    public boolean isPushLargeIconStaticDownloadEventEnabled() {
        return getBoolean("push_large_icon_static_download_event_enabled", false);
    }

    public int getResidentNotificationStyle() {
        return (int) getLong("resident_notification_style", 0L);
    }

    public PushRecallConfig getRecallConfig() {
        try {
            // A new Moshi is built on each call; any exception while parsing, including on an
            // unset key read as an empty string, returns null, so callers must handle null.
            return new PushRecallConfigJsonAdapter(new Moshi.Builder().build()).fromJson(getString("recall_config", ""));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hours after install at which the user's lifetime dimension changes.
     */
    public long getUserLifetimeDimension() {
        // 24 hours when unset.
        return getLong("user_lifetime_dimension", 24L);
    }
}
