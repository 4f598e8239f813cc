/*
 * Checks ShareHelper's pack card and its share targets. genPackImage draws a card from a pack
 * name, an author and sticker URIs into a file of fixed size, even when a sticker file is missing.
 * sendPack starts a different intent for each button id, all of them built from the same link and
 * pack id. Instagram gets the image through the app's FileProvider, "other" and WhatsApp get the
 * link as text, and Facebook gets its share dialog with a link built from the pack id.
 * FileProvider's static root cache is cleared around every test so that each test's files dir
 * resolves.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.telegramsticker.tgsticker.R;

import androidx.core.content.FileProvider;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Arrays;

import core.AppContext;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps each authority's roots in a static map, and every test has its own files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it must be made accessible before the static map can be read and
        // cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aPackCardIsDrawnAndSentToInstagramOrAsALink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File sticker = new File(app.getFilesDir(), "s1.webp");
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            // A 300 × 300 WEBP written into the files dir is the only real sticker; both URIs
            // below point at it.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 100, out);
        }

        File card = ShareHelper.genPackImage("Cats", "ana", Arrays.asList(Uri.fromFile(sticker), Uri.fromFile(sticker)));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile read only the size into the options, without keeping
        // any pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(card.getPath(), size);
        // The card is 720 × 1280 whatever the size of the stickers drawn on it.
        assertEquals(720, size.outWidth);
        assertEquals(1280, size.outHeight);

        // The Instagram button sends the sticker file itself, so a file must be passed here; the
        // others below are given null.
        ShareHelper.sendPack(app, R.id.ins_btn, sticker, "https://packs.example/p/1", "1");
        Intent ins = shadowOf(app).getNextStartedActivity();
        assertEquals("com.instagram.android", ins.getComponent().getPackageName());
        assertEquals("image/webp", ins.getType());
        Uri stream = ins.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI uses the app's ".fileProvider" authority, so the file has to lie under
        // one of that provider's roots.
        assertEquals(app.getPackageName() + ".fileProvider", stream.getAuthority());

        ShareHelper.sendPack(app, R.id.other_btn, null, "https://packs.example/p/1", "1");
        Intent other = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, other.getAction());
        // The generic share sends ACTION_SEND with text that ends in the given link.
        assertTrue(other.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://packs.example/p/1"));

        ShareHelper.sendPack(app, R.id.wa_share_btn, null, "https://packs.example/p/1", "1");
        // Idling the main looper lets the posted start happen; the started intent carries the
        // WhatsApp intent as its EXTRA_INTENT.
        ShadowLooper.idleMainLooper();
        Intent wa = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", wa.getPackage());
        assertTrue(wa.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://packs.example/p/1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStickerFileThatIsMissingStillGivesACard() throws Exception {
        TestApp.loadNativeGraphics();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File sticker = new File(app.getFilesDir(), "s1.webp");
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 100, out);
        }
        File missing = new File(app.getFilesDir(), "gone.webp");

        // The missing file comes first, so the card has to skip it and still draw the sticker
        // after it.
        File card = ShareHelper.genPackImage("Cats", "ana", Arrays.asList(Uri.fromFile(missing), Uri.fromFile(sticker)));
        assertTrue(card.exists());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(card.getPath(), size);
        assertEquals(720, size.outWidth);
    }

    @Test
    public void aPackLinkGoesToTheFacebookShareDialog() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The system grants the manifest's internet permission; the start screen (FlashActivity) starts the SDK.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        FacebookSdk.sdkInitialize(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL passed is ".../p/1" and the pack id is "7"; the link that reaches the dialog is
        // ".../p/7", so the Facebook path builds its link from the pack id, not from that URL.
        ShareHelper.sendPack(activity, R.id.fb_btn, null, "https://packs.example/p/1", "7");
        Intent fb = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), fb.getComponent().getClassName());
        // The share parameters come in a "params" bundle inside the Facebook platform's
        // METHOD_ARGS extra.
        Bundle args = fb.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("https://packs.example/p/7", args.getBundle("params").getString("link"));
    }
}
