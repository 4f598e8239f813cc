/*
 * Runs a main activity's startup and shutdown side work and routes incoming links into it.
 * activate schedules LittleBoyService, starts the Facebook deferred app-link fetch, starts the
 * sticker and pack helpers and WAIntentService, and sets the shared "main_actived" flag, which
 * deactivate removes. Links come from either the deferred app-link callback or a launch intent's
 * extras. In both cases they are posted through ThreadUtils.runDelayed, shown under a loading
 * indicator and passed to UriRouter.openUri with a source label.
 */
package app.quit;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.facebook.applinks.AppLinkData;
import app.util2.ThreadUtils;
import com.bratelio.sticker.data.external.WAIntentService;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.moudle.main.StyleActivity;

import app.ads.GmsUtils;
import app.ads.LocalStickerHelper;
import app.ads.PackBoxHelper;

import app.dialog.ActivityUtils;

import app.util2.CrashReporter;
import app.util2.ImageLoader;
import app.util2.UriUtils;

import ads.AdPlacements;
import admanager.AdManager;

import adconfig.AdConfig;

import logging.Logger;

import app.nav.ContentOpener;
import app.nav.TrackedActivity;
import app.nav.UriRouter;

import core.AppContext;

import task.Task;

public class StartupHelper {

    private TrackedActivity activity;

    public StartupHelper(TrackedActivity activity) {
        this.activity = activity;
    }

    /**
     * A failure to start the service is logged and sent to CrashReporter rather than thrown, so
     * activate still goes on to set the flag and log GMS availability.
     */
    private void startWAService() {
        try {
            Intent serviceIntent = new Intent(activity, WAIntentService.class);
            activity.startService(serviceIntent);
        } catch (Throwable e) {
            Logger.error("MainHelper", "startService: ", e);
            CrashReporter.logException(e);
        }
    }

    public void activate() {
        LittleBoyService.scheduleStart(activity, 15000L);
        fetchDeferredLink();

        LocalStickerHelper.scheduleReportLoad();
        PackBoxHelper.init();

        startWAService();
        AppContext.put("main_actived", Boolean.TRUE);
        GmsUtils.logGmsAvailability(activity);
    }

    public void deactivate() {
        AppContext.remove("main_actived");
        ImageLoader.clearImageCache();
    }

    /**
     * Preloads two ad configs, the main-quit placement and "sgb1", but only when
     * AdManager.getInstance returns an instance.
     */
    public void reportEvent() {
        AdManager manager = AdManager.getInstance();
        if (manager != null) {
            manager.preload(AdConfig.of(AdPlacements.mainQuit()), AdConfig.of("sgb1"));
        }
    }

    /**
     * Callback for fetchDeferredLink; returns without showing anything when no data or no target
     * URI arrived.
     */
    private void handleAppLinkData(AppLinkData data) {
        if (data == null || data.getTargetUri() == null) {
            return;
        }
        openDeepLink(data.getTargetUri().toString());
    }

    /**
     * An empty link is rejected before the loader appears, so no loader is left on screen for it.
     */
    private void openDeepLink(final String link) {
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(link)) {
                    return;
                }

                ActivityUtils.showLoading(activity, false);
                ThreadUtils.sleepOffMainThread(500L);

                String navigatedUri = link.replace("memesticker", "https");
                Uri actionUri = UriUtils.parseUri(navigatedUri);

                UriRouter.openUri(activity, actionUri, "fb_deeplink");
                ActivityUtils.hideLoading(activity, 1000L);
            }
        }, 0L);
    }

    /**
     * Checks in a fixed order: a Uri under "deep_link" wins and returns early; otherwise, for a
     * StyleActivity, a selected pack is opened and then a saved-tab request is applied, and both
     * can run in one call.
     */
    public void handleIntent(Intent launchIntent) {
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                if (launchIntent == null) {
                    return;
                }

                if (launchIntent.getParcelableExtra("deep_link") instanceof Uri) {
                    ActivityUtils.showLoading(activity, false);
                    ThreadUtils.sleepOffMainThread(500L);

                    String linkType = launchIntent.getStringExtra("link_type");
                    if (TextUtils.isEmpty(linkType)) {
                        linkType = "intent";
                    }

                    Uri actionUri = launchIntent.getParcelableExtra("deep_link");
                    UriRouter.openUri(activity, actionUri, linkType);
                    // Removing the extra means a later handleIntent with the same Intent object
                    // skips this branch instead of opening the link twice.
                    launchIntent.removeExtra("deep_link");

                    ActivityUtils.hideLoading(activity, 1000L);
                    return;
                }

                if (activity instanceof StyleActivity && launchIntent.hasExtra("pe_selected_pack")) {
                    Parcelable localPack = launchIntent.getParcelableExtra("pe_selected_pack");
                    ContentOpener.openPackObject(activity, localPack, "local_list");
                    // Clears the activity's stored intent, but launchIntent keeps its extras, so
                    // the pe_save_show check below still sees them.
                    activity.setIntent(null);
                }

                if (activity instanceof StyleActivity && launchIntent.hasExtra("pe_save_show")) {
                    int subTab = launchIntent.getIntExtra("pe_save_show", 0);
                    activity.setIntent(null);
                    ((StyleActivity) activity).selectMineSubTab(subTab);
                }
            }
        }, 0L);
    }

    public void fetchDeferredLink() {
        try {
            AppLinkData.fetchDeferredAppLinkData(activity, this::handleAppLinkData);
        } catch (Exception e) {
            //do nothing
        }
    }
}
