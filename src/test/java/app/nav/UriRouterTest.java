/*
 * Passes links to UriRouter.openUri and reads which activity, if any, it starts. route polls the
 * application's queue of started activities for up to 1000 rounds of 20 ms. A link that opens
 * nothing therefore yields null after about 20 seconds. The wrapped-link case runs a local link
 * server and writes its base URL to Prefs, so the router resolves the short code through it.
 */
package app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.moudle.user.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import app.store.Prefs;
import core.AppContext;
import standin.LinkServer;
import testing.TestApp;

/** The router's rules: what each first path segment opens, and what it drops. */
@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent route(String link) throws InterruptedException {
        // Initialised on every call so each test can route without setup of its own.
        AppContext.init(app);
        UriRouter.openUri(app, Uri.parse(link), "test");
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void anMLinkGoesToTheMainScreenWhichRoutesIt() throws Exception {
        Intent main = route("meme://sticker.style/m/downloading");
        assertEquals(StyleActivity.class.getName(), main.getComponent().getClassName());
        // The main screen receives the whole link under "deep_link" and routes it itself.
        assertEquals(Uri.parse("meme://sticker.style/m/downloading"), main.getParcelableExtra("deep_link"));
    }

    @Test
    public void aWrappedLinkIsResolvedByTheLinkServiceAndItsTargetOpened() throws Exception {
        LinkServer links = new LinkServer();
        links.start(0);
        try {
            AppContext.init(app);
            // Stored before routing so the router sends the short code to this server and not
            // elsewhere.
            Prefs.getInstance().putString("link_base_url", links.baseUrl());
            // The link service makes the short code of a user link, as a share does.
            String code = TestApp.shortCode(links, "https://site-a.example/u/u_ana");

            Intent user = route("meme://sticker.style/l/" + code);
            assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
            // Only the quoted id is checked inside the "info" extra, not its whole layout.
            assertTrue(user.getStringExtra("info").contains("\"u_ana\""));
        } finally {
            // Stopped in finally so a failing assertion does not leave the server running.
            links.stop();
        }
    }

    @Test
    public void linksWithoutAnIdOrOfAnUnknownKindOpenNothing() throws Exception {
        // A kind with no id, an empty id after "u/", and the unknown kind "x" each start nothing.
        assertNull(route("meme://sticker.style/s"));
        assertNull(route("meme://sticker.style/u/"));
        assertNull(route("meme://sticker.style/x/1"));
    }
}
