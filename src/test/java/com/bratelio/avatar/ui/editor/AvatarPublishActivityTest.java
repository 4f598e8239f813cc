package com.bratelio.avatar.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.telegramsticker.tgsticker.R;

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
import testing.TestApp;

/** Publishing saves the drawn avatar to the gallery as a PNG with its pixels, or makes a one-sticker pack of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarPublishActivityTest {
    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    private AvatarPublishActivity publish() throws Exception {
        File drawn = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.webp");
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(drawn)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        AvatarPublishActivity activity = Robolectric.buildActivity(AvatarPublishActivity.class,
                AvatarPublishActivity.Launcher.createIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(drawn), null, null))
                .setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void addToWhatsAppMakesOneStickerPack() throws Exception {
        // The sticker provider reads the store links from the remote config.
        TestApp.startFirebase(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(StickerContentProvider.class, "com.telegramsticker.tgsticker.stickercontentprovider");
        AvatarPublishActivity activity = publish();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the repeat-tap guard
        activity.findViewById(R.id.add_to_whatsapp).performClick();
        StickerPack pack = null;
        for (int i = 0; i < 2000 && pack == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            for (StickerPack p : StickerUriHelper.getAllPacks(activity)) {
                for (Sticker s : p.getStickers()) {
                    if ("avatar.webp".equals(s.getImageFileName())) pack = p;
                }
            }
        }
        assertNotNull(pack);
    }

    @Test
    public void saveWritesAvatarToGallery() throws Exception {
        AvatarPublishActivity activity = publish();
        activity.findViewById(R.id.save_button).performClick();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name).replaceAll("\\s", ""));
        File[] saved = null;
        for (int i = 0; i < 2000 && (saved == null || saved.length == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            saved = dir.listFiles((d, n) -> n.startsWith("avatar_") && n.endsWith(".png"));
        }
        assertNotNull(saved);
        assertEquals(1, saved.length);
        Bitmap image = null;
        for (int i = 0; i < 2000 && image == null; i++) {
            Thread.sleep(10);
            image = BitmapFactory.decodeFile(saved[0].getPath());
        }
        assertEquals(Color.MAGENTA, image.getPixel(256, 256));
    }
}
