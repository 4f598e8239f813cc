/*
 * Runs the launch splash screen: it shows a loading view, initialises app services on a background
 * thread, and asks for notification (Android 13+) or storage permission when needed. It then shows
 * the consent form and hands off to FlashAdHelper for a launch ad. Two flags, loadDone (set by the
 * consent update callback) and permissionDone, must both be set before tryProceed continues, and
 * the proceeded flag makes sure it continues only once. FlashHandler messages from the timer and
 * the ad helper lead to startNextPage, which opens the next screen at most once and finishes this
 * one.
 */
package com.bratelio.sticker.moudle.flash;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.FacebookSdk;
import com.calrolin.user.UserManager;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.moudle.guide.GuidePageActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;

import app.ads.InstallReferrerHelper;
import app.ads.PackHelper;
import app.ads.PermissionHelper;
import app.ads.ShareHelper;

import app.analytics.EventLogger;
import app.config.ConfigLoader;
import app.consent.CmpHelper;
import app.nav.TrackedActivity;
import app.sticker.ActivityFlags;
import app.sticker.AppSession;
import app.sticker.PackPresetHelper;
import launch.LaunchTracker;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import splash.SplashStyle;
import splash.SplashView;
import startup.StartupTasks;
import app.util2.DebugUtils;
import util.DeviceUtils;
import app.util2.ImageLoader;
import app.util2.PackageUtils;
import app.util2.ViewUtils;

import app.util2.ThreadUtils;
import admanager.AdManager;
import com.tbruyelle.rxpermissions3.RxPermissions;
import core.AppContext;
import task.Task;
import task.UiTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.ElapsedTimer;
import logging.Logger;

/**
 * 该类用于跳转到主页的过渡，可加载广告
 * 主要进行一些初始化操作
 */
public class FlashActivity extends TrackedActivity {
    /**
     * Static, so "App Session Start" is logged once per process even if this activity is created
     * again.
     */
    public static AtomicBoolean sessionStarted = new AtomicBoolean(false);
    private static final String TAG = "FlashActivity";
    /**
     * Set while a permission dialog is open; FlashHandler drops every message that arrives in that
     * time.
     */
    private final AtomicBoolean permissionPending = new AtomicBoolean(false);
    private FlashHelper permissionHelper;
    private CmpHelper consentHelper;
    private FlashHandler uiHandler;
    private FlashAdHelper adHelper;
    private boolean adEnabled = true;
    private Intent nextIntent;
    /**
     * Guards startNextPage, which can be reached from the timer, from ad callbacks and from
     * onResume.
     */
    private volatile boolean nextStarted = false;
    private String portal = null;
    private volatile boolean permissionDone = false;
    private volatile boolean loadDone = false;
    private final AtomicBoolean proceeded = new AtomicBoolean(false);
    /**
     * Set when a permission request starts and never cleared here, so a launch that asked for
     * permission skips the fn1 ad in waitForLoadThenFinish.
     */
    private volatile boolean permissionRequesting = false;

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive; a
     * message that arrives after collection is ignored.
     */
    static class FlashHandler extends Handler {
        private final WeakReference<FlashActivity> activityRef;

