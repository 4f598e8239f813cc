/*
 * Robolectric tests of the meme and mask editors, driven the way their chooser drives them.
 * makeSticker opens the editor through ToolsMakerProcess and checks that the chooser is what
 * starts. It caches a 300x300 blue bitmap in AppContext under "maker_bitmap" and builds
 * StickerEditorActivity with that key, the portal, and the chooser's type and process extras. It
 * taps Done, polls for the started save screen, and returns the path of the first name in its
 * "data" list. The tests check the file name prefix, the 512 px size, and a blue centre.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
import com.telegramsticker.tgsticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

import core.AppContext;
import testing.TestApp;

/** The meme editor: the chooser's picture gets the text template and is saved as a sticker file for the save screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditorActivityTest {
    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    /**
     * This is a depth-first search in child order, starting with the view itself. It returns the
     * first TextView whose text equals the given string, or null when none does. contentEquals
     * compares characters, so styled text still matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the editor the way its chooser does and taps Done; gives the saved sticker file's name. */
    private static String makeSticker(boolean mask) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        if (mask) new ToolsMakerProcess().openMaskEditor(home, "Home");
        else new ToolsMakerProcess().openMemeEditor(home, "Home");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerEditorChooserActivity.class.getName(), chooser.getComponent().getClassName());

        // What the chooser hands on: the picked picture under a key, with its own extras.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The editor finds the picture through the key passed as "bitmap_key", not inside the
        // intent itself.
        AppContext.put("maker_bitmap", photo);
        Intent intent = new Intent(home, StickerEditorActivity.class)
                .putExtra("bitmap_key", "maker_bitmap").putExtra("portal", "Home")
                .putExtra("type", chooser.getIntExtra("type", -1))
                .putExtra("process", (android.os.Parcelable) chooser.getParcelableExtra("process"));
        StickerEditorActivity activity = Robolectric.buildActivity(StickerEditorActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // find returns null when no view under main_title reads Done, so the click then throws and
        // fails the test.
        find(activity.findViewById(R.id.main_title), activity.getString(R.string.done)).performClick();

        Intent save = null;
        // This polls for about 20 s, since the sticker is saved before the save screen starts.
        for (int i = 0; i < 2000 && save == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            save = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(save);
        assertEquals(EditorSaveActivity.class.getName(), save.getComponent().getClassName());
        ArrayList<String> data = save.getStringArrayListExtra("data");
        // The save screen receives bare file names; they are resolved against the files directory.
        return new File(activity.getFilesDir(), data.get(0)).getPath();
    }

    @Test
    public void memeIsSavedAndHandedToSaveScreen() throws Exception {
        String path = makeSticker(false);
        assertTrue(new File(path).getName().startsWith("sticker_meme_"));
        Bitmap sticker = BitmapFactory.decodeFile(path);
        // A sticker is 512 px square whatever the picture's size.
        assertEquals(512, sticker.getWidth());
        assertEquals(512, sticker.getHeight());
        int center = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        // The checks are ranges, not exact values, so the centre only needs to stay clearly blue
        // after scaling and encoding.
        assertTrue(Color.blue(center) > 200 && Color.red(center) < 50);
    }

    /** The mask editor draws the picture under its selected mask and saves it as a mask sticker. */
    @Test
    public void maskIsAppliedAndSaved() throws Exception {
        String path = makeSticker(true);
        assertTrue(new File(path).getName().startsWith("sticker_mask_"));
        Bitmap sticker = BitmapFactory.decodeFile(path);
        assertEquals(512, sticker.getWidth());
        assertTrue(Color.blue(sticker.getPixel(256, 256)) > 200);
    }
}
