/*
 * Turns the intent that started the flash screen into an intent that opens StyleActivity. It
 * copies deep links, push payloads, a tab index and an ad flag onto one launchIntent, which every
 * parse step writes to. parseIntent is the entry point: it reports how the app was opened, tries a
 * dynamic link, then walks the extras, returning early when a link is handled. handleDynamicLink
 * can hold the calling thread while DeepLink resolves the URI. The other methods track permission
 * prompts in Prefs and a static flag, clear old sticker folders once, and log deep-link
 * attribution.
 */
package com.bratelio.sticker.moudle.flash;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.bratelio.sticker.moudle.main.StyleActivity;

import app.ads.PageChangeAd;
import app.ads.PermissionHelper;

import app.util2.FileUtils;
import app.util2.UriUtils;
import app.util2.CollectionUtils;
import app.util2.StringUtils;
import app.util2.ThreadUtils;

import app.analytics.EventLogger;
import app.sticker.ActivityFlags;
import app.sticker.api.OnlinePackApi;
import app.store.Prefs;
import app.config.ConfigLoader;
import app.push2.WANotificationHelper;
import deeplink.DeepLink;
import deeplink.UrlCallback;
import logging.Logger;
import core.AppContext;
import config.ConfigArrays;
import com.bratelio.sticker.pack.StickerUriHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class FlashHelper {

    /**
     * Static, so it is shared by every helper in the process; once markNotificationRequested sets
     * it, shouldRequestNotification returns false without reading Prefs.
     */
    private static boolean notificationRequested;

    private final FlashActivity activity;
    /**
     * Built once per helper and filled in by parseIntent, handleShortLink and the dynamic-link
     * callback; a later put with the same key replaces the earlier value, so enable_ad starts true
     * and is set false when a link or push is handled.
     */
    private final Intent launchIntent;

    FlashHelper(FlashActivity activity, Handler handler) {
        this.activity = activity;
        this.launchIntent = new Intent(activity, StyleActivity.class);
    }

    /**
     * Returns true when the intent data is a short pack or sticker link, or when DeepLink resolves
     * it successfully. A URI whose last path segment is launch is only logged, with its first
     * segment as portal, and returns false without resolving.
     */
    private boolean handleDynamicLink(Intent i) {
        Uri uri = i.getData();
        if (handleShortLink(uri, "link")) {
            return true;
        }

        if (uri != null) {
            List<String> path = uri.getPathSegments();
            if (path != null && !path.isEmpty()) {
                String last = path.get(path.size() - 1);
                if ("launch".equals(last)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("portal", path.get(0));
                    EventLogger.logWithParams(AppContext.get(), "DeepLink_From_Launch", map);
                    return false;
                }
            }
        }

        // A gate with count one is released by either callback, so the wait ends as soon as the
        // resolver answers; result keeps its false default if no answer comes in time.
        final ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        final AtomicBoolean result = new AtomicBoolean(false);
        UrlCallback callback = new UrlCallback() {
            @Override
            public void onSuccess(@NonNull Pair<Boolean, Uri> pair) {
                Logger.log("FlashHelper", "parseDynamicLink onResponse pair = " + pair);
                Uri uri = pair.second;
                // Only a success flag with a non-null URI counts; for example a resolved /p/abc
                // imports pack abc and sets link_type to dynamic_p, while an empty path gives
                // plain dynamic_.
                if (pair.first && uri != null) {
                    List<String> path = uri.getPathSegments();
                    if (path.size() >= 2 && TextUtils.equals(path.get(0), "p") && !TextUtils.isEmpty(path.get(1))) {
                        importPack(path.get(0), path.get(1));
                    }
                    launchIntent.putExtra("deep_link", uri);
                    launchIntent.putExtra("link_type", "dynamic_" + (path.isEmpty() ? "" : path.get(0)));
                    Logger.log("FlashHelper", "parseDynamicLink: " + uri);
                    result.set(true);
                } else {
                    result.set(false);
                }
                gate.release();
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                Logger.log("FlashHelper", "parseDynamicLink onFail");
                result.set(false);
                gate.release();
            }
        };
        DeepLink.INSTANCE.resolveTarget(uri, callback);
        // wait for the dynamic link result, at most 3 seconds
        gate.await(3000L);
        // Read after the wait, so a callback that arrives after the timeout does not change the
        // value returned here.
        return result.get();
    }

    /**
     * Skips the load when StickerUriHelper already finds the pack id locally; otherwise asks
     * OnlinePackApi for the pack info, passing the path type such as p.
     */
    private void importPack(String type, String id) {
        if (StickerUriHelper.find(AppContext.get(), id) != null) {
            return;
        }
        OnlinePackApi.loadPackInfo(id, type, 0L);
    }

    // only pack and sticker links count as handled
    private boolean handleShortLink(Uri uri, String from) {
        // Needs at least two segments and a non-empty second one; the first segment picks
        // link_type as from plus _short_ plus that letter, so a pushed /s/42 with from push gives
        // push_short_s. The letters u, c, q, m and b still copy deep_link and link_type onto
        // launchIntent before the method returns false.
        if (uri != null && uri.getPathSegments().size() >= 2) {
            List<String> path = uri.getPathSegments();
            if (TextUtils.equals(path.get(0), "p") && !TextUtils.isEmpty(path.get(1))) {
                importPack(path.get(0), path.get(1));
                launchIntent.putExtra("deep_link", uri);
                launchIntent.putExtra("link_type", from + "_short_p");
                return true;
            } else if (TextUtils.equals(path.get(0), "s") && !TextUtils.isEmpty(path.get(1))) {
                launchIntent.putExtra("deep_link", uri);
                launchIntent.putExtra("link_type", from + "_short_s");
                return true;
            } else if (TextUtils.equals(path.get(0), "u") && !TextUtils.isEmpty(path.get(1))) {
                launchIntent.putExtra("deep_link", uri);
                launchIntent.putExtra("link_type", from + "_short_u");
            } else if (TextUtils.equals(path.get(0), "c") && !TextUtils.isEmpty(path.get(1))) {
                launchIntent.putExtra("deep_link", uri);
                launchIntent.putExtra("link_type", from + "_short_c");
            } else if (TextUtils.equals(path.get(0), "q") && !TextUtils.isEmpty(path.get(1))) {
                launchIntent.putExtra("deep_link", uri);
                launchIntent.putExtra("link_type", from + "_short_q");
            } else if (TextUtils.equals(path.get(0), "m") && !TextUtils.isEmpty(path.get(1))) {
                launchIntent.putExtra("deep_link", uri);
                launchIntent.putExtra("link_type", from + "_short_m");
            } else if (TextUtils.equals(path.get(0), "b") && !TextUtils.isEmpty(path.get(1))) {
                launchIntent.putExtra("deep_link", uri);
                launchIntent.putExtra("link_type", from + "_short_b");
            }
        }
        return false;
    }

    /**
     * Classifies how the app was opened. MAIN with no extras is launcher; MAIN with a push key is
     * push and forces an ad preload; MAIN with other extras is launcher_other. VIEW is split by
     * the data URI prefix, and any other action is other. A null intent or an empty action logs
     * nothing.
     */
    private void reportPortal(Intent i) {
        if (i == null) {
            return;
        }

        String action = i.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        String portal;
        if (StringUtils.containsAny(action, "android.intent.action.MAIN")) {
            Bundle extras = i.getExtras();
            portal = "push";
            if (extras != null) {
                if (!CollectionUtils.containsSafe(extras.keySet(), "google.message_id")
                        && !CollectionUtils.containsSafe(extras.keySet(), "push")) {
                    portal = "launcher_other";
                } else {
                    PageChangeAd.forcePreload();
                }

            } else {
                portal = "launcher";
            }
        } else if (StringUtils.containsAny(action, "android.intent.action.VIEW")) {
            // A missing data URI becomes unknown, which matches no prefix and lands in view_other.
            String href = i.getData() != null ? i.getData().toString() : "unknown";

            if (StringUtils.startsWith(href, "https://site-a.example")
                    || StringUtils.startsWith(href, "http://site-b.example")
                    || StringUtils.startsWith(href, "http://site-b.example")) {
                portal = "http";
            } else if (StringUtils.startsWith(href, "meme://site-b.example")) {
                portal = "meme";
            } else {
                portal = "view_other";
            }
        } else {
            portal = "other";
        }

        // The same portal value is logged twice, once as an event label and once as a parameter.
        if (!StringUtils.isEmpty(portal)) {
            EventLogger.logEvent(activity, "Flash", "Portal", portal);
        }
        EventLogger.logWithParams(activity, "Flash",
                EventLogger.newParamsBuilder().put("portal", portal).build(), "Portal");
    }

    /**
     * Deletes the stickers/export and stickers/import folders under external storage only when the
     * clean_dir first-show flag allows it and write permission is held; any exception is swallowed
     * so startup goes on.
     */
    void cleanDirs() {
        try {
            if (ActivityFlags.isFirstShowOnce("clean_dir")) {
                if (PermissionHelper.hasWriteStoragePermission()) {
                    String fs = File.separator;
                    FileUtils.deletePath(Environment.getExternalStorageDirectory() + fs + "stickers/export");
                    FileUtils.deletePath(Environment.getExternalStorageDirectory() + fs + "stickers/import");
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Sets the process-wide flag and increments the stored counter that shouldRequestNotification
     * compares with the configured limit.
     */
    void markNotificationRequested() {
        notificationRequested = true;
        Prefs.get().increment("notification_permission_requested_count");
    }

    /**
     * Asks only on Android 13 or later, only before this process has asked, only while the stored
     * count is below the configured limit, and only if the permission is missing; with a limit of
     * 2 and a stored count of 2 it returns false.
     */
    boolean shouldRequestNotification() {
        if (!notificationRequested) {
            int count = Prefs.get().getInt("notification_permission_requested_count");
            int permissionCount = ConfigLoader.getInstance().getFlashNotiRequestCount();
            if (count < permissionCount && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return !PermissionHelper.hasPermission(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        return false;
    }

    /**
     * The stored flash_request_permission flag, set by markFlashPermissionRequested, stops further
     * storage prompts even while the permission is still missing.
     */
    boolean shouldRequestStorage() {
        if (Prefs.get().getBoolean("flash_request_permission")) {
            return false;
        }

        return !PermissionHelper.hasWriteStoragePermission();
    }

    /**
     * Order matters here. The portal report and the enable_ad default come first. A handled
     * dynamic link returns before any extras are read, and a handled pushed short link returns
     * before push_action, ad_skip and index are copied. A null intent returns launchIntent with
     * enable_ad set to true.
     */
    Intent parseIntent(Intent intent) {
        // Report
        reportPortal(intent);
        launchIntent.putExtra("enable_ad", true);
        if (intent == null) {
            return launchIntent;
        }
        String portal = intent.getStringExtra("portal");
        // WASession clicks log the label, with No label as the default, and dismiss the
        // notification before link handling goes on.
        if ("WASession".equals(portal)) {
            String label = intent.getStringExtra("label");
            if (TextUtils.isEmpty(label)) {
                label = "No label";
            }

            Map<String, String> params = new HashMap<>();
            params.put("portal", label);
            EventLogger.logWithParams(activity, "WA", params, "Session", "Push", "Click");
            WANotificationHelper.dismiss(activity);
        }

        // A handled dynamic link disables the ad and skips every extras check below.
        if (handleDynamicLink(new Intent(intent))) {
            Map<String, String> params = EventLogger.newParamsBuilder()
                    .put("from", "dynamic_link")
                    .build();
            EventLogger.logWithParams(activity, "Flash", params, "Open");
            launchIntent.putExtra("enable_ad", false);
            return launchIntent;
        }

        // An intent without extras is a plain launch, logged with from set to launch.
        if (intent.getExtras() != null && intent.getExtras().keySet() != null) {
            if (intent.getExtras().keySet().contains("toSearch")) {
                EventLogger.logEvent(activity,"Noti","Pin","Click");
                launchIntent.putExtra("toSearch", intent.getStringExtra("toSearch"));
                // The tab index defaults to tabIndexes[1] when the extra is missing, while the
                // later index copy defaults to tabIndexes[0].
                launchIntent.putExtra("index", intent.getIntExtra("index", ConfigArrays.tabIndexes[1]));
                Map<String, String> params = EventLogger.newParamsBuilder()
                        .put("from", "noti_pin")
                        .build();
                EventLogger.logWithParams(activity, "Flash", params, "Open");
                Prefs.get().put("toSearch", Boolean.TRUE);
            }
            if (intent.getExtras().keySet().contains("pack_active")) {
                // Written to AppContext on every launch with extras, so an earlier true value is
                // reset to false when pack_active is absent.
                AppContext.put("pack_active_opening", Boolean.TRUE);
                EventLogger.logEvent(activity, "Noti", "Active", intent.getExtras().getString("pack_active", "pack"), "Open");
            } else {
                AppContext.put("pack_active_opening", Boolean.FALSE);
            }

            if (intent.getExtras().containsKey("from_recall")) {
                intent.getExtras().remove("from_recall");
                EventLogger.logEvent(activity, "Noti", "Recall", "Open");
            }

            // The pushed deep_link string is parsed and routed with from set to the intent's
            // portal, or push when there is none; parse errors are ignored and processing falls
            // through to the push extras.
            if (intent.getExtras().keySet().contains("deep_link")) {
                try {
                    Logger.log("FlashHelper", "parseIntent: " + intent.getExtras().getString("deep_link"));
                    String from = "push";
                    if (!TextUtils.isEmpty(portal)) {
                        from = portal;
                    }
                    Uri uri = UriUtils.parseUri(intent.getExtras().getString("deep_link"));
                    if (handleShortLink(uri, from)) {
                        EventLogger.logEvent(activity, "Flash", "Deep", "Link", "Open");
                        Map<String, String> params = EventLogger.newParamsBuilder().put("portal", from).build();
                        EventLogger.logWithParams(activity, "Flash", params, "Open");
                        launchIntent.putExtra("enable_ad", false);
                        return launchIntent;
                    }
                } catch (Exception ignore) {
                }
            }

            // Both keys must be present; the push payload is forwarded and the ad disabled, but
            // unlike a handled link the method keeps going to ad_skip and index.
            if (intent.getExtras().keySet().contains("push_action")
                    && intent.getExtras().keySet().contains("push_content")) {
                launchIntent.putExtra("push_action", intent.getExtras().getString("push_action"));
                launchIntent.putExtra("push_content", intent.getExtras().getString("push_content"));
                launchIntent.putExtra("enable_ad", false);
                Map<String, String> params = EventLogger.newParamsBuilder()
                        .put("from", "push")
                        .build();
                EventLogger.logWithParams(activity, "Flash", params, "Open");
                EventLogger.logEvent(activity, "Noti", "Clicked");
            }

            // ad_skip can only turn the ad off; a false value leaves the earlier setting as it is.
            if (intent.getExtras().keySet().contains("ad_skip")) {
                if (intent.getExtras().getBoolean("ad_skip", false)) {
                    launchIntent.putExtra("enable_ad", false);
                }
            }

            if (intent.getExtras().keySet().contains("index")) {
                launchIntent.putExtra("index",
                        intent.getIntExtra("index", ConfigArrays.tabIndexes[0]));
            }
        } else {
            Map<String, String> params = EventLogger.newParamsBuilder().put("from", "launch").build();
            EventLogger.logWithParams(activity, "Flash", params, "Open");
            return launchIntent;
        }

        // The final open event uses the portal extra when it is set, otherwise launch.
        String from = "launch";
        if (!TextUtils.isEmpty(portal)) {
            from = portal;
        }
        Map<String, String> params = EventLogger.newParamsBuilder().put("from", from).build();
        EventLogger.logWithParams(activity, "Flash", params, "Open");

        return launchIntent;
    }

    /**
     * Reads the deep_link URI that parseIntent put on the launch intent and logs its scheme,
     * resource kind and id. First segments p, s and b become pack, sticker and bookmark, and other
     * segments are logged unchanged. A path with fewer than two segments throws inside the try, so
     * nothing is logged.
     */
    public void reportDeepLink(Intent i) {
        if (i == null) {
            return;
        }

        Uri uri = i.getParcelableExtra("deep_link");
        if (uri == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        try {
            // http and https are both reported as "http"
            String type = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            if ("http".equals(type) || "https".equals(type)) {
                type = "http";
            }

            List<String> path = uri.getPathSegments();
            String res = path.get(0);
            if ("p".equals(res)) {
                res = "pack";
            } else if ("s".equals(res)) {
                res = "sticker";
            } else if ("b".equals(res)) {
                res = "bookmark";
            }

            String id = path.get(1);
            // Prefers the raw data string of the activity's own intent and falls back to the
            // deep_link URI.
            String link = activity.getIntent().getDataString();
            if (link == null) {
                link = uri.toString();
            }

            Logger.log("FlashHelper", "# reportDeepLink--> type:" + type + ";res:" + res + ";shortId:" + id + ";link:" + link);
            Map<String, String> params = EventLogger.newParamsBuilder()
                    .put("type", type).put("res", res).put("id", id).put("link", link).build();
            EventLogger.logWithParams(activity, "Attribute_Link", params);
        } catch (Exception ignore) {
        }
    }

    void markFlashPermissionRequested() {
        Prefs.get().put("flash_request_permission", Boolean.TRUE);
    }
}
