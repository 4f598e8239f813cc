package com.bratelio.sticker.moudle.maker.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.telegramsticker.tgsticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import testing.TestApp;

/** The text maker: opened by the maker process, a tap on a preview saves it as a sticker file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextMakerActivityTest {
    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    @Test
    public void tapOnPreviewSavesTextSticker() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new ToolsMakerProcess().openTextEditor(home, "Hello", "Home");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TextMakerActivity.class.getName(), intent.getComponent().getClassName());
        TextMakerActivity activity = Robolectric.buildActivity(TextMakerActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Hello", ((EditText) activity.findViewById(R.id.text_input)).getText().toString());

        activity.findViewById(R.id.text_sticker_btn_0).performClick();
        File sticker = null;
        for (int i = 0; i < 2000 && sticker == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            File[] files = activity.getFilesDir().listFiles((d, n) -> n.startsWith("sticker_text_"));
            if (files != null && files.length > 0 && files[0].length() > 0) sticker = files[0];
        }
        assertNotNull(sticker);
        Bitmap bitmap = BitmapFactory.decodeFile(sticker.getPath());
        assertNotNull(bitmap);
        boolean drawn = false;
        for (int x = 0; x < bitmap.getWidth() && !drawn; x++)
            for (int y = 0; y < bitmap.getHeight() && !drawn; y++)
                drawn = (bitmap.getPixel(x, y) >>> 24) != 0;
        assertTrue(drawn);
        // A second tap on the same, now saved, preview makes nothing more.
        assertTrue(!activity.findViewById(R.id.text_sticker_btn_0).isEnabled());
    }
}
