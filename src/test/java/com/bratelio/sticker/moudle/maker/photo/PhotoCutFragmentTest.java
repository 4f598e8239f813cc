/*
 * Robolectric tests that drive the photo cut fragment end to end, using a picture whose exact
 * layout is known. setUp writes a 200x200 white PNG with a red 80x80 square at 60..140 into the
 * cache directory. It then attaches the fragment to a fresh activity, passing that file's URI as
 * "photo_url", and waits until the fragment reports a photo URI. The MediaStore shadow makes the
 * fragment decode that real file. Each test starts a cut, either by dragging a rectangle or with
 * the auto-cut button, and waits for onResult to fill result[0]. It then decodes that file and
 * checks its size and sample colours within a tolerance.
 */
package com.bratelio.sticker.moudle.maker.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telegramsticker.tgsticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import core.AppContext;
import testing.TestApp;

/**
 * The photo cut-out: a picture is loaded, a rectangle dragged over it is cut out into a file and
 * handed on; the automatic cut finds the subject on a plain background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCutFragmentTest.FrameworkImagesMedia.class)
public class PhotoCutFragmentTest {
    /**
     * Robolectric's MediaStore hands out a blank bitmap; this decodes the picture as the
     * framework does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class FrameworkImagesMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * This is a one-element array so the anonymous callback can store the URI. It stays null until
     * onResult runs, and the waits poll it; JUnit makes a new instance per test, so it starts
     * empty each time.
     */
    private final Uri[] result = new Uri[1];
    private PhotoCutFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestApp.loadNativeGraphics();
        AppContext.init(RuntimeEnvironment.getApplication());
        // White picture, a red square in its middle.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        // The clip limits the second drawColor to 60..140, so the red square is 80 px wide and
        // centred, which is the width the auto-cut test expects back.
        canvas.clipRect(60, 60, 140, 140);
        canvas.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the fragment loads exact white and red.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new PhotoCutFragment();
        Bundle args = new Bundle();
        args.putString("photo_url", Uri.fromFile(file).toString());
        fragment.setArguments(args);
        // Only onResult matters here; onStart and onEnd are left empty.
        fragment.setCallback(new PhotoCutFragment.PhotoCutCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onResult(Uri uri) {
                result[0] = uri;
            }
        });
        // commitNow attaches synchronously, so getView is usable straight after; the photo arrives
        // later, hence the wait that follows.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The tests need a loaded photo URI with a non-empty path before they can cut anything.
        waitFor(() -> !android.text.TextUtils.isEmpty(fragment.getPhotoUri().getPath()));
    }

    /**
     * This polls up to 2000 times with 10 ms sleeps, about 20 s, running pending main-looper work
     * each round so that posted results are delivered. A last idle flushes anything posted in the
     * final round, and the assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    /** The files are lossy webp, so colours come back within a few steps. */
    private static boolean near(int expected, int actual) {
        // Each RGB channel must lie within 7 of the expected value and alpha must be fully opaque.
        // For example, expected red 255 accepts 248..255.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8
                && Color.alpha(actual) == 255;
    }

    /**
     * decodeFile gives null for a missing or unreadable file; the assert turns that into a clear
     * failure instead of a later NullPointerException.
     */
    private static Bitmap decode(Uri uri) {
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        assertNotNull(bitmap);
        return bitmap;
    }

    @Test
    public void aDraggedRectangleIsCutOutAndHandedOn() throws Exception {
        View cutout = fragment.getView().findViewById(R.id.cutout_view);
        // Laying the view out at 400x400 makes the view-to-picture scale exactly 2.
        cutout.layout(0, 0, 400, 400);
        fragment.getView().findViewById(R.id.crop_btn).performClick();
        // The 200 px picture fills the 400 px view, so view 100..300 is picture 50..150.
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp and metaState 0. The drag runs from view (100,100)
        // to (300,300), which selects the 100x100 picture square 50..150.
        cutout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        cutout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 300, 0));
        cutout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 300, 0));
        waitFor(() -> result[0] != null);
        Bitmap cut = decode(result[0]);
        assertEquals(100, cut.getWidth());
        assertEquals(100, cut.getHeight());
        // Pixel (2,2) of the cut is picture (52,52), outside the red square that starts at 60, so
        // it is white. Pixel (50,50) is picture (100,100), inside the square.
        assertTrue(near(Color.WHITE, cut.getPixel(2, 2)));
        assertTrue(near(Color.RED, cut.getPixel(50, 50)));
    }

    @Test
    public void theAutomaticCutKeepsTheSubjectOnly() throws Exception {
        // No rectangle is drawn here; the cut must find the red square against the white
        // background on its own.
        fragment.getView().findViewById(R.id.auto_cut_btn).performClick();
        waitFor(() -> result[0] != null);
        Bitmap cut = decode(result[0]);
        // The red square spans 60..140, so a cut kept to the subject is 80 px wide, and (40,40) is
        // its centre.
        assertEquals(80, cut.getWidth());
        assertTrue(near(Color.RED, cut.getPixel(40, 40)));
    }
}
