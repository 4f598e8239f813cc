/*
 * Application entry point that starts ad setup and splits start-up work by process. The main
 * process installs AppLifecycleObserver on the process lifecycle, sets up attribution and push,
 * sets analytics user properties and schedules a background task. Other processes initialise a
 * lite cache, Firebase and hidden-API access, then run a smaller background task. Both paths run
 * pending TaskScheduler work and start LittleBoyService when offline. The user_lifetime property
 * is computed from the install time; if that boundary is still ahead, a delayed main-thread post
 * updates it later.
 */
package com.bratelio.sticker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.work.Configuration;

import com.google.firebase.analytics.FirebaseAnalytics;
import app.util2.ThreadUtils;
import com.calrolin.user.UidTracker;
import com.bratelio.sticker.initializer.FirebaseInitializer;
import com.bratelio.sticker.initializer.LiteCacheInitializer;
import com.bratelio.sticker.initializer.ProcessHelper;
import com.bratelio.sticker.littleboy.LittleBoyService;

import al.TaskScheduler;

import priviza.PriviZaHelper;

import app.analytics.EventLogger;

import app.util2.AppsFlyerConnector;
import app.util2.BackgroundInitializer;
import app.util2.NetworkStatus;

import app.util2.HiddenApiBypass;

import admanager.AdManager;

import java.util.HashMap;
import java.util.Map;

import ke.TaskRunner;

import app.consent.CmpHelper;

import kotlin.Unit;

import logging.Logger;

import app.sticker.UgcPackHelper;

import core.AppContext;

import app.config.ABTestFlag;
import app.config.ConfigLoader;

import task.Task;

import app.stickers.StickerPackCatalog;

import v3.BaseContextHelper;

import yh.BaseApplication;

import app.push2.PushChecker;
import app.push2.PushRecallHelper;

public class MainApplication extends BaseApplication implements Configuration.Provider {

