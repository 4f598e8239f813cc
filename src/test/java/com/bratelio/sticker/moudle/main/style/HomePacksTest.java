package com.bratelio.sticker.moudle.main.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bratelio.sticker.moudle.tag.TagPagesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.store.Prefs;
import app.util2.DebugUtils;
import core.AppContext;
import standin.BackendServer;

/** The home tab's pack list, hosted as the main screen hosts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePacksTest {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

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

    @Test
    public void theFirstTabListsTheServedPacks() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PackListFragment()).commitNow();
        assertTrue(TagPagesTest.awaitItems(host, 6) >= 6);
    }
}
