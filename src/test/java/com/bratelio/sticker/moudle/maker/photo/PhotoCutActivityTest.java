/*
 * Follows one photo from the image picker to Mine. A 200x200 white PNG with a red square from
 * (60,60) to (140,140) is picked from the picker's default folder and opened in PhotoCutActivity.
 * Auto-cut there must start AnimMakerActivity with an 80-pixel-wide cut and finish. The editor's
 * preview is drawn offscreen until its centre is opaque and Done is enabled. Done must start
 * EditorSaveActivity with a 512x512 RIFF/WEBP file that is red at its centre and near a corner.
 * The save dialog is awaited past PREPARE and CONNECT, then Mine's second tab must list a sticker
 * whose original is that file. PhotoCutFragmentTest.FrameworkImagesMedia is installed as a shadow
 * for these runs.
 */
package com.bratelio.sticker.moudle.maker.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog;
import com.bratelio.sticker.moudle.maker.anim.AnimMakerActivity;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
import com.bratelio.sticker.moudle.picker.ImagePickerActivity;
import com.google.android.material.tabs.TabLayout;
import com.telegramsticker.tgsticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.mine.MineFragment;
import app.picker.ImagePickerFragment;
import app.picker.PictureViewHolder;
import mine.download.StickerPackAdapter;
import testing.BackendRule;
import testing.ComposeTree;
import testing.Lists;
import testing.TestApp;

/** A photo picked and cut out becomes a sticker: the cut subject saved as a 512x512 WebP and listed in Mine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCutFragmentTest.FrameworkImagesMedia.class)
public class PhotoCutActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    /**
     * Adapts a Supplier to ComposeTree.waitFor; callers return null for "not yet" and get back the
     * first non-null value.
     */
    private static <T> T waitFor(java.util.function.Supplier<T> get) {
        return ComposeTree.INSTANCE.waitFor(get::get);
    }

    /**
     * Returns the first bound cell that is a PictureViewHolder, or null. It does no layout itself;
     * the caller's Lists.layOutUntil does that.
     */
    private static RecyclerView.ViewHolder firstPicture(RecyclerView list) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            if (list.findViewHolderForAdapterPosition(p) instanceof PictureViewHolder) return list.findViewHolderForAdapterPosition(p);
        }
        return null;
    }

    @Test
    public void pickedPhotoCutOutIsSavedAsStickerInMine() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        // Clipping limits the next drawColor to the 80x80 square, so only the subject turns red on
        // the white photo.
        canvas.clipRect(60, 60, 140, 140);
        canvas.drawColor(Color.RED);
        File dir = new File(ImagePickerFragment.DEFAULT_PATH);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().visible().get();
        RecyclerView pictures = picker.findViewById(R.id.picture_rv);
        RecyclerView.ViewHolder[] picture = new RecyclerView.ViewHolder[1];
        // The found holder goes into an array because the lambda cannot assign a local variable.
        Lists.layOutUntil(pictures, () -> (picture[0] = firstPicture(pictures)) != null);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the repeat-tap guard
        picture[0].itemView.performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        PhotoCutActivity activity = Robolectric.buildActivity(PhotoCutActivity.class, intent).setup().get();
        // A fixed second of real time with 100 looper drains lets the cut screen load; no
        // condition is checked.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        activity.findViewById(R.id.auto_cut_btn).performClick();
        Intent maker = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(AnimMakerActivity.class.getName(), maker.getComponent().getClassName());
        Bitmap cut = BitmapFactory.decodeFile(Uri.parse(maker.getStringExtra("path")).getPath());
        // 80 is 140 minus 60, so the cut is trimmed to the red square's width.
        assertEquals(80, cut.getWidth());
        assertTrue(activity.isFinishing());

        AnimMakerActivity editor = Robolectric.buildActivity(AnimMakerActivity.class, maker).setup().visible().get();
        View done = editor.findViewById(R.id.btn_done);
        View preview = editor.findViewById(R.id.preview);
        // The bitmap takes the preview's laid-out size, which exists because the editor was made
        // visible.
        Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn, as the screen draws it, until the picture is in and past its fade-in, and Done is on.
        assertNotNull(waitFor(() -> {
            shown.eraseColor(Color.TRANSPARENT);
            preview.draw(new Canvas(shown));
            // The ternary returns null to keep polling until both conditions hold.
            return Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) == 255 && done.isEnabled() ? true : null;
        }));
        done.performClick();
        Intent save = waitFor(() -> shadowOf(editor).getNextStartedActivity());
        assertEquals(EditorSaveActivity.class.getName(), save.getComponent().getClassName());
        String name = save.getStringArrayListExtra("data").get(0);
        // A WebP file opens with "RIFF" in bytes 0 to 3, a size in bytes 4 to 7, and "WEBP" in
        // bytes 8 to 11.
        byte[] head = new byte[12];
        try (FileInputStream in = new FileInputStream(new File(editor.getFilesDir(), name))) {
            // A read count of 12 proves the file holds at least the whole header.
            assertEquals(12, in.read(head));
        }
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals("WEBP", new String(head, 8, 4, "US-ASCII"));
        Bitmap sticker = BitmapFactory.decodeFile(new File(editor.getFilesDir(), name).getPath());
        assertEquals(512, sticker.getWidth());
        assertEquals(512, sticker.getHeight());
        // The cut subject fills the sticker: red at its centre and near its corner, where the uncut photo is white.
        for (int p : new int[] {sticker.getPixel(256, 256), sticker.getPixel(20, 20)}) {
            // Thresholds allow for encoding drift: alpha and red above 200, green and blue below
            // 50.
            assertTrue(Color.alpha(p) > 200 && Color.red(p) > 200 && Color.green(p) < 50 && Color.blue(p) < 50);
        }

        EditorSaveActivity saver = Robolectric.buildActivity(EditorSaveActivity.class, save).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the repeat-tap guard
        saver.findViewById(R.id.save_btn).performClick();
        Fragment saveScreen = saver.getSupportFragmentManager().findFragmentById(R.id.container);
        // The save ends in its dialog's outcome (with no WhatsApp on the phone, its hand-over fails).
        assertNotNull(waitFor(() -> {
            SimulateDownloadDialog.DialogState state = ((SimulateDownloadDialog) saveScreen.getChildFragmentManager().findFragmentByTag("sticker_add_wa")).getState();
            // Any state other than PREPARE or CONNECT ends the wait and is returned; which outcome
            // it is, is not asserted.
            return state != SimulateDownloadDialog.DialogState.PREPARE && state != SimulateDownloadDialog.DialogState.CONNECT ? state : null;
        }));

        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches MineFragment at once, so its views exist before the tab is selected.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        ((TabLayout) home.findViewById(R.id.mine_content_area_tab)).getTabAt(1).select();
        RecyclerView stickers = waitFor(() -> home.findViewById(R.id.content_rv));
        // A sticker counts as listed when its original equals the saved file name.
        BooleanSupplier listed = () -> ((StickerPackAdapter) stickers.getAdapter()).snapshot().stream().anyMatch(s -> name.equals(s.getOriginal()));
        // Keeps laying out the list until the match appears; the assert below fails if it never
        // does.
        Lists.layOutUntil(stickers, listed);
        assertTrue(listed.getAsBoolean());
    }
}
