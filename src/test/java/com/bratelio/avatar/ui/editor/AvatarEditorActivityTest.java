/*
 * Three tests each start AvatarApiServer and point avatar_api_base_url in Prefs at it. Each opens
 * AvatarEditorActivity through startEmojiEditor from a plain Activity and builds the editor from
 * the recorded intent. Loading is asynchronous, so every wait polls in up to 2000 rounds of a 10
 * ms sleep plus a main-looper idle, about 20 seconds. The first test checks that the layer
 * fragment appears and the loading view hides. The second samples face and hair pixels on the
 * canvas, then follows Done and complete to the publish screen's bitmap. The third checks that a
 * random click under an ad interval of 0 keeps the editor open.
 */
package com.bratelio.avatar.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.telegramsticker.tgsticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import app.store.Prefs;
import standin.AvatarApiServer;
import testing.TestApp;

/** The emoji editor entry: the template's editor data comes from the avatar API and its layers are offered. */
@RunWith(RobolectricTestRunner.class)
public class AvatarEditorActivityTest {
    @Test
    public void emojiEditorLoadsTemplateLayers() throws Exception {
        // AvatarApi builds its client once a process, so the server is left running for later tests.
        AvatarApiServer server = new AvatarApiServer();
        server.start(0);
        // A trailing slash follows the server's base URL in the stored value.
        Prefs.getInstance().putString("avatar_api_base_url", server.baseUrl() + "/");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AvatarEditorActivity.startEmojiEditor(home, "tp_girl", "EmojiMaker");
        // The launch is recorded, not performed, so the same intent is fed to buildActivity below.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AvatarEditorActivity.class.getName(), intent.getComponent().getClassName());

        AvatarEditorActivity activity = Robolectric.buildActivity(AvatarEditorActivity.class, intent).setup().get();
        // Stops as soon as the fragment tagged "LayerFragment" exists, which marks the editor data
        // as loaded.
        for (int i = 0; i < 2000 && activity.getSupportFragmentManager().findFragmentByTag("LayerFragment") == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LayerFragment"));
        // Once the layers are shown, the loading view is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    /**
     * The template's first drawers, face and hair, come from the image host and are drawn in their
     * default tones; Done hands the drawn avatar to the publish screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void canvasDrawsTemplateLayersAndDoneHandsThemOn() throws Exception {
        TestApp.loadNativeGraphics();
        AvatarApiServer server = new AvatarApiServer();
        server.start(0);
        Prefs.getInstance().putString("avatar_api_base_url", server.baseUrl() + "/");
        // Layer images are also served by the same server, so the drawn colours come from its
        // images.
        Prefs.getInstance().putString("avatar_image_base_url", server.baseUrl() + "/");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AvatarEditorActivity.startEmojiEditor(home, "tp_girl", "EmojiMaker");
        AvatarEditorActivity activity = Robolectric.buildActivity(AvatarEditorActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        View canvas = activity.findViewById(R.id.canvas_view);
        // -1 marks colours not yet sampled. fx and fy are kept to sample the published image at
        // the same spot.
        int face = -1, hair = -1, fx = 0, fy = 0;
        // Keeps sampling until both the face and the hair pixel show their default tones, or the
        // rounds run out.
        for (int i = 0; i < 2000 && (face != Color.parseColor("#F2C9A0") || hair != Color.parseColor("#2B1B0E")); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            // Before layout the canvas has no width, and the scale factors below would be
            // meaningless.
            if (canvas.getWidth() == 0) continue;
            // Template units (512 a side, on the canvas' shorter side) in the 512 px capture.
            float sx = Math.min(canvas.getWidth(), canvas.getHeight()) / (float) canvas.getWidth();
            // For example, on a 1080 by 1920 canvas, sx is 1080/1080 = 1 and sy is 1080/1920 =
            // 0.5625, so the face point (200, 300) becomes (200, 168) in the capture.
            float sy = Math.min(canvas.getWidth(), canvas.getHeight()) / (float) canvas.getHeight();
            Bitmap drawn = activity.captureCanvasBitmap();
            fx = (int) (200 * sx);
            fy = (int) (300 * sy);
            face = drawn.getPixel(fx, fy);
            // The hair sample is the template point (200, 100), scaled the same way.
            hair = drawn.getPixel((int) (200 * sx), (int) (100 * sy));
        }
        // Exact equality. On timeout, the last sampled colour is the one reported.
        assertEquals(Color.parseColor("#F2C9A0"), face);
        assertEquals(Color.parseColor("#2B1B0E"), hair);

        // Done, then complete (after the rewarded ad): the publish screen gets the drawn avatar.
        activity.findViewById(R.id.done_button).performClick();
        // Idling lets the Done click's posted work run before complete is tapped.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.complete_button).performClick();
        Intent publish = null;
        // Polls for the publish screen's intent, which is started asynchronously after complete.
        for (int i = 0; i < 2000 && publish == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            publish = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(AvatarPublishActivity.class.getName(), publish.getComponent().getClassName());
        // result_uri is a file Uri, so its path is decoded straight from disk.
        Bitmap published = BitmapFactory.decodeFile(((Uri) publish.getParcelableExtra("result_uri")).getPath());
        int pixel = published.getPixel(fx, fy);
        assertEquals(512, published.getWidth());
        // The face colour F2C9A0 is compared within 8 per channel, not exactly, at the canvas
        // sampling coordinates.
        assertTrue(Math.abs(Color.red(pixel) - 0xF2) < 8 && Math.abs(Color.green(pixel) - 0xC9) < 8 && Math.abs(Color.blue(pixel) - 0xA0) < 8);
    }

    /** A random-ad config with a start but an interval of 0: the random button just randomizes instead of crashing. */
    @Test
    public void randomClickWithAdIntervalZeroKeepsTheEditorRunning() throws Exception {
        // The random-ad config is in place before the editor is built: start 1 with an interval of
        // 0.
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(),
                Map.of("avatar_ad_common", "{\"editor_random\":{\"start\":1,\"interval\":0}}"));
        AvatarApiServer server = new AvatarApiServer();
        server.start(0);
        Prefs.getInstance().putString("avatar_api_base_url", server.baseUrl() + "/");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AvatarEditorActivity.startEmojiEditor(home, "tp_girl", "EmojiMaker");
        AvatarEditorActivity activity = Robolectric.buildActivity(AvatarEditorActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The random click is only meaningful once the layers have loaded.
        for (int i = 0; i < 2000 && activity.getSupportFragmentManager().findFragmentByTag("LayerFragment") == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        activity.findViewById(R.id.random_button).performClick();
        ShadowLooper.idleMainLooper();
        // An editor that is not finishing shows the click neither crashed nor closed it.
        assertTrue(!activity.isFinishing());
    }
}