    /**
     * Supplying this configuration lets WorkManager initialise on demand with default settings.
     */
    @Override
    @NonNull
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, before onCreate runs.
        BaseContextHelper.install(this);
        Log.d("MainApp", "App AttachBaseContext");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("MainApp", "onCreate");
        // Ad initialisation runs in every process, before the process check.
        AdManager.initAds();
        if (CmpHelper.isEeaUser()) {
            // For EEA users, preloading runs on a new plain thread so it does not hold up
            // onCreate.
            new Thread(MainApplication::preloadAds).start();
        }
        // The A/B flag lookup runs through TaskRunner; its result is logged inside the method.
        TaskRunner.execute(MainApplication::isFcmPushImportant);
        if (ProcessHelper.isMainProcess(this)) {
            initMainProcess();
            scheduleMainBackTask();
        } else {
            initSubProcess();
            scheduleSubBackTask();
        }
        // Runs in every process, after the process-specific setup.
        UidTracker.INSTANCE.fetchAdvertisingId();
    }

    private static void preloadAds() {
        AdManager.preloadAds(AppContext.getContext());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Any exception from trim handling is swallowed so a memory callback cannot crash the app.
        try {
            ProcessHelper.handleTrimMemory(level);
        } catch (Throwable ignored) {
        }
    }

    private void initMainProcess() {
        Logger.d("MainApp", "onMainProcessCreate");
        // Adding the observer makes ProcessLifecycleOwner send it foreground and background
        // events; its constructor also registers the per-activity callbacks.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this)); // 程序前后台的监听
        AppsFlyerConnector.connect(this);
        PushChecker.INSTANCE.init();
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        FirebaseAnalytics.getInstance(MainApplication.this).setUserProperty("push_enable", String.valueOf(enabled));
        Logger.d("MainApp", "isNotificationEnable : " + enabled);
        long lifetime = ConfigLoader.getInstance().getUserLifetimeDimension();
        long installTime = getFirstInstallTime();
        // Milliseconds until the install age reaches lifetime hours. With lifetime 24 and an
        // install 10 h ago, 86,400,000 − 36,000,000 = 50,400,000 (14 h), which gives "<24h" and a
        // delayed update. At 30 h old the result is −21,600,000, so "≥24h" is set at once.
        long nextChangeTime = lifetime * 3600*1000 - (System.currentTimeMillis() - installTime);
        Logger.d("NEXT_CHANGE_TIME", nextChangeTime + "");
        String lifeTimeEvent;
        if (nextChangeTime < 0) {
            lifeTimeEvent = "≥" + lifetime + "h";
        } else {
            lifeTimeEvent = "<" + lifetime + "h";
            // Handler() binds to the looper of the calling thread, here the main thread, so the
            // delayed update runs there if the process is still alive.
            new Handler().postDelayed(() -> sendLifetimeEvent(lifetime), nextChangeTime);
        }
        FirebaseAnalytics.getInstance(MainApplication.this).setUserProperty("user_lifetime", lifeTimeEvent);
        PushRecallHelper.INSTANCE.showPermissionNotice();
        // Catalog tracking events are forwarded to EventLogger through trackEvent.
        StickerPackCatalog.INSTANCE.setTrackListener(this::trackEvent);
    }
    private Unit trackEvent(String eventName, Map params, String adType, String adBelonging){
        // Copies params into a new HashMap before logging, and returns null where the Kotlin
        // listener type expects Unit.
        EventLogger.logWithParams(MainApplication.this, eventName, new HashMap(params), adType, adBelonging);
        return null;
    }

    private long getFirstInstallTime() {
        PackageManager packageManager = getPackageManager();
        String packageName = getPackageName();
        int flags = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
            // firstInstallTime is in epoch milliseconds. If the package lookup fails, 0 is
            // returned; the install age then equals the full current time and the lifetime bucket
            // becomes "≥".
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
    private void sendLifetimeEvent(long lifetime) {
        FirebaseAnalytics.getInstance(MainApplication.this).setUserProperty("user_lifetime", "≥" + lifetime + "h");
    }

    private void initSubProcess() {
        Logger.d("MainApp", "onSubProcessCreate");
        //初始化各子进程
        AppInitializer.getInstance(MainApplication.this).initializeComponent(LiteCacheInitializer.class);
        AppInitializer.getInstance(MainApplication.this).initializeComponent(FirebaseInitializer.class);
        HiddenApiBypass.unlockHiddenApi();
    }

    private void scheduleMainBackTask() {
        // 在后台做一些初始化
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                Logger.d("MainApp", "doMainBackTask");
                BackgroundInitializer.init();
                UgcPackHelper.reloadPackIds(true);
                // Online state is checked separately before and after the pending tasks.
                // PriviZaHelper starts only when online, and LittleBoyService only when offline at
                // the second check.
                if (NetworkStatus.isOnline()) {
                    PriviZaHelper.start(15_000);
                }
                TaskScheduler.getInstance().runPending();
                if (!NetworkStatus.isOnline()) {
                    LittleBoyService.startService(MainApplication.this, 15_000);
                }
            }
        }, 0);
    }

    private void scheduleSubBackTask() {
        // 在后台做一些初始化
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                Logger.d("MainApp", "doSubBackTask");
                TaskScheduler.getInstance().runPending();
                if (!NetworkStatus.isOnline()) {
                    LittleBoyService.startService(MainApplication.this, 15_000);
                }
            }
        }, 0);
    }

    /**
     * Returns whether the FCM push importance flag is on variant A; any exception while reading it
     * yields false.
     */
    private static boolean isFcmPushImportant() {
        try {
            boolean important = ABTestFlag.FCM_PUSH_IMPORTANCE.isVariantA();
            Log.d("MainAppFcm", "FcmPushImportanceIsB -> " + important);
            return important;
        } catch (Exception e) {
            Log.d("MainAppFcm", "FcmPushImportanceIsB -> Exception");
            return false;
        }
    }
}
