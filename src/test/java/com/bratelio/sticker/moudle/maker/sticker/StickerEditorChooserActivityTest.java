package com.bratelio.sticker.moudle.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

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
import java.io.FileOutputStream;

import app.ads.LocalStickerHelper;
import core.AppContext;
import testing.Lists;
import testing.TestApp;

/** The meme maker's chooser: a made sticker, picked and passed on with Next, is the picture the editor gets, as the chooser shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditorChooserActivityTest {
    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    @Test
    public void pickedStickerGoesToTheEditor() throws Exception {
        TestApp.javaFresco();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A made sticker: red on its left half, blue on its right.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        new android.graphics.Canvas(bitmap).drawRect(200, 0, 400, 200, new android.graphics.Paint() {{ setColor(Color.BLUE); }});
        try (FileOutputStream out = new FileOutputStream(new File(home.getFilesDir(), "sticker_text_1.webp"))) {
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        LocalStickerHelper.addLocalSticker("sticker_text_1.webp");

        new ToolsMakerProcess().openMemeEditor(home, "Home");
        StickerEditorChooserActivity activity = Robolectric.buildActivity(StickerEditorChooserActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView stickers = activity.findViewById(R.id.sticker_recycler_view);
        Lists.layOutUntil(stickers, () -> stickers.findViewHolderForAdapterPosition(0) != null);
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sticker_preview).performClick();
        // Shown whole: the picture's sides reach the square's, with empty bands above and below.
        Bitmap picture = next(activity);
        assertEquals(0, Color.alpha(picture.getPixel(256, 20)));
        assertEquals(Color.RED, picture.getPixel(40, 256));
        assertEquals(Color.BLUE, picture.getPixel(472, 256));
        // The rescale button fills the square with the picture's middle, and that is what Next hands on.
        activity.findViewById(R.id.rescale_btn).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        picture = next(activity);
        assertEquals(Color.RED, picture.getPixel(40, 20));
        assertEquals(Color.BLUE, picture.getPixel(472, 20));
    }

    /** Taps Next and gives the picture that the editor is started with. */
    private static Bitmap next(StickerEditorChooserActivity activity) throws Exception {
        // Drawn until the picture is in and past its fade-in.
        android.view.View photo = activity.findViewById(R.id.photo_view);
        Bitmap shown = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2000 && Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) < 255; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            shown.eraseColor(Color.TRANSPARENT);
            photo.draw(new android.graphics.Canvas(shown));
        }
        find(activity.findViewById(R.id.main_title), activity.getString(R.string.next)).performClick();
        Intent editor = null;
        for (int i = 0; i < 2000 && (editor == null || editor.getComponent() == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            editor = shadowOf(activity).getNextStartedActivity(); // the first is the storage permission's request
        }
        assertEquals(StickerEditorActivity.class.getName(), editor.getComponent().getClassName());
        return (Bitmap) AppContext.getCachedObject(editor.getStringExtra("bitmap_key"));
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
