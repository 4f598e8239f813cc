package com.bratelio.sticker.moudle.maker.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.telegramsticker.tgsticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.ads.LocalStickerHelper;
import app.store.Prefs;

/** The save screen keeps a made sticker as a local one, with the tags it was given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveActivityTest {
    @Test
    public void saveKeepsStickerWithTags() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        String name = "sticker_meme_test.webp";
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(home.getFilesDir(), name))) {
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        new ToolsMakerProcess().openSaveEditor(home, new ArrayList<>(Arrays.asList(name)),
                new ArrayList<>(Arrays.asList("funny")), new ArrayList<>(), "meme", "Meme", null, null, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        EditorSaveActivity activity = Robolectric.buildActivity(EditorSaveActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the repeat-tap guard
        activity.findViewById(R.id.save_btn).performClick();
        for (int i = 0; i < 500 && !LocalStickerHelper.isLocalSticker(name); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(LocalStickerHelper.isLocalSticker(name));
        assertEquals("[\"funny\"]", new org.json.JSONObject(Prefs.getStore().getString("info_" + name)).getJSONArray("tags").toString());
    }
}
