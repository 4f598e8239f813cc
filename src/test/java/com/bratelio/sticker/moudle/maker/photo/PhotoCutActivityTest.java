package com.bratelio.sticker.moudle.maker.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.bratelio.sticker.moudle.maker.anim.AnimMakerActivity;
import com.telegramsticker.tgsticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import testing.TestApp;

/** The cut-out screen hands the cut picture on to the sticker maker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCutFragmentTest.FrameworkImagesMedia.class)
public class PhotoCutActivityTest {
    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    @Test
    public void cutPictureGoesToMaker() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        canvas.clipRect(60, 60, 140, 140);
        canvas.drawColor(Color.RED);
        File file = new File(home.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoCutActivity.start(home, Uri.fromFile(file));
        Intent intent = shadowOf(home).getNextStartedActivity();
        PhotoCutActivity activity = Robolectric.buildActivity(PhotoCutActivity.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        activity.findViewById(R.id.auto_cut_btn).performClick();
        Intent maker = null;
        for (int i = 0; i < 2000 && maker == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            maker = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(maker);
        assertEquals(AnimMakerActivity.class.getName(), maker.getComponent().getClassName());
        Bitmap cut = BitmapFactory.decodeFile(Uri.parse(maker.getStringExtra("path")).getPath());
        assertEquals(80, cut.getWidth());
        assertTrue(activity.isFinishing());
    }
}
