/*
 * Robolectric tests of ImagePickerActivity with native graphics, so real PNG files can be written
 * and decoded. The tests write yellow 100x100 PNGs under ImagePickerFragment.DEFAULT_PATH. The
 * first taps a picture and checks the PhotoCutActivity intent. The second opens a subfolder, adds
 * a picture, then pauses and resumes the activity, and checks both the folder's count and the "All
 * photos" total. Files are not deleted, so a total taken from the disk includes pictures written
 * by other tests.
 */
package com.bratelio.sticker.moudle.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity;
import com.telegramsticker.tgsticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import app.picker.ImagePickerAdapter;
import app.picker.ImagePickerFragment;
import app.picker.PictureViewHolder;
import testing.TestApp;

/** The picker lists the pictures of the Pictures folder; a tap on one opens the photo cut-out on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerActivityTest {
    @Before
    public void loadNativeGraphics() {
        // Native graphics must be loaded before any Bitmap is created or compressed in these
        // tests.
        TestApp.loadNativeGraphics();
    }

    @Test
    public void pictureTapOpensPhotoCut() throws Exception {
        File dir = new File(ImagePickerFragment.DEFAULT_PATH);
        // mkdirs() returns false when the folder already exists, and the code ignores that result.
        dir.mkdirs();
        File photo = new File(dir, "cat.png");
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // With PNG the quality argument of 100 has no effect, because the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.picture_rv);
        PictureViewHolder holder = null;
        // This polls up to 2000 times at 10 ms. Each round lays the list out again so view holders
        // exist. Only a PictureViewHolder is taken, and rows of other types are skipped.
        for (int i = 0; i < 2000 && holder == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            for (int p = 0; p < list.getAdapter().getItemCount() && holder == null; p++) {
                if (list.findViewHolderForAdapterPosition(p) instanceof PictureViewHolder) {
                    holder = (PictureViewHolder) list.findViewHolderForAdapterPosition(p);
                }
            }
        }
        assertNotNull(holder);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the repeat-tap guard
        holder.itemView.performClick();
        // The tap must start PhotoCutActivity synchronously, because the next started activity is
        // read without waiting.
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoCutActivity.class.getName(), cut.getComponent().getClassName());
        // The picture is passed as a file Uri string in the "photo_url" extra, not as a raw path.
        assertEquals(Uri.fromFile(photo).toString(), cut.getStringExtra("photo_url"));
    }

    /** With a folder open, coming back to the picker still counts every picture under "All photos". */
    @Test
    public void allPhotosCountsEveryPictureAfterAFolderWasOpened() throws Exception {
        // One picture sits at the top of Pictures and one in the Cats subfolder, which gives two
        // folder rows.
        File dir = new File(ImagePickerFragment.DEFAULT_PATH);
        File cats = new File(dir, "Cats");
        cats.mkdirs();
        savePng(new File(dir, "a.png"));
        savePng(new File(cats, "b.png"));
        ActivityController<ImagePickerActivity> controller = Robolectric.buildActivity(ImagePickerActivity.class).setup().visible();
        ImagePickerActivity activity = controller.get();
        RecyclerView folders = activity.findViewById(R.id.folder_rv);
        ImagePickerAdapter pictures = (ImagePickerAdapter) ((RecyclerView) activity.findViewById(R.id.picture_rv)).getAdapter();
        // The test waits until the folder list has at least two rows, "All photos" and Cats.
        for (int i = 0; i < 2000 && folders.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Opens "Cats" from the folder list.
        row(folders, 1).itemView.performClick();
        // countPictures() reaching 1 shows that the Cats folder has loaded, since it holds only
        // b.png at this point.
        for (int i = 0; i < 2000 && pictures.countPictures() != 1; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // A picture is added meanwhile; coming back lists it.
        savePng(new File(cats, "c.png"));
        // Pausing and resuming is what rescans, so c.png appears without reopening the folder.
        controller.pause().resume();
        for (int i = 0; i < 2000 && pictures.countPictures() != 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, pictures.countPictures());
        // Every picture under Pictures, the ones of other tests included.
        long all;
        // Files.walk goes through the folder recursively. That counts a.png, both Cats pictures
        // and any PNG left by the other test, such as cat.png.
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            all = files.filter(f -> f.toString().endsWith(".png")).count();
        }
        // Row 0 is the "All photos" entry, and its count text must match the total taken from the
        // disk.
        assertEquals(String.valueOf(all), ((TextView) row(folders, 0).itemView.findViewById(R.id.count)).getText().toString());
    }

    private static void savePng(File file) throws Exception {
        // Each picture is a fully yellow 100x100 ARGB bitmap saved as PNG.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * This creates and binds a row for a position directly, so the result does not depend on which
     * rows are on screen.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
