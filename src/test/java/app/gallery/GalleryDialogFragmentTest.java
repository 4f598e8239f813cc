/*
 * Runs the gallery picker from the tools maker through to the maker screen. A media-store provider
 * registered under MediaStore.AUTHORITY returns one row describing a real 300×300 blue PNG in the
 * cache directory, so the sheet lists it. Clicking that row starts the crop screen for a result.
 * The test acts as the crop screen: it writes a 150×150 cut to the requested output and returns
 * RESULT_OK. The app must then start AnimMakerActivity with a path to an image of that width.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.AnimMakerActivity;
import com.telegramsticker.tgsticker.R;
import com.yalantis.ucrop.UCrop;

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
import testing.TestApp;

/** The gallery sheet lists the device's pictures; a picked and cropped one goes to the sticker maker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryDialogFragmentTest {
    @Before
    public void loadNativeGraphics() {
        TestApp.loadNativeGraphics();
    }

    /**
     * Shared with the provider, which reads it on every query; the test sets it before registering
     * the provider.
     */
    private static File picture;

    /** The device's media store, holding one picture. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Values are positional, so they line up only with a seven-column projection in the
            // gallery's order; a projection of another length makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Every query returns this one row whatever its selection; id 7 is what the crop input
            // URI is checked against later.
            cursor.addRow(new Object[] {7L, picture.getName(), picture.getPath(), 300, 300, picture.length(), "image/png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void pickedPictureIsCroppedIntoTheMaker() throws Exception {
        // Granting READ_MEDIA_IMAGES up front keeps the sheet from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        picture = new File(activity.getCacheDir(), "beach.png");
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        save(photo, picture);
        // Registered only after the file exists, since each query reports its path and length.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        new ToolsMakerProcess().openGalleryEditor(activity.getSupportFragmentManager(), "Home");
        // The sheet is looked up by the "gallery_editor" tag that openGalleryEditor shows it
        // under.
        GalleryDialogFragment sheet = (GalleryDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("gallery_editor");
        RecyclerView list = sheet.getView().findViewById(R.id.content_rv);
        // The list fills off the main thread. The loop sleeps, drains the looper and lays out at
        // 1080×1920 until row 0 has a holder, giving up after 2000 rounds of about 10 ms.
        for (int i = 0; i < 2000 && (list.getAdapter().getItemCount() == 0 || list.findViewHolderForAdapterPosition(0) == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preview).performClick();

        // The crop screen (a library's) gets the picture and writes the cut where it is told.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The expected input is the external files content URI with the row id 7 appended.
        assertEquals(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL).buildUpon().appendPath("7").build(),
                crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes the top-left 150×150 corner of the photo to the path the crop screen was told to
        // write to.
        save(Bitmap.createBitmap(photo, 0, 0, 150, 150), new File(output.getPath()));
        // Returning RESULT_OK with the output URI is what moves the flow on to the maker.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        ShadowLooper.idleMainLooper();

        Intent maker = shadowOf(activity).getNextStartedActivity();
        assertNotNull(maker);
        assertEquals(AnimMakerActivity.class.getName(), maker.getComponent().getClassName());
        // The "path" extra is a URI string; only its path part is used to find the file.
        Bitmap cut = BitmapFactory.decodeFile(Uri.parse(maker.getStringExtra("path")).getPath());
        // A width of 150, not 300, shows the maker received the cut and not the original picture.
        assertEquals(150, cut.getWidth());
    }
}
