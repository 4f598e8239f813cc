/*
 * Reads and writes app-wide boolean and counter flags through the shared Prefs store, plus one
 * once-per-version check kept in AppContext values. Each method is a standalone static accessor.
 * The first-launch, first-day and active-day flags rely on keys that expire, so their results can
 * change over time without further writes.
 */
package app.sticker;

import app.store.Prefs;

import app.util2.StringUtils;

import core.AppContext;

/**
 * 保存关于APP的一些标记位状态
 */
public class ActivityFlags {

    public static boolean isNewFeatureEditClicked() {
        return Prefs.getInstance().getBoolean("new_feature_edit_clicked", false);
    }

    public static void markNewFeatureClicked() {
        Prefs.getInstance().put("new_feature_clicked", Boolean.TRUE);
    }

    public static void markNewFeatureEditClicked() {
        Prefs.getInstance().put("new_feature_edit_clicked", Boolean.TRUE);
    }

    public static void toggleFirstIn() {
        // The key is absent only before the first call, so the first call stores true and every
        // later call stores false.
        boolean firstIn = !Prefs.getInstance().contains("G_First_In");
        Prefs.getInstance().put("G_First_In", firstIn);
        // The first-day flag is set only on that first call, with an expiry of 43200000, which is
        // half the 86400 * 1000 used in getActiveDay.
        if(isFirstIn()){
            Prefs.getInstance().putWithExpiry("G_First_Day", 43200000L, Boolean.TRUE);
        }
    }

    public static boolean isFirstIn() {
        return Prefs.getInstance().getBoolean("G_First_In", true);
    }

    public static boolean isFirstDay() {
        return Prefs.getInstance().getBoolean("G_First_Day", false);
    }

    public static boolean isPackLocalEnabled() {
        return Prefs.getInstance().getBoolean("G_Pack_Local_Enable", false);
    }

    public static boolean isStickerGalleryEnabled() {
        return Prefs.getInstance().getBoolean("G_Sticker_Gallery_Enable", false);
    }

    public static void enableStickerGallery() {
        Prefs.getInstance().put("G_Sticker_Gallery_Enable", Boolean.TRUE);
    }

    public static int getActiveDay() {
        // The day flag expires after 86400 * 1000, so the counter is increased at most once per
        // expiry window, and plain reads are returned until the flag lapses.
        if(!Prefs.getInstance().getBoolean("G_Active_Day_Ext", false)) {
            Prefs.getInstance().putWithExpiry("G_Active_Day_Ext", 86400 * 1000L, Boolean.TRUE);
            return Prefs.getInstance().increase("G_Active_Day");
        }
        return Prefs.getInstance().getInt("G_Active_Day", 1);
    }

    public static void clearPackDownloadCount() {
        Prefs.getInstance().put("G_Pack_Download_Count", 0);
    }

    public static void markGuideRead() {
        Prefs.getInstance().put("guide_have_read", Boolean.TRUE);
    }

    public static boolean hasReadGuide() {
        return Prefs.getInstance().getBoolean("guide_have_read", false);
    }

    public static boolean isFirstShowOnce(final String version) {
        // An empty version returns true on every call without storing anything; otherwise only the
        // first call for each version returns true.
        if (StringUtils.isEmpty(version)) return true;
        String key = "cold_" + version;

        boolean firstShow = AppContext.getValue(key) == null;
        if (firstShow) {
            AppContext.putValue(key, Boolean.TRUE);
        }
        return firstShow;
    }
}
