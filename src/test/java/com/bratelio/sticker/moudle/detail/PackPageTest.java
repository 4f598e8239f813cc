package com.bratelio.sticker.moudle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.android.gms.tasks.Task;
import com.telegramsticker.tgsticker.R;

import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import com.bratelio.sticker.moudle.report.ReportPageActivity;

import app.nav.ContentOpener;
import app.store.Prefs;
import app.util2.DebugUtils;
import core.AppContext;
import standin.BackendServer;

/** The pack page as the app opens it by a pack id, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PackPageTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new BackendServer();
        server.start(0);
        DebugUtils.setDebugMode(true);
        DebugUtils.setSuperApiHost(server.baseUrl());
        Prefs.getInstance().putWithExpiry("api_authorization", 60_000L, "test-token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private StylePackDetailsActivity openPage(String id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentOpener.openPackById(app, id, "test");
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        StylePackDetailsActivity page = Robolectric.buildActivity(StylePackDetailsActivity.class, started[0]).setup().get();
        TextView title = page.findViewById(com.appsflyer.R.id.title);
        await(() -> title.getText().length() > 0);
        return page;
    }

    private static void freeDownloads(long limit) {
        Application app = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("key").build());
        }
        Map<String, Object> values = new HashMap<>();
        values.put("download_limit_enabled", true);
        values.put("free_download_limit", limit);
        Task<Void> task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        while (!task.isComplete()) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aPackIdOpensItsPageWithTheServedPack() throws Exception {
        StylePackDetailsActivity page = openPage("p_love");
        TextView title = page.findViewById(com.appsflyer.R.id.title);
        assertEquals("Love Notes", title.getText().toString());
    }

    @Test
    public void aDownloadWithinTheDaysLimitShowsTheProgressSheetAndCounts() throws Exception {
        freeDownloads(1);
        StylePackDetailsActivity page = openPage("p_love");
        page.findViewById(R.id.download_btn).performClick();
        await(() -> page.getSupportFragmentManager().findFragmentByTag("simulate_dialog") != null);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("simulate_dialog"));
        assertTrue(limit.DailyLimit.Download.isReached());
    }

    @Test
    public void aDownloadPastTheDaysLimitIsRefused() throws Exception {
        freeDownloads(1);
        limit.DailyLimit.Download.increase();
        StylePackDetailsActivity page = openPage("p_love");
        page.findViewById(R.id.download_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("simulate_dialog"));
        assertEquals(page.getString(R.string.today_download_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadWithoutWatermarkWaitsForTheReward() throws Exception {
        StylePackDetailsActivity page = openPage("p_love");
        page.findViewById(R.id.nowater_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("simulate_dialog"));
    }

    @Test
    public void reportOpensTheReportPageForThePack() throws Exception {
        StylePackDetailsActivity page = openPage("p_love");
        page.presenter().openReportPage();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportPageActivity.class.getName(), report.getComponent().getClassName());
        ReportPageActivity reportPage = Robolectric.buildActivity(ReportPageActivity.class, report).setup().get();
        assertFalse(reportPage.isFinishing());
        assertEquals(1, reportPage.getSupportFragmentManager().getFragments().size());
    }
}
