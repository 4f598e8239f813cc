/*
 * Keeps debug and admin switches in the shared Prefs store: each setter writes one key from Inner
 * and each getter reads it back with its own default, so a value set in one place is seen by later
 * reads anywhere in the app. Two asynchronous fetches store tokens in Prefs once their success
 * callbacks run: the Firebase ID token for admin users and the messaging token when debug mode is
 * on. A hidden entry opens SuperManActivity after a burst of clicks, counted in a static counter
 * that delayed resets clear.
 */
package app.util2;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.user.UserManager;
import com.bratelio.sticker.base.SuperManActivity;

import app.config.ConfigLoader;
import core.AppContext;
import app.debug.RemoteConfigGate;
import logging.Logger;
import app.store.Prefs;

public class DebugUtils {
    /**
     * Shared click counter for the hidden entry; it is touched only from click handlers and
     * main-handler callbacks, both of which run on the main thread.
     */
    private static short clickCount = 0;

    /**
     * Called from the messaging token success listener; the token is stored under a literal key
     * that is not one of the Inner constants.
     */
    private static void saveFcmToken(String token) {
        Logger.d("DebugUtils", "FCMToken: " + token);
        Prefs.getInstance().put("device_id", token);
    }

    public static float getLittleBoyRate() {
        try {
            // The rate is read as a string and parsed; an unset key yields "1", and any parse
            // failure also yields 1.0.
            return Float.valueOf(Prefs.getInstance().getStringOrDefault(Inner.LITTLE_BOY_RATE, "1"));
        } catch (Exception e) {
            return 1.0f;
        }
    }

