package adconfig;

import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdInfo;
import ads.AdPlacements;
import app.config.ConfigLoader;
import logging.Logger;

/**
 * The ad placements, from the remote config value "ad_positions": a JSON object from placement
 * key to the list of ad ids tried in turn, e.g. {"pci1":[{"id":"A:I:unit"}]}. A pid may carry a
 * "#" suffix (a feed slot's position), which names its own pool entry under the same key.
 */
public class AdConfig {
    private static final String TAG = "AD.AdConfig";
    /**
     * Used when the remote config holds no placements: every placement whose format the app
     * shows with AdMob.
     */
    static final String DEFAULT_POSITIONS = "{"
            + "\"fn1\":[{\"id\":\"A:O:fn1\"}],\"csi1\":[{\"id\":\"A:I:csi1\"}],\"pci1\":[{\"id\":\"A:I:pci1\"}],"
            + "\"pcbi1\":[{\"id\":\"A:I:pcbi1\"}],\"apci1\":[{\"id\":\"A:I:apci1\"}],\"mi1\":[{\"id\":\"A:N_I:mi1\"}],"
            + "\"dcr1\":[{\"id\":\"A:R:dcr1\"}],\"pdr1\":[{\"id\":\"A:R:pdr1\"}],\"sdhr1\":[{\"id\":\"A:R:sdhr1\"}],\"pdhr1\":[{\"id\":\"A:R:pdhr1\"}],"
            + "\"bl1\":[{\"id\":\"A:N_I:bl1\"}],\"gf1\":[{\"id\":\"A:N_I:gf1\"}],\"gf2\":[{\"id\":\"A:N_I:gf2\"}],"
            + "\"hl1\":[{\"id\":\"A:N_I:hl1\"}],\"hl2\":[{\"id\":\"A:N_I:hl2\"}],\"pdn2\":[{\"id\":\"A:N_I:pdn2\"}],"
            + "\"pl1\":[{\"id\":\"A:N_I:pl1\"}],\"pl2\":[{\"id\":\"A:N_I:pl2\"}],\"pl3\":[{\"id\":\"A:N_I:pl3\"}],"
            + "\"rl1\":[{\"id\":\"A:N_I:rl1\"}],\"sf1\":[{\"id\":\"A:N_I:sf1\"}],\"sf2\":[{\"id\":\"A:N_I:sf2\"}],"
            + "\"sl1\":[{\"id\":\"A:N_I:sl1\"}],\"sl2\":[{\"id\":\"A:N_I:sl2\"}],\"sl3\":[{\"id\":\"A:N_I:sl3\"}],"
            + "\"srl1\":[{\"id\":\"A:N_I:srl1\"}],\"tagl1\":[{\"id\":\"A:N_I:tagl1\"}],\"tagl2\":[{\"id\":\"A:N_I:tagl2\"}],"
            + "\"tagl3\":[{\"id\":\"A:N_I:tagl3\"}],"
            + "\"bdb1\":[{\"id\":\"A:B_B:bdb1\"}],\"fdb1\":[{\"id\":\"A:B_B:fdb1\"}],\"gb1\":[{\"id\":\"A:B_B:gb1\"}],"
            + "\"mdb1\":[{\"id\":\"A:B_B:mdb1\"}],\"mmb1\":[{\"id\":\"A:B_B:mmb1\"}],\"nedb1\":[{\"id\":\"A:B_B:nedb1\"}],"
            + "\"npdb1\":[{\"id\":\"A:B_B:npdb1\"}],\"pdb1\":[{\"id\":\"A:B_B:pdb1\"}],\"prb1\":[{\"id\":\"A:B_B:prb1\"}],"
            + "\"prb2\":[{\"id\":\"A:B_B:prb2\"}],\"prb3\":[{\"id\":\"A:B_B:prb3\"}],\"sb1\":[{\"id\":\"A:B_B:sb1\"}],"
            + "\"sdb1\":[{\"id\":\"A:B_B:sdb1\"}],\"sgb1\":[{\"id\":\"A:B_B:sgb1\"}],\"spb1\":[{\"id\":\"A:B_B:spb1\"}],"
            + "\"srb1\":[{\"id\":\"A:B_B:srb1\"}],\"srb2\":[{\"id\":\"A:B_B:srb2\"}],\"srb3\":[{\"id\":\"A:B_B:srb3\"}],"
            + "\"stb1\":[{\"id\":\"A:B_B:stb1\"}],\"udb1\":[{\"id\":\"A:B_B:udb1\"}]}";

