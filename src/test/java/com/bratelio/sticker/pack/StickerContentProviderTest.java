/*
 * Checks that the sticker content provider serves a stored pack to WhatsApp's package names and
 * refuses other callers. setUp registers the provider under its authority and writes a sticker
 * image and a tray icon into the app's files directory. It then builds a one-sticker pack from
 * them, inserts it through StickerUriHelper and keeps the pack's identifier for later URIs. Each
 * test sets the calling package on the provider's shadow before querying through the app's
 * ContentResolver, so the provider's caller check sees that package.
 */
package com.bratelio.sticker.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import core.AppContext;
import testing.TestApp;

/** WhatsApp reads a pack the app added through the provider; other callers are refused. */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {
    /**
     * Must match the authority the provider is set up under, because the ContentResolver routes
     * every query and asset URI below by it.
     */
    private static final String AUTHORITY = "com.telegramsticker.tgsticker.stickercontentprovider";
    private final Application app = RuntimeEnvironment.getApplication();
    private StickerContentProvider provider;
    private String id;

    @Before
    public void setUp() throws Exception {
        AppContext.init(app);
        // On a device Firebase starts with the app.
        TestApp.startFirebase(app);
        provider = Robolectric.setupContentProvider(StickerContentProvider.class, AUTHORITY);
        // The sticker is a 512 px square WebP and the tray icon a 96 px square PNG; both files
        // exist before the pack that names them is inserted.
        write("s1.webp", Bitmap.CompressFormat.WEBP, 512);
        write("tray.png", Bitmap.CompressFormat.PNG, 96);
        StickerPack pack = new StickerPack("Cats", "tray.png",
                Collections.singletonList(new Sticker("s1.webp", Collections.singletonList("😺"))));
        id = pack.getIdentifier();
        // The pack must be stored before any test queries metadata; a null result here means the
        // insert failed.
        assertNotNull(StickerUriHelper.insertPack(app, pack));
    }

    /**
     * Writes a blank size-by-size ARGB bitmap, compressed at quality 100, into the files directory
     * under name; try-with-resources closes the stream even if compress throws.
     */
    private void write(String name, Bitmap.CompressFormat format, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        }
    }

    private Cursor query(String path) {
        return app.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/" + path), null, null, null, null);
    }

    @Test
    public void whatsAppReadsThePackItsStickersAndFiles() throws Exception {
        // The provider reads its caller from this shadow value, so it must be set before the first
        // query.
        shadowOf(provider).setCallingPackage("com.whatsapp");
        try (Cursor c = query("metadata")) {
            assertTrue(c.moveToFirst());
            assertEquals(id, c.getString(c.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Cats", c.getString(c.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray.png", c.getString(c.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        // Column 0 holds the sticker's file name and column 1 its emoji, here a single one.
        try (Cursor c = query("stickers/" + id)) {
            assertTrue(c.moveToFirst());
            assertEquals("s1.webp", c.getString(0));
            assertEquals("😺", c.getString(1));
            // A still pack's stickers are still too, as its metadata says.
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow("is_animated_sticker")));
        }
        for (String file : new String[]{"s1.webp", "tray.png"}) {
            // Asset URIs take the form stickers_asset/identifier/file name. Comparing the
            // available byte count with the file's length requires the provider to hand back the
            // whole file.
            Uri uri = Uri.parse("content://" + AUTHORITY + "/stickers_asset/" + id + "/" + file);
            try (AssetFileDescriptor fd = app.getContentResolver().openAssetFileDescriptor(uri, "r")) {
                assertEquals(new File(app.getFilesDir(), file).length(), fd.createInputStream().available());
            }
        }
    }

    @Test
    public void anyOtherCallerIsRefused() {
        shadowOf(provider).setCallingPackage("com.example.other");
        // A refused caller gets a null cursor rather than an exception.
        assertNull(query("metadata"));
        // The second WhatsApp package name is admitted too, and metadata/identifier returns
        // exactly that pack's single row.
        shadowOf(provider).setCallingPackage("com.whatsapp.w4b");
        try (Cursor c = query("metadata/" + id)) {
            assertEquals(1, c.getCount());
        }
    }
}
