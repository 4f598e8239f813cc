/*
 * Drives the sticker gallery end to end under Robolectric with native graphics. Three solid-colour
 * 512x512 lossless WebP files are written to app storage and registered as local stickers, and the
 * gallery is started from a plain host activity. The test waits for its list to bind three picture
 * cells, turns on multi-select, and taps the cells one by one while checking the selection count
 * and whether Next is clickable. It then taps Next and waits until the provider's pack list grows
 * by one pack holding three stickers. Each wait sleeps real time and drains the main looper, since
 * results appear only after queued work runs.
 */
package com.bratelio.sticker.moudle.maker.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.StickerUriHelper;
import com.bratelio.sticker.pojo.StickerPack;
import com.telegramsticker.tgsticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.ads.LocalStickerHelper;
import app.picker.ImagePickerAdapter;
import app.picker.PictureViewHolder;
import testing.TestApp;

/** The sticker gallery's Library: three or more made stickers, picked together, make a new local pack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerGalleryActivityTest {
    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    /**
     * Returns the index-th bound cell that is a PictureViewHolder, counting only such cells, so
     * other cells before them are skipped; e.g. with one other cell at position 0, index 2 finds
     * the picture at position 3. Measuring and laying out at 1080x1920 makes the list bind its
     * holders first; returns null when fewer pictures are bound.
     */
    private static PictureViewHolder holder(RecyclerView list, int index) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        int found = 0;
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // The post-increment compares before counting, so the first picture found matches
            // index 0.
            if (list.findViewHolderForAdapterPosition(p) instanceof PictureViewHolder && found++ == index) {
                return (PictureViewHolder) list.findViewHolderForAdapterPosition(p);
            }
        }
        return null;
    }

    @Test
    public void threeLibraryStickersMakeANewPack() throws Exception {
        // The sticker provider reads the store links from the remote config.
        TestApp.startFirebase(RuntimeEnvironment.getApplication());
        // Registers the provider under this authority so pack queries against it resolve inside
        // the test.
        Robolectric.setupContentProvider(StickerContentProvider.class, "com.telegramsticker.tgsticker.stickercontentprovider");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            // Red is 0, 80 and 160 for the three files, so each picture differs.
            bitmap.eraseColor(Color.rgb(80 * i, 0, 0));
            try (FileOutputStream out = new FileOutputStream(new File(home.getFilesDir(), "sticker_text_" + i + ".webp"))) {
                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
            }
            LocalStickerHelper.addLocalSticker("sticker_text_" + i + ".webp");
        }
        StickerGalleryActivity.startGallery(home);
        StickerGalleryActivity activity = Robolectric.buildActivity(StickerGalleryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.picture_rv);
        // Polls up to 2000 times at 10 ms, about 20 seconds, until a third picture is bound; the
        // exit is not asserted, so a timeout shows up as a later failure.
        for (int i = 0; i < 2000 && holder(list, 2) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Multi-select is offered from three pictures; Next takes three or more.
        View multiple = activity.findViewById(R.id.multiple_btn);
        assertEquals(View.VISIBLE, multiple.getVisibility());
        // The count before is kept so the new pack is read at that index once the list grows.
        int before = StickerUriHelper.getAllPacks(activity).size();
        multiple.performClick();
        View next = activity.findViewById(R.id.next_btn);
        for (int i = 0; i < 3; i++) {
            // Checked before each tap, so Next must stay unclickable after zero, one and two
            // picks.
            assertTrue(!next.isClickable());
            // Past the repeat-tap guard of the cell's view (on the wall clock; cells swap views on rebind).
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // The real 1.1 s sleep is what moves the wall clock past the guard; the looper idle
            // runs anything posted in the meantime.
            Thread.sleep(1100);
            holder(list, i).itemView.performClick();
            ShadowLooper.idleMainLooper();
            // The selection order must grow by exactly one per tap, so each tap picks a new cell
            // rather than toggling an old one.
            assertEquals(i + 1, ((ImagePickerAdapter) list.getAdapter()).getSelectionOrder().size());
        }
        assertTrue(next.isClickable());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        next.performClick();
        // Same 20-second poll, ending once the provider reports more packs than before;
        // get(before) then takes the pack appended at the end.
        for (int i = 0; i < 2000 && StickerUriHelper.getAllPacks(activity).size() == before; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        StickerPack pack = StickerUriHelper.getAllPacks(activity).get(before);
        assertEquals(3, pack.getStickers().size());
    }
}
