/*
 * Decides whether to show an app-open ad when the whole app comes back to the foreground, and
 * tracks which activity is on screen to support that decision. One instance gets two kinds of
 * events: process-level lifecycle events through its annotated methods, and per-activity callbacks
 * through the registration in its constructor. Both paths share the skip flag, the ad-showing flag
 * and the PRE_IS_FN_ACTIVITY value in AppContext. On a return to the foreground it launches
 * FlashActivity with portal "OpenAd" only if no ad screen is up, no skip is pending, ads are
 * initialised, the absence was long enough and saf_hint is not set. Ad screens are finished when
 * they stop and then arm a one-time skip, and an AppEvent with code 900 arms the same skip.
 */
package com.bratelio.sticker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity;
import com.facebook.ads.AudienceNetworkActivity;
import com.fyber.inneractive.sdk.activities.InneractiveBaseActivity;
import com.fyber.inneractive.sdk.activities.InneractiveRichMediaVideoPlayerActivityCore;
import com.google.android.gms.ads.AdActivity;
import com.inmobi.ads.rendering.InMobiAdActivity;
import com.mbridge.msdk.activity.MBCommonActivity;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;
import com.vungle.ads.internal.ui.VungleActivity;
import com.bratelio.sticker.moudle.flash.FlashActivity;

import app.ads.PackNotiHelper;
import app.ads.PageChangeAd;

import app.util2.ImageLoader;

import app.analytics.EventLogger;

import admanager.AdManager;
import ads.AdPlacements;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import adconfig.AdConfig;
import adconfig.PreviewGate;

import event.AppEvent;
import event.EventBus;
import event.EventListener;

import logging.Logger;

import app.nav.ContentOpener;
import app.nav.UriRouter;

import core.AppContext;

import ads.AdInfo;
import ads.AdWrapper;

import app.push2.PushRecallHelper;

import rx.disposable.CompositeDisposable;
import rx.disposable.Disposable;

/**
 * 生命周期监听
 */
