package com.bratelio.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.startup.InitializationProvider;

import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import adconfig.AdConfig;
import admanager.AdManager;
import ads.AdInfo;
import ads.AdPlacements;
import event.AppEvent;
import event.AppEventBus;
import testing.TestApp;

/** The app going to the background and coming back: the app-open ad on return. */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleObserverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Activity> screen;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.telegramsticker.tgsticker.firebaseinitprovider");
        // The manifest's startup provider starts ProcessLifecycleOwner, which MainApplication observes.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.telegramsticker.tgsticker.androidx-startup");
        screen = Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearNextStartedActivities();
    }

    private static void threshold(long millis) {
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), Map.of("open_ad_pause_threshold", millis));
    }

    private static void openAdReady() throws InterruptedException {
        AdInfo info = AdConfig.getOpenAdInfo(AdPlacements.getOpenAdPlacement());
        for (int i = 0; i < 2000 && (!AdManager.isInitFinished() || AdManager.getInstance().getAd(info, false) == null); i++) {
            AdManager.getInstance().preload(info);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The app to the background (the process stops 700 ms after its last screen) and back; the screen started then, if any. */
    private Intent awayAndBack() {
        screen.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.restart().resume();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * One test: ProcessLifecycleOwner and the startup initializer are process singletons, bound to
     * the first test's application.
     */
    @Test
    public void aReturnAfterThePauseThresholdShowsTheAppOpenAdThroughTheSplash() throws Exception {
        openAdReady();
        assertNull("back within the 30 s threshold", awayAndBack());
        threshold(0L);
        // The guide page posts code 900: the next return skips the ad, the one after shows it.
        AppEventBus.getInstance().post(new AppEvent(900, "guide_reading"));
        assertNull(awayAndBack());
        Intent next = awayAndBack();
        assertEquals(FlashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("OpenAd", next.getStringExtra("portal"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
