package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.animated.webp.WebPImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

/** The limits an animated sticker the makers export must keep. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebpCopyUtilsTest {
    /** Over 500 KB is refused before the data is even decoded. */
    @Test
    public void animatedStickerOver500KbIsRefused() {
        WebpCopyUtils.WebpException e = assertThrows(WebpCopyUtils.WebpException.class,
                () -> WebpCopyUtils.verifyAnimWebp(new byte[500 * 1024 + 1]));
        assertTrue(e.getMessage().contains("500KB"));
    }

    /**
     * The animated placeholder (a light grey frame, then a darker grey one) under a red mark, as
     * the anim maker exports it: both frames stay, each with the mark over its own grey.
     */
    @Test
    public void animatedStickerKeepsBothFramesUnderTheMarks() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        InputStream stream = context.getAssets().open("stickers/anim_empty_sticker.webp");
        byte[] data = new byte[stream.available()];
        stream.read(data);
        stream.close();
        // The maker's marks: drawn over transparency, inside the frames' 480x480 at (16,16).
        Bitmap marks = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(marks).drawRect(224, 224, 288, 288, paint);

        byte[] sticker = WebpCopyUtils.scaleAnimWebpWithBitmap(context.getCacheDir().getPath(), data, marks, null);
        assertNotNull(sticker);
        WebpCopyUtils.verifyAnimWebp(sticker);
        WebPImage image = WebPImage.createFromByteArray(sticker, null);
        assertEquals(2, image.getFrameCount());
        int[] greys = {0xffe0e0e0, 0xffbdbdbd};
        for (int i = 0; i < 2; i++) {
            Bitmap frame = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            image.getFrame(i).renderFrame(512, 512, frame);
            assertTrue("mark on frame " + i, near(Color.RED, frame.getPixel(256, 256)));
            assertTrue("frame " + i + " beside the mark", near(greys[i], frame.getPixel(160, 256)));
        }
    }

    /** The frames are lossy webp, so colours come back within a few steps. */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8
                && Color.alpha(actual) == 255;
    }
}
