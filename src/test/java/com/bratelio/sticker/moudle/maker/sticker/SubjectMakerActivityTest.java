/*
 * A Robolectric test that reaches the subject maker from the pack editor. It calls
 * openSubjectMaker on the presenter of the fragment in edit_layout and builds SubjectMakerActivity
 * from the intent that starts. Once the template gallery holds four items, it moves on with
 * next_btn_1, types "Hi", draws the sticker panel once and taps save. It then waits for a single
 * non-empty file starting with "sticker_subject_" and checks a pixel near the top centre of the
 * decoded sticker.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.maker.pack.PackEditActivity;
import com.telegramsticker.tgsticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.stickers.ui.PackEditFragment;
import testing.TestApp;

/** The subject maker, opened from the pack editor: a bundled template under typed text, saved as a sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubjectMakerActivityTest {

    /**
     * This polls up to 2000 times with 10 ms sleeps, about 20 s, idling the main looper between
     * checks. The final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theFirstTemplateIsSavedUnderTheText() throws Exception {
        TestApp.loadNativeGraphics();
        TestApp.javaFresco();
        PackEditActivity editor = Robolectric.buildActivity(PackEditActivity.class).setup().get();
        ((PackEditFragment) editor.getSupportFragmentManager().findFragmentById(R.id.edit_layout)).getPresenter().openSubjectMaker();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        SubjectMakerActivity activity = Robolectric.buildActivity(SubjectMakerActivity.class, intent).setup().visible().get();
        RecyclerView gallery = activity.findViewById(R.id.template_gallery);
        // The gallery is filled later, so the test waits for exactly four templates.
        waitFor(() -> gallery.getAdapter().getItemCount() == 4);

        activity.findViewById(R.id.next_btn_1).performClick();
        ((EditText) activity.findViewById(R.id.text_area)).setText("Hi");
        View panel = activity.findViewById(R.id.sticker_panel);
        // The 2 s idles before and after drawing let delayed main-looper work finish before save
        // is tapped.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The panel is drawn into a throwaway bitmap of its own size; only the drawing is needed,
        // and the bitmap is discarded.
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.save_btn).performClick();
        File[] saved = new File[1];
        // This requires exactly one matching file with a non-zero length. The lambda stores that
        // file in saved[0] as it checks, so the file is available after the wait.
        waitFor(() -> {
            File[] files = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("sticker_subject_"));
            return files != null && files.length == 1 && (saved[0] = files[0]).length() > 0;
        });
        // y = 4 is just below the top edge, above where the text sits.
        Bitmap sticker = BitmapFactory.decodeFile(saved[0].getPath());
        // The first template's colour fills the sticker above the text.
        assertEquals(0xFFFFF3B0, sticker.getPixel(sticker.getWidth() / 2, 4));
    }
}
