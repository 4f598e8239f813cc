package com.bratelio.sticker.moudle.stickers.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratelio.sticker.moudle.tag.TagPagesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.nav.ContentOpener;
import core.AppContext;
import standin.BackendServer;
import testing.TestApp;

/** The sticker page as the app opens it by a sticker id, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StickerPageTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new BackendServer();
        server.start(0);
        TestApp.useBackend(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent opened(String id) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ContentOpener.openStickerById(app, id, "test");
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void aStickerIdOpensItsPageWithRelatedStickers() throws Exception {
        Intent intent = opened("s_dogs_1");
        assertNotNull(intent);
        assertEquals("s_dogs_1", intent.getStringExtra("sticker"));
        Activity page = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        assertTrue(TagPagesTest.awaitItems(page, 2) >= 2);
    }

    @Test
    public void anIdTheServerDoesNotKnowOpensNothing() throws Exception {
        assertNull(opened("s_none"));
    }
}