        private FlashHandler(FlashActivity act) {
            this.activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            FlashActivity act = activityRef.get();
            if (act == null || act.permissionPending.get()) {
                return;
            }

            switch (msg.what) {
                // Flash timeout from waitForLoadThenFinish. While an ad is on screen it does
                // nothing and waits for an ad message (10002 or 10003) or onResume.
                case 10001: {
                    if (act.adHelper.isAdShown()) break;
                    removeMessages(10001);
                    act.startNextPage();
                    break;
                }
                // Sent by FlashAdHelper.scheduleNext when an ad closed or none could be shown; the
                // pending timeout is cleared so it cannot fire later.
                case 10002:
                    removeMessages(10001);
                    removeMessages(10002);
                    EventLogger.logEvent(AppContext.getContext(), "Flash", "Ad", "Next");
                    act.startNextPage();
                    break;
                // Sent when an ad failed to show or was dismissed.
                case 10003:
                    removeMessages(10001);
                    removeMessages(10002);
                    EventLogger.logEvent(AppContext.getContext(), "Flash", "Ad", "Skip");
                    act.startNextPage();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Returns true when the permission step can be skipped. On Android 13+ this depends only on
     * the helper's notification check. On older versions it is skipped if storage is already
     * granted or the helper says not to ask.
     */
    private boolean needsNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return !permissionHelper.shouldRequestNotification();
        } else {
            if (DeviceUtils.hasStoragePermission() || !permissionHelper.shouldRequestStorage()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The success flag is ignored; any consent update result counts as loaded.
     */
    private void onLoadDone(ElapsedTimer timer, boolean success) {
        loadDone = true;
        tryProceed(timer);
    }

    private void onPermissionDone(ElapsedTimer timer) {
        permissionDone = true;
        tryProceed(timer);
    }

    /**
     * Runs on a background thread (see startInitAsync). An exception anywhere after the consent
     * request still sets permissionDone, so the flow carries on once loading is done.
     */
    private void initApp() {
        ElapsedTimer timer = new ElapsedTimer();
        timer.start();

        try {
            // The consent update callback is what sets loadDone, so the gate in tryProceed opens
            // only after it reports back.
            consentHelper.requestUpdate(result ->
                    onLoadDone(timer, result));
        } catch (Exception ignore) {
        }

        try {
            LaunchTracker.Companion.onLaunch(getIntent());

            Logger.debug(TAG, "process: init app");
            UserManager.getInstance().loadUserFromCache();
            ImageLoader.initImageLoader(AppContext.getContext());

            // Ads are initialised early only when consent is already settled; otherwise
            // AdManager.init runs in the consent form callback.
            if (CmpHelper.isConsentSettled()) {
                AdManager.init(AppContext.getContext());
                adHelper.preloadDefaultAd();
            }

            DebugUtils.fetchFcmToken();
            DebugUtils.logAdvertisingId();
            DebugUtils.loadFirebaseToken();

            FacebookSdk.sdkInitialize(AppContext.getContext());
            AppSession.init(AppContext.getContext());
            ShareHelper.prepare();
            PackHelper.copyDefaultStickers();
            StartupTasks.run();
            PackPresetHelper.preparePackPresetData();
            permissionHelper.cleanDirs();
            LittleBoyService.startDelayed(FlashActivity.this, 15000L);

            Intent linkIntent = permissionHelper.parseIntent(getIntent());
            permissionHelper.reportDeepLink(linkIntent);
            // A deep link can turn off ads for this launch by passing enable_ad=false; without the
            // extra, ads stay on.
            adEnabled = linkIntent.getBooleanExtra("enable_ad", true);
            nextIntent = linkIntent;

            // Only when the remote config value is 1, logs whether WhatsApp is installed.
            if (FirebaseRemoteConfig.getInstance().getLong("stats_wa_stats") == 1) {
                boolean waInstalled = PackageUtils.isAppInstalled(AppContext.getContext(), "com.whatsapp");
                EventLogger.logWithParams(AppContext.getContext(), "Base",
                        EventLogger.newParamsBuilder()
                                .put("status", String.valueOf(waInstalled))
                                .build(), "WA", "Status");
            }

            if (needsNotificationPermission()) {
                permissionDone = true;
                tryProceed(timer);
            } else {
                requestNotificationPermission(() ->
                        onPermissionDone(timer));
            }

        } catch (Exception e) {
            Logger.error(TAG, "process: ", e);
            permissionDone = true;
            tryProceed(timer);
        }
    }

    private void setupLoadingViews() {
        AVLoadingIndicatorView loading = findViewById(R.id.loading);
        loading.setIndicatorColor(getResources().getColor(R.color.colorAccent));

        SplashView.Builder sis = new SplashView.Builder(this)
                .setStyle(new SplashStyle())
                .setDuration(3000L)
                .setSlogan(getString(R.string.slogan));
        // Splash animation lasts 3000 ms with the slogan, drawn into main_content.
        SplashView siView = sis.build();
        siView.show(findViewById(R.id.main_content));
    }

    private void tryProceed(ElapsedTimer timer) {
        // Both flags must be set, and the compare-and-set lets only the first caller through, even
        // when the two callbacks arrive on different threads.
        if (permissionDone && loadDone && proceeded.compareAndSet(false, true)) {
            // Moved to the UI thread because the consent form and the handler are used from there.
            runOnUiThread(() -> waitForLoadThenFinish(timer));
        }
    }

    private void startNextPage() {
        if (nextStarted) {
            return;
        }

        nextStarted = true;
        if (nextIntent == null) {
            nextIntent = new Intent(FlashActivity.this, StyleActivity.class);
        }

        Logger.debug(TAG, "startNextFinish: " + AppContext.getFlag("main_actived"));
        // Treated as dead unless a StyleActivity is still running and not finishing or destroyed.
        boolean activityDead = true;
        if (StyleActivity.currentActivity != null
                && !StyleActivity.currentActivity.isFinishing()
                && !StyleActivity.currentActivity.isDestroyed()) {
            activityDead = false;
        }

        // A new activity is started only when no live StyleActivity exists or the intent carries a
        // link_type or index target. Otherwise this screen just finishes and the running
        // StyleActivity shows again.
        boolean hasOuterTarget = activityDead
                || (nextIntent.getStringExtra("link_type") != null)
                || (nextIntent.getIntExtra("index", -1) != -1);

        // The next page is told to show an ad only if ads are enabled and none was already shown
        // here, so the user does not get two in a row.
        boolean showAd = adEnabled && !adHelper.isAdShown();
        nextIntent.putExtra("enable_ad", showAd);

        // NEW_TASK with CLEAR_TASK replaces the whole task, leaving no splash or old screens in
        // the back stack.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (ActivityFlags.isFirstIn() && !ActivityFlags.hasReadGuide() && isGuideNeeded()) {
            nextIntent.setComponent(new ComponentName(this, GuidePageActivity.class));
        }

        if (hasOuterTarget) {
            startActivity(nextIntent);
        }

        EventLogger.logEvent(this, "Flash", "Close");
        // Posted through the handler so the finish runs after the current message has been
        // handled.
        uiHandler.postDelayed(this::finishSelf, 0L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so it takes effect during the base class setup.
        setSkipInit(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        Logger.debug(TAG, "onCreate: Open");
        if (sessionStarted.compareAndSet(false, true)) {
            Logger.debug(TAG, "App_Session_Start");
            EventLogger.logEvent(this, "App", "Session", "Start");
        }

        setStatusBarVisible(false);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The portal extra is passed on to loadFnAd.
            portal = getIntent().getExtras().getString("portal");
            Logger.debug(TAG, "process: portal" + portal);
        }

        // The handler must exist before the helpers are built, because both helpers post to it.
        uiHandler = new FlashHandler(this);
        permissionHelper = new FlashHelper(this, uiHandler);
        adHelper = new FlashAdHelper(this, uiHandler);
        consentHelper = new CmpHelper(this);

        setupLoadingViews();
        startInitAsync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adHelper != null) {
            adHelper.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen after an ad was shown (for example after clicking it) goes
        // straight on to the next page.
        if (adHelper.isAdShown()) {
            startNextPage();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        InstallReferrerHelper.fetchInstallReferrer(this,
                FlashActivity::logInstallReferrer);
    }

    private boolean isGuideNeeded() {
        return false;
    }

    private static void logInstallReferrer(String referrer) {
        Logger.debug(TAG, "install referrer: " + referrer);
    }

    private void waitForLoadThenFinish(ElapsedTimer timer) {
        // The consent form callback always initialises ads, even if the form was not shown, so
        // later ad loads have a ready AdManager.
        consentHelper.showConsentForm(CmpHelper.getShowType(), new CmpHelper.ResultCallback() {
            @Override
            public void onResult(boolean promptSkipped, boolean verdictHold) {
                AdManager.init(AppContext.getContext());

                if (ViewUtils.isContextInvalid(FlashActivity.this)) {
                    return;
                }

                // Nanoseconds to milliseconds.
                long used = timer.elapsedNanos() / 1000 / 1000;
                Logger.debug(TAG, "process time used: " + used);

                long delay = 0;
                // The fn1 ad is loaded only when consent is not on hold and no permission was
                // requested. The timeout then fills the rest of the flash time: with a flash time
                // of 5000 ms and 1200 ms used, 10001 fires after 3800 ms. Otherwise the delay
                // stays 0 and the app moves on at once. A negative delay is treated by Handler as
                // 0.
                if (!verdictHold && !permissionRequesting) {
                    adHelper.loadFnAd(portal);
                    delay = ConfigLoader.getInstance().getFlashTime() - used;
                }

                adHelper.preloadDefaultAd();
                uiHandler.sendEmptyMessageDelayed(10001, delay);
            }
        });
    }

    private void finishSelf() {
        finish();
    }

    private void startInitAsync() {
        ThreadUtils.runInBackground(new Task() {
            @Override
            public void run() {
                initApp();
            }
        }, 0L);
    }

    @SuppressLint("CheckResult")
    private void requestNotificationPermission(Runnable callback) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                // Blocks handler messages until the user answers, so the timeout cannot leave the
                // screen while the dialog is open.
                permissionPending.set(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionRequesting = true;

                    EventLogger.logWithParams(FlashActivity.this, "Noti", EventLogger.newParamsBuilder().put("portal", "flash").build(), "Permission", "Show");
                    new RxPermissions(FlashActivity.this)
                            .request("android.permission.POST_NOTIFICATIONS")
                            .subscribe(granted -> onNotificationResult(callback, granted));
                } else {
                    permissionRequesting = true;
                    PermissionHelper.requestWriteStoragePermission(FlashActivity.this)
                            .subscribe(granted -> onStorageResult(callback, granted));
                }
            }

            private void onNotificationResult(Runnable callback, Boolean granted) throws Exception {
                EventLogger.logWithParams(FlashActivity.this, "Noti", EventLogger.newParamsBuilder().put("portal", "flash").build(), "Permission", granted ? "Allow" : "Deny");
                // Marks the request as made, so the helper can report it as already asked on a
                // later launch.
                permissionHelper.markNotificationRequested();
                permissionPending.set(false);
                callback.run();
            }

            private void onStorageResult(Runnable callback, Boolean granted) throws Exception {
                permissionHelper.markFlashPermissionRequested();
                permissionPending.set(false);
                EventLogger.logWithParams(FlashActivity.this, "Flash", EventLogger.newParamsBuilder().put("result", String.valueOf(granted)).build(), "Permission", "Result");
                callback.run();
            }
        }, 0L, 0L);
    }
}
