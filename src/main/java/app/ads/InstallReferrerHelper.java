/*
 * Gets the Play install referrer once, stores it in preferences and reports it to analytics.
 * fetchInstallReferrer hands a stored value straight to the callback; otherwise it connects an
 * InstallReferrerClient. On an OK setup, handleReferrerDetails stores the raw referrer and logs
 * its decoded query parameters as a Referrer event. When a utm_content parameter is present,
 * sendUtmInstallEvent parses it as JSON and logs an install event with its source data and nonce.
 * The callback fires only after a successful read; error codes and disconnects are only logged.
 */
package app.ads;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.analytics.EventLogger;
import app.store.Prefs;
import core.AppContext;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class InstallReferrerHelper {

    /**
     * utm_content must be a JSON object with a source object that holds the string fields data and
     * nonce. A missing key or malformed JSON throws JSONException, which is swallowed, so no event
     * is sent.
     */
    private static void sendUtmInstallEvent(String utmContent) {
        try {
            JSONObject source = new JSONObject(utmContent).getJSONObject("source");
            String data = source.getString("data");
            String nonce = source.getString("nonce");

            HashMap<String, String> events = new HashMap<>();
            events.put("data", data);
            events.put("nonce", nonce);
            EventLogger.logWithParams(AppContext.getAppContext(), "fb", events, "install");
        } catch (JSONException e) {
        }
    }

    public interface ReferrerCallback {
        void onSuccess(String referrerUrl);
    }

    /**
     * Only a missing preference (null) triggers a fetch. A stored empty referrer string still
     * counts as cached and is handed to the callback as is.
     */
    public static void fetchInstallReferrer(Context context, ReferrerCallback callback) {
        String referrerUrl = Prefs.getPrefs().getString("install_referrer", null);
        if (referrerUrl != null) {
            if (callback != null)
                callback.onSuccess(referrerUrl);
            return;
        }
        InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any other response code only logs a warning, and the callback is not invoked.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    Logger.info("InstallReferrerHelper", "onReferrerClientSuccess");
                    try {
                        ReferrerDetails details = client.getInstallReferrer();
                        // The referrer is stored under install_referrer and logged before the
                        // callback runs.
                        handleReferrerDetails(details);
                        if (callback != null) {
                            callback.onSuccess(details.getInstallReferrer());
                        }
                    } catch (RemoteException e) {
                        Logger.error("InstallReferrerHelper", e);
                    }
                    client.endConnection();
                } else {
                    Logger.warn("InstallReferrerHelper", "onReferrerClientError. error: " + responseCode);
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Logger.warn("InstallReferrerHelper", "onInstallReferrerServiceDisconnected()");
            }
        });
    }

    private static void handleReferrerDetails(ReferrerDetails details) {
        final String referrerUrl = details.getInstallReferrer();
        Logger.info("InstallReferrerHelper", "referrerUrl: " + referrerUrl);
        Prefs.getPrefs().put("install_referrer", referrerUrl);
        if (!TextUtils.isEmpty(referrerUrl)) {
            HashMap<String, String> events = parseReferrerParams(referrerUrl);
            EventLogger.logWithParams(AppContext.getAppContext(), "Base", events, "Referrer");

            String utmContent = events.get("utm_content");
            if (!TextUtils.isEmpty(utmContent)) {
                sendUtmInstallEvent(utmContent);
            }
        }
    }

    /**
     * Splits on & and then on the first =, and URL-decodes both halves as UTF-8. A part without =
     * maps to an empty value. A repeated key keeps its last value but its first position in the
     * LinkedHashMap. Example: a=1&b=x%3Dy&c gives a→1, b→x=y, c→"". Any exception, such as a bad %
     * escape or a null url, stops parsing, and the entries collected so far are returned, so the
     * result is never null.
     */
    @NonNull
    public static HashMap<String, String> parseReferrerParams(String url) {
        HashMap<String, String> events = new LinkedHashMap<>();
        try {
            String[] parts = url.split("&");
            for (String part : parts) {
                String[] keyValue = part.split("=", 2);
                events.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        } catch (Exception ignore) {
        }
        return events;
    }

}
