package com.bratelio.avatar.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.telegramsticker.tgsticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Publishing saves the drawn avatar to the gallery as a PNG with its pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarPublishActivityTest {
    @Test
    public void saveWritesAvatarToGallery() throws Exception {
        File drawn = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.webp");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(drawn)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        AvatarPublishActivity activity = Robolectric.buildActivity(AvatarPublishActivity.class,
                AvatarPublishActivity.Launcher.createIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(drawn), null, null))
                .setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.save_button).performClick();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name).replaceAll("\\s", ""));
        File[] saved = null;
        for (int i = 0; i < 300 && (saved == null || saved.length == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            saved = dir.listFiles((d, n) -> n.startsWith("avatar_") && n.endsWith(".png"));
        }
        assertNotNull(saved);
        assertEquals(1, saved.length);
        Thread.sleep(100);
        assertEquals(Color.MAGENTA, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(32, 32));
    }
}