    public static void loadFirebaseToken() {
        // Only admin users fetch the ID token; everyone else returns before FirebaseAuth is
        // touched.
        if (!UserManager.getInstance().getUserOrDefault().isAdmin()) {
            return;
        }
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            Logger.d("DebugUtils", "loadFirebaseToken: get firebase user failed");
            return;
        }
        // Passing true forces a refresh instead of a cached token. The token reaches Prefs only
        // when the success listener runs, so a read right after this call can still see the old
        // value or none.
        user.getIdToken(true)
            .addOnSuccessListener(result -> {
                String token = result.getToken();
                Logger.d("DebugUtils", "loadFirebaseToken onSuccess: " + token);
                Prefs.getInstance().put(Inner.FIRE_BASE_TOKEN, token);
            })
            .addOnFailureListener(e -> Logger.e("DebugUtils", "loadFirebaseToken onFailure", e));
    }

    public static String getTextStickerEndpoint() {
        // The region is narrowed to int; 3 and 4 each select their own project ID, and every other
        // value, unknown regions included, falls to the default.
        int endpoint = (int)ConfigLoader.getInstance().getRegion();
        if (endpoint == 3) {
            return "YOUR_PROJECT_ID-br";
        } else if (endpoint == 4) {
            return "YOUR_PROJECT_ID-id";
        } else {
            return "YOUR_PROJECT_ID-us-west2";
        }
    }

    public static void logAdvertisingId() {
        // Runs only in debug mode. The advertising ID call blocks and refuses to run on the main
        // thread; any such failure is caught and logged.
        if (!hasDebugMode()) {
            return;
        }
        try {
            Logger.d("DebugUtils", "printAAID: " + AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext()).getId());
        } catch (Exception e) {
            Logger.e("DebugUtils", "printAAID: ", e);
        }
    }

    public static void fetchFcmToken() {
        if (!DebugUtils.hasDebugMode()) {
            return;
        }

        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(DebugUtils::saveFcmToken)
                .addOnFailureListener(e -> Logger.e("DebugUtils", "FCMToken Failed: ", e));
    }

    public static void setupHiddenEntry(final FragmentActivity activity, View button) {
        // The entry is wired only when the remote flag is on; bindClickListener itself binds with
        // no check.
        if (!RemoteConfigGate.INSTANCE.isEnabled()) {
            return;
        }
        bindClickListener(activity, button);
    }

    public static void setLittleBoyRate(float rate) {
        // Clamped to 0..1 before storing: 1.7 becomes 1 and -0.2 becomes 0.
        rate = Math.max(Math.min(rate, 1), 0);
        Prefs.getInstance().put(Inner.LITTLE_BOY_RATE, rate);
    }

    public static String getSuperApiHost() {
        String host = Prefs.getInstance().getString(Inner.SUPER_API_HOST);
        // An unset or empty stored host falls back to the fixed host.
        if (StringUtils.isEmpty(host)) {
            host = "https://staging-api.example";
        }
        return host;
    }

    private static void onEntryClick(final FragmentActivity activity, View v) {
        // The check runs before the increment: clicks one to six raise the count to 6, and the
        // seventh sees 6 > 5, opens the activity and leaves the count at 1.
        if (clickCount > 5) {
            clickCount = 0;
            activity.startActivity(new Intent(activity, SuperManActivity.class));
        }
        clickCount++;
        // Every click posts its own reset and none is cancelled, so the reset from the first click
        // clears the count 2 s later; all seven clicks must land within that window.
        ThreadUtils.runDelayed(DebugUtils::resetClickCount, 2000);
    }

    public static void doNothing() {
    }

    public static void setAnimSupport(boolean support) {
        Prefs.getInstance().put(Inner.ANIM_SUPPORT, support);
    }

    public static void setSuperApiHost(String host) {
        Prefs.getInstance().put(Inner.SUPER_API_HOST, host);
    }

    public static void setDefaultDataMode(boolean dataMode) {
        Prefs.getInstance().put(Inner.DEFAULT_DATA_MODE, dataMode);
    }

    public static void setDiyForce(boolean force) {
        Prefs.getInstance().put(Inner.DIY_FORCE, force);
    }

    public static void setForceLittleBoy(boolean force) {
        Prefs.getInstance().put(Inner.FORCE_LITTLE_BOY, force);
    }

    public static void setProMode(boolean proMode) {
        Prefs.getInstance().put(Inner.PRO_MODE, proMode);
    }

    public static void setDebugSkipChatLimit(boolean newVal) {
        Prefs.getInstance().put(Inner.DEBUG_SKIP_CHAT_LIMIT, newVal);
    }

    public static void setDebugMode(boolean debugMode) {
        Prefs.getInstance().put(Inner.DEBUG_MODE, debugMode);
    }

    public static void setSuperLang(long l) {
        Prefs.getInstance().put(Inner.SUPER_LANG, l);
    }

    public static void setTestDataMode(boolean dataMode) {
        Prefs.getInstance().put(Inner.TEST_DATA_MODE, dataMode);
    }

    public static void setSuperVersionCode(long i) {
        Prefs.getInstance().put(Inner.SUPER_VERSION_CODE, i);
    }

    public static void setWaEnable(boolean enable) {
        Prefs.getInstance().put(Inner.WA_ENABLE, enable);

    }


    //-----------------Getter

    public static String getSuperApiVersion() {
        // Falls back to a fixed version string when unset.
        return Prefs.getInstance().getStringOrDefault(Inner.SUPER_API_VERSION, "audit");
    }

    public static void bindClickListener(final FragmentActivity activity, View button) {
        button.setOnClickListener((View v) -> onEntryClick(activity, v));
    }

    public static long getSuperLang(long l) {
        // The caller supplies the value returned when no language is stored.
        return Prefs.getInstance().getLong(Inner.SUPER_LANG, l);
    }

    public static long getSuperVersionCode() {
        // With no stored override, the value IoUtils.getVersionCode gives for the app context is
        // returned.
        return Prefs.getInstance().getLong(Inner.SUPER_VERSION_CODE, IoUtils.getVersionCode(AppContext.getContext()));
    }

    public static boolean isAnimSupport() {
        // When unset, animation support follows the debug mode flag.
        return Prefs.getInstance().getBooleanOrDefault(Inner.ANIM_SUPPORT, DebugUtils.hasDebugMode());
    }

    public static boolean hasDebugMode() {
        // Reads the same key as isDebugMode, but through getBoolean with no explicit default.
        return Prefs.getInstance().getBoolean(Inner.DEBUG_MODE);
    }

    public static boolean isDefaultDataMode() {
        return Prefs.getInstance().getBooleanOrDefault(Inner.DEFAULT_DATA_MODE, false);
    }

    public static boolean isDiyForce() {
        return Prefs.getInstance().getBooleanOrDefault(Inner.DIY_FORCE, false);
    }

    public static boolean isForceLittleBoy() {
        return Prefs.getInstance().getBooleanOrDefault(Inner.FORCE_LITTLE_BOY, false);
    }

    public static boolean isProMode() {
        return Prefs.getInstance().getBooleanOrDefault(Inner.PRO_MODE, false);
    }

    public static boolean isDebugSkipChatLimit() {
        return Prefs.getInstance().getBooleanOrDefault(Inner.DEBUG_SKIP_CHAT_LIMIT, false);
    }

    public static boolean isDebugMode() {
        return Prefs.getInstance().getBooleanOrDefault(Inner.DEBUG_MODE, false);
    }

    public static boolean isTestDataMode() {
        return Prefs.getInstance().getBooleanOrDefault(Inner.TEST_DATA_MODE, false);
    }

    public static boolean isWaEnabled() {
        // Unlike the other flags, this one defaults to enabled.
        return Prefs.getInstance().getBooleanOrDefault(Inner.WA_ENABLE, true);
    }

    //----------------Inner

    private static void resetClickCount() {
        clickCount = 0;
    }

    /**
     * Preference keys; changing a string here leaves values stored under the old key unread.
     */
    interface Inner {
        String FORCE_LITTLE_BOY = "force_little_boy";
        String LITTLE_BOY_RATE = "force_little_boy_rate";
        String DIY_FORCE = "diy_force";
        String DEBUG_SKIP_CHAT_LIMIT = "debug_skip_chat_limit";
        String DEFAULT_DATA_MODE = "default_data_mode";
        String TEST_DATA_MODE = "test_data_mode";
        String DEBUG_MODE = "debug_mode";
        String FIRE_BASE_TOKEN = "firebase_token";
        String SUPER_API_HOST = "super_api_host";
        String SUPER_LANG = "super_lang";
        String SUPER_VERSION_CODE = "super_version_code";
        String ANIM_SUPPORT = "anim_support";
        String PRO_MODE = "pro_mode";
        String SUPER_API_VERSION = "super_api_version";
        String WA_ENABLE = "wa_enable";
    }
}