    /**
     * The placement with its ad ids as children; a placement the config does not list gives a
     * parent with none, which is not valid.
     */
    public static AdInfo getAdInfo(String pid) {
        String key = pid.contains("#") ? pid.substring(0, pid.indexOf('#')) : pid;
        JSONArray ids = null;
        try {
            JSONObject positions = new JSONObject(ConfigLoader.getInstance().getString("ad_positions", DEFAULT_POSITIONS));
            ids = positions.optJSONArray(key);
        } catch (Exception e) {
            Logger.error(TAG, "bad ad_positions", e);
        }
        return AdInfo.parseParent(pid, ids);
    }

    public static AdInfo get(String pid) {
        return getAdInfo(pid);
    }

    public static AdInfo of(String pid) {
        return getAdInfo(pid);
    }

    public static AdInfo create(String pid) {
        return getAdInfo(pid);
    }

    public static AdInfo createAdInfo(String pid) {
        return getAdInfo(pid);
    }

    public static AdInfo forKey(String pid) {
        return getAdInfo(pid);
    }

    public static AdInfo forPosition(String pid) {
        return getAdInfo(pid);
    }

    public static AdInfo getAdPos(String pid) {
        return getAdInfo(pid);
    }

    public static AdInfo placement(String pid) {
        return getAdInfo(pid);
    }

    public static AdInfo getPosition(String pid) {
        return getAdInfo(pid);
    }

    /**
     * The app-open ad shown at start and on return.
     */
    public static AdInfo getOpenAdInfo() {
        return getOpenAdInfo(AdPlacements.getFlashPid());
    }

    public static AdInfo getOpenAdInfo(String pid) {
        return getAdInfo(pid);
    }

    public static String getPreviewPid() {
        return AdPlacements.getFlashPid();
    }

    /**
     * Milliseconds the app must have been away before the app-open ad shows on its return.
     */
    public static long getPauseThreshold() {
        return ConfigLoader.getInstance().getLong("open_ad_pause_threshold", 30_000L);
    }

    /**
     * The Prefs key counting the quit ad's shows.
     */
    public static String mainQuitKey() {
        return "ad_show_count_" + AdPlacements.mainQuit();
    }

    /**
     * True puts the quit dialog's buttons above its ad.
     */
    public static boolean quitDialogStyle() {
        return ConfigLoader.getInstance().getBoolean("quit_dialog_buttons_top", false);
    }

    /**
     * Milliseconds one ad may take to load.
     */
    public static long getTimeout() {
        return ConfigLoader.getInstance().getLong("ad_timeout", 10_000L);
    }

    /**
     * The time limit AdManager's three-argument loads take, under the names their callers give it.
     */
    public static long getDefaultConfig() {
        return getTimeout();
    }

    public static long loadParams() {
        return getTimeout();
    }

    public static long getLoadParams() {
        return getTimeout();
    }

    public static long getLoadTimeout() {
        return getTimeout();
    }

    public static long getAdLoader() {
        return getTimeout();
    }

    /**
     * Whether sticker downloads show the download dialog with its ad ("simulate_dialog", default
     * on). Callers read only the first value.
     */
    public static Pair<Boolean, Object> getSimulateDialogConfig() {
        return new Pair<>(ConfigLoader.getInstance().getBoolean("simulate_dialog", true), null);
    }

    /**
     * Whether a pack page preloads its download ad together with its banner ("multi_ad_switch",
     * default off). Callers read only the first value.
     */
    public static Pair<Boolean, Object> getMultiAdSwitch() {
        return new Pair<>(ConfigLoader.getInstance().getBoolean("multi_ad_switch", false), null);
    }

    public static String getVungleAppId() {
        return ConfigLoader.getInstance().getString("vungle_app_id", "");
    }

    /**
     * Successful pack adds before the first add-success ad, then adds between two of them.
     */
    public static int getAddSuccessMinCount() {
        return (int) ConfigLoader.getInstance().getLong("ad_add_success_min_count", 1L);
    }

    public static int getAddSuccessInterval() {
        return (int) ConfigLoader.getInstance().getLong("ad_add_success_interval", 3L);
    }

    /**
     * Sticker downloads before the first download ad, then downloads between two of them.
     */
    public static int getDownloadMinCount() {
        return (int) ConfigLoader.getInstance().getLong("ad_download_min_count", 1L);
    }

    public static int getDownloadInterval() {
        return (int) ConfigLoader.getInstance().getLong("ad_download_interval", 3L);
    }
}