public class AppLifecycleObserver implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * 上次后退至后台的时间
     */
    private long pauseTime = 0;
    /**
     * One-shot flag: it is set when an ad screen is finished on stop or when an AppEvent with code
     * 900 arrives. The next onStart that reaches its check consumes it, so only one open ad is
     * suppressed.
     */
    private final AtomicBoolean skipOpenAd = new AtomicBoolean(false);
    /**
     * True while an AdActivity is resumed. It is cleared when that activity is destroyed or when
     * the app stops, so a stale true value cannot block open ads after the next trip to the
     * background.
     */
    private final AtomicBoolean adActivityShowing = new AtomicBoolean(false);
    /**
     * Holds the event-bus subscription; it is null before onCreate and after release.
     */
    private CompositeDisposable eventSubscription;

    /**
     * Reads the flag kept in AppContext; a missing or non-Boolean value counts as false.
     */
    public static boolean isFnActivity() {
        Object o = AppContext.get("PRE_IS_FN_ACTIVITY");
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        return false;
    }

    private final Application application;

    /**
     * Registering here means per-activity callbacks start as soon as the object exists, even
     * before it is added as a process lifecycle observer.
     */
    public AppLifecycleObserver(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        PageChangeAd.reset();
        initEventSubscription();
    }

    private void finishAdActivity(Activity activity) {
        if (isAdActivity(activity)) {
            // The saved intent is replayed only when the ad screen is already closing and a
            // preview was deferred. It uses the application context because the ad activity is
            // going away, and the gate is then cleared so the replay happens once.
            if (activity.isFinishing() && PreviewGate.isPending()) {
                ContentOpener.resumeLastIntent(application);
                PreviewGate.setPending(false);
            }
            activity.finish();
            // Arms the skip so that coming back from an ad screen does not at once trigger an open
            // ad.
            skipOpenAd.set(true);
        }
    }

    private void attachFragmentManager(FragmentManager fm) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        PackNotiHelper.INSTANCE.prepare();
        PackNotiHelper.INSTANCE.cancelDownloadWork();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        paused = false;
        // pauseTime starts at 0, so on the first start elapsed is the full current epoch time
        // rather than a pause length. After a stop at time T, a start at T+5000 gives an elapsed
        // value of 5000.
        final long elapsed = System.currentTimeMillis() - pauseTime;
        Logger.d("AppLifecycle", "onStart: is add init finished => " + AdManager.isInitFinished() + "; pauseTime=" + elapsed);
        // The guards run in this order. Because the skip flag is consumed only when its check is
        // reached, a skip armed while an ad screen is showing lasts until the following start.
        if (adActivityShowing.get()) {
            return;
        }
        if (skipOpenAd.getAndSet(false)) {
            return;
        }
        if (!AdManager.isInitFinished()) {
            return;
        }
        // For example, with a threshold of 30000, an absence of 5000 ms returns here while one of
        // 60000 ms goes on.
        if (elapsed < AdConfig.getPauseThreshold()) {
            return;
        }
        if (AppContext.get("saf_hint") instanceof Boolean && ((Boolean) AppContext.get("saf_hint"))) {
            return;
        }
        Logger.d("AppLifecycle", "onStart: check And Show AppOpenAd");
        final AdInfo adInfo = AdConfig.getOpenAdInfo(AdPlacements.getOpenAdPlacement());
        // The pool is prepared for the open-ad placement before a cached ad is fetched; the
        // trigger event below records whether the fetch hit the cache.
        AdManager.getAdPool().prepare(adInfo);
        final AdWrapper openAd = AdManager.getAdPool().fetch(adInfo, false);
        {
            HashMap<String, String> params = new LinkedHashMap<>();
            params.put("hit_cache", String.valueOf(openAd != null));
            EventLogger.logEvent(application, "AD_OpenAd_Trigger", params);
        }
        if (openAd == null) {
            Logger.d("AppLifecycle", "onStart: OpenAd not found");
            // Reports the miss to the pool and shows nothing this time.
            AdManager.getAdPool().onOpenAdNotFound(adInfo);
            return;
        }
        try {
            // Set before the launch so that isFnActivity already reads true while FlashActivity is
            // starting.
            AppContext.put("PRE_IS_FN_ACTIVITY", true);
            Logger.d("AppLifecycle", "onStart: OpenAd found, showing...");
            Intent intent = new Intent(application, FlashActivity.class);
            intent.putExtra("portal", "OpenAd");
            // NEW_TASK is required because the start comes from the application context, not from
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(application, intent, null);
        } catch (Throwable e) {
            Logger.e("AppLifecycle", "onStart: ", e);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.d("AppLifecycle", "onStop...");
        // Recorded here so the next onStart can measure how long the app stayed in the background.
        pauseTime = System.currentTimeMillis();
        adActivityShowing.set(false);
        ImageLoader.clearImageCache();

        PackNotiHelper.INSTANCE.refresh();
        PackNotiHelper.INSTANCE.scheduleDownloadWork();

        PushRecallHelper.INSTANCE.startRecallJob();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        paused = true;
    }

    /**
     * Process-wide flag shared through a static field: set at process pause and cleared at process
     * start.
     */
    public static boolean paused;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger.d("AppLifecycle", "onDestroy...");
        releaseEventSubscription();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Logger.d("AppLifecycle", "onActivityCreated: " + activity);
        Intent intent = activity.getIntent();
        if (intent != null) {
            Logger.d("AppLifecycle", "activity intent = " + intent);
        }
        // The flag follows the most recently created activity: true for AdActivity or
        // FlashActivity, false otherwise.
        if (activity instanceof AdActivity || activity instanceof FlashActivity) {
            AppContext.put("PRE_IS_FN_ACTIVITY", true);
        } else {
            AppContext.put("PRE_IS_FN_ACTIVITY", false);
        }
        // FlashActivity returns early and never triggers ad preloading here; every other activity
        // that is created calls preloadAds.
        if (activity instanceof FlashActivity) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            attachFragmentManager(((FragmentActivity) activity).getSupportFragmentManager());
        }
        AdManager.preloadAds(AppContext.getContext());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Logger.d("AppLifecycle", "onActivityStarted: " + activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // UriRouter counts as ready only while some activity is resumed; onActivityPaused turns it
        // off again.
        UriRouter.setReady(true);
        // Only AdActivity sets the showing flag; the other ad SDK screens that isAdActivity
        // recognises do not.
        if (activity instanceof AdActivity) {
            adActivityShowing.set(true);
        }
        // A deferred preview is replayed only on an ordinary screen, with that activity as
        // context. The gate is then cleared so the replay happens once.
        if (activity instanceof FlashActivity || isAdActivity(activity)) {
            return;
        }
        if (PreviewGate.isPending()) {
            ContentOpener.resumeLastIntent(activity);
            PreviewGate.setPending(false);
        }
        onActivityShown(activity);
    }

    private void onActivityShown(Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        UriRouter.setReady(false);
        Logger.d("AppLifecycle", "onActivityPaused: " + activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Logger.d("AppLifecycle", "onActivityStopped: " + activity);
        // Applies the same flag rule as onActivityCreated, this time to the activity being
        // stopped.
        if (activity instanceof AdActivity || activity instanceof FlashActivity) {
            AppContext.put("PRE_IS_FN_ACTIVITY", true);
        } else {
            AppContext.put("PRE_IS_FN_ACTIVITY", false);
        }
        // Activities that are not ad screens pass through finishAdActivity untouched.
        finishAdActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Logger.d("AppLifecycle", "onActivityDestroyed: " + activity);
        if (activity instanceof AdActivity) {
            adActivityShowing.set(false);
        }
    }

    private void initEventSubscription() {
        // Releasing first keeps a repeated onCreate from leaving an earlier subscription alive.
        releaseEventSubscription();
        eventSubscription = new CompositeDisposable();
        EventBus.getDefault().observe(AppEvent.class).subscribe(new EventListener<AppEvent>() {
            @Override
            public void onNext(AppEvent event) {
                Logger.d("AppLifecycle", "onNext: code=" + event.getCode() + "; msg=" + event.getMessage());
                if (event.getCode() == 900) {
                    skipOpenAd.set(true);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Each disposable goes into the current composite so that releaseEventSubscription
                // can cancel it.
                eventSubscription.add(disposable);
            }
        });
    }

    private void releaseEventSubscription() {
        if (eventSubscription == null) {
            return;
        }
        // A live composite is cleared and then disposed; one that is already disposed is simply
        // dropped.
        if (!eventSubscription.isDisposed()) {
            eventSubscription.clear();
            eventSubscription.dispose();
        }
        eventSubscription = null;
    }

    /**
     * True for the fullscreen activity classes of several ad SDKs, including AdActivity;
     * FlashActivity is not counted.
     */
    private boolean isAdActivity(Activity activity) {
        return activity instanceof AdActivity || activity instanceof TTFullScreenVideoActivity
                || activity instanceof TTRewardExpressVideoActivity || activity instanceof AudienceNetworkActivity
                || activity instanceof AppLovinFullscreenActivity || activity instanceof MBRewardVideoActivity
                || activity instanceof MBCommonActivity || activity instanceof VungleActivity
                || activity instanceof InneractiveBaseActivity || activity instanceof InneractiveRichMediaVideoPlayerActivityCore
                || activity instanceof InMobiAdActivity;
    }
}
