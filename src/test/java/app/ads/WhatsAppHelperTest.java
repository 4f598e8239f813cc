/*
 * Checks WhatsAppHelper's add-to-WhatsApp path against a real StickerContentProvider registered
 * under the app's authority. setUp writes a 96 px sticker and tray image and inserts a one-sticker
 * pack, so the provider has something to serve. Adding sends WhatsApp's enable intent for result
 * with request code 200, and a result of OK with that code sets the pack_activated_once pref.
 * Without an installed WhatsApp package, nothing is sent.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import app.store.Prefs;
import core.AppContext;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppHelperTest {
    /**
     * Must match the authority the app gives to WhatsApp; the first test asserts that the two are
     * equal.
     */
    private static final String AUTHORITY = "com.telegramsticker.tgsticker.stickercontentprovider";
    private FragmentActivity activity;
    private StickerContentProvider provider;
    private StickerPack pack;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContext.init(activity.getApplication());
        // On a device Firebase starts with the app.
        TestApp.startFirebase(activity.getApplication());
        provider = Robolectric.setupContentProvider(StickerContentProvider.class, AUTHORITY);
        for (String name : new String[]{"s1.webp", "tray.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), name))) {
                // The sticker is encoded as WEBP and the tray as PNG, chosen by file extension.
                Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(
                        name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.WEBP, 100, out);
            }
        }
        pack = new StickerPack("Cats", "tray.png", Collections.singletonList(new Sticker("s1.webp", Collections.singletonList("😺"))));
        StickerUriHelper.insertPack(activity, pack);
    }

    @Test
    public void addSendsTheEnableIntentForAPackTheProviderServesAndOkMarksItActivated() {
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        // Installing a package named com.whatsapp in the shadow package manager is what makes the
        // helper treat WhatsApp as present.
        shadowOf(activity.getPackageManager()).installPackage(wa);

        assertTrue(WhatsAppHelper.addStickerPackToWA(activity, pack, "test"));
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, sent.requestCode);
        // The enable intent travels nested as EXTRA_INTENT of the intent that was started, not as
        // that intent itself.
        Intent enable = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals(AUTHORITY, enable.getStringExtra("sticker_pack_authority"));

        // WhatsApp then reads the pack by the id and authority it was given.
        shadowOf(provider).setCallingPackage("com.whatsapp");
        Uri uri = Uri.parse("content://" + enable.getStringExtra("sticker_pack_authority") + "/metadata/"
                + enable.getStringExtra("sticker_pack_id"));
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Cats", c.getString(c.getColumnIndexOrThrow("sticker_pack_name")));
        }

        // The flag is unset before the result arrives, so only onWaActivityResult can have set it.
        assertFalse(Prefs.getInstance().getBoolean("pack_activated_once", false));
        // The request code 200 must match the one sent above; a null data intent is enough for an
        // OK result.
        WhatsAppHelper.onWaActivityResult(activity, 200, Activity.RESULT_OK, null);
        assertTrue(Prefs.getInstance().getBoolean("pack_activated_once", false));
    }

    @Test
    public void withoutWhatsAppNothingIsSent() {
        // No WhatsApp package is installed in this test, so the call returns false and starts
        // nothing for result.
        assertFalse(WhatsAppHelper.addStickerPackToWA(activity, pack, "test"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
