/*
 * Walks the emotion editor with a fake backend from BackendRule. It opens the editor through
 * ToolsMakerProcess from a bare activity, waits for the template dialog to bind a clickable
 * template after the "Add" cell, taps it, and waits for the preview and the text to fill. It then
 * taps the meme container until the text is one of four expected backend strings. Next it taps the
 * preview to save and checks that the file named first under "EmotionStickerKey" decodes 512 wide
 * with an opaque pixel at (256, 150). Finally Next opens the "emotion_sticker" chooser, and
 * Complete must start EditorSaveActivity with that single file name.
 */
package com.bratelio.sticker.moudle.maker.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
import com.telegramsticker.tgsticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.store.Prefs;
import testing.BackendRule;
import testing.TestApp;

/** The emotion editor: a backend template with the backend's random texts, saved as a drawn sticker file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmotionEditorActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    /**
     * Polls up to 2000 times with 10 ms sleeps, about 20 seconds, draining the main looper each
     * round so posted work runs. The final assert makes a timeout fail here rather than at a
     * later, less clear step.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    @Test
    public void templateWithBackendTextIsSavedAsSticker() throws Exception {
        TestApp.javaFresco();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new ToolsMakerProcess().openEmotionEditor(home, "Home");
        Intent intent = shadowOf(home).getNextStartedActivity();
        EmotionEditorActivity activity = Robolectric.buildActivity(EmotionEditorActivity.class, intent).setup().visible().get();
        Fragment editor = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The dialog is found by tag in the editor fragment's child manager, so it must already be
        // shown once setup() returns; the cast fails otherwise.
        DialogFragment dialog = (DialogFragment) editor.getChildFragmentManager().findFragmentByTag("emotion_dialog");
        RecyclerView templates = dialog.requireView().findViewById(R.id.recycler_view);
        // The backend's templates follow the "Add" cell.
        await(() -> {
            // Layout is redone on every poll because cells bind only when the list is laid out,
            // and the templates arrive later.
            templates.measure(0, 0);
            templates.layout(0, 0, 1080, 1920);
            // Position 1 is the first backend template; a cell is accepted only once its preview
            // has a click listener, so the tap below is not lost.
            return templates.findViewHolderForAdapterPosition(1) != null
                    && templates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.preview).hasOnClickListeners();
        });
        templates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.preview).performClick();
        View preview = activity.findViewById(R.id.preview1);
        StyleEditText text = activity.findViewById(R.id.text1);
        // Both must hold before the text step: the preview has been given a tag and the text field
        // is no longer empty.
        await(() -> preview.getTag() != null && !text.getText().isEmpty());

        // Once the backend's texts are in, a new random text comes from them.
        List<String> backendTexts = Arrays.asList("So happy!", "Miss you", "LOL", "Good night");
        // Each poll round taps once and idles, so tapping repeats until a text from the list shows
        // up; the wait allows up to 2000 taps.
        await(() -> {
            activity.findViewById(R.id.meme_container1).performClick();
            ShadowLooper.idleMainLooper();
            return backendTexts.contains(text.getText());
        });
        // A frame shows the preview, which starts its fade-in; the tap comes after it.
        preview.draw(new android.graphics.Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        preview.performClick();
        // The wait ends once the preference array has any entry; index 0 is then taken as this
        // save's file name, relative to getFilesDir().
        await(() -> Prefs.getInstance().getStringArray("EmotionStickerKey").length > 0);
        String name = Prefs.getInstance().getStringArray("EmotionStickerKey")[0];
        Bitmap sticker = BitmapFactory.decodeFile(new File(activity.getFilesDir(), name).getPath());
        assertNotNull(sticker);
        assertEquals(512, sticker.getWidth());
        // The template's picture is drawn under the text.
        assertTrue((sticker.getPixel(256, 150) >>> 24) != 0);

        // Next lists the saved sticker, picked; Complete hands it to the save screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the repeat-tap guard
        activity.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment chooser = (DialogFragment) editor.getChildFragmentManager().findFragmentByTag("emotion_sticker");
        await(() -> chooser.requireView().findViewById(R.id.bottom_container).getVisibility() == View.VISIBLE);
        chooser.requireView().findViewById(R.id.complete_btn).performClick();
        Intent[] save = new Intent[1];
        // The array holds the first started intent across polls, because getNextStartedActivity
        // takes it off the queue; once it is set, the || stops further reads.
        await(() -> save[0] != null || (save[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(EditorSaveActivity.class.getName(), save[0].getComponent().getClassName());
        // The "data" extra must list exactly the one saved name and nothing else.
        assertEquals(Arrays.asList(name), save[0].getStringArrayListExtra("data"));
    }
}
