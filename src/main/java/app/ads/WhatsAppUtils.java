/*
 * Decides whether sticker packs must be re-added to WhatsApp. It matches the installed
 * com.whatsapp versionCode against version ranges read from the remote config key
 * wa_readd_version_conf. As a side effect, the first call that finds the package logs its
 * versionName as an analytics event and sets a preference flag so that event is sent only once.
 */
package app.ads;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.analytics.EventLogger;
import app.debug.RemoteConfigGate;
import app.store.Prefs;
import app.util2.StringUtils;
import core.AppContext;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import logging.Logger;

public class WhatsAppUtils {
    public static boolean needsReAdd() {
        // Stays 0 if the package lookup throws; that value is what the NameNotFound log line
        // prints.
        int versionCode = 0;
        try {
            PackageManager pm = AppContext.getAppContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo("com.whatsapp", 0);
            versionCode = packageInfo.versionCode;
            boolean sentWaVersion = Prefs.getPrefs().getBoolean("send_wa_version", false);
            if (!sentWaVersion) {
                HashMap<String, String> params = new HashMap<>();
                params.put("portal", packageInfo.versionName);
                EventLogger.logWithParams(AppContext.getAppContext(), "WA_Install_Version", params);
                Prefs.getPrefs().put("send_wa_version", true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Without com.whatsapp installed the answer is false whatever the config holds.
            Logger.info("WhatsAppUtils", versionCode + " don't ReAdd : {NameNotFoundException}");
            return false;
        }

        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        String value = RemoteConfigGate.getString(config, "wa_readd_version_conf");
        // An empty config value becomes an empty array, so no range matches and the method returns
        // false.
        if (StringUtils.isEmpty(value)) {
            value = "[]";
        }
        // The remote config holds version ranges that require the sticker packs to be re-added
        try {
            JSONArray rangeList = new JSONArray(value);
            for (int i = 0; i < rangeList.length(); i++) {
                JSONObject item = rangeList.optJSONObject(i);
                long begin = item.optLong("begin");
                // A missing begin reads as 0 and a missing end as Long.MAX_VALUE, and both bounds
                // are inclusive. For example, {"begin":100} matches any versionCode from 100 up. A
                // non-object element makes item null; the exception this causes lands in the catch
                // and returns false.
                long end = item.optLong("end", Long.MAX_VALUE);
                if (versionCode >= begin && versionCode <= end) {
                    Logger.info("WhatsAppUtils", versionCode + " need ReAdd : {" + begin + "," + end + "}");
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.info("WhatsAppUtils", versionCode + " don't ReAdd : {JSONException}");
            return false;
        }
        Logger.info("WhatsAppUtils", versionCode + " don't ReAdd");
        return false;
    }
}
