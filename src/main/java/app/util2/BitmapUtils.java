/*
 * Sniffs image kinds from a file's first 64 bytes, encodes bitmaps as WebP or PNG, scales, trims,
 * greyscales and rotates them, and builds the 512-pixel sticker square. Most public methods
 * delegate to one core method: recycle, compressToWebp, save, scale, scaleToSticker and
 * isAnimated(byte[]). A change to a core method therefore reaches every name that calls it. The
 * class holds no state of its own, and every helper returns a result rather than changing its
 * input, except recycle.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import androidx.exifinterface.media.ExifInterface;

import com.calrolin.common.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import core.AppContext;
import logging.Logger;

/**
 * Bitmap helpers for stickers: a sticker is a 512x512 image with a transparent background, saved
 * as WebP.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    /**
     * Side in pixels of the square that scaleToSticker draws on, so every sticker-making method
     * returns a bitmap of this size.
     */
    private static final int STICKER_SIZE = 512;

    /**
     * Null and already recycled entries are passed over, so the same bitmap may appear twice in
     * the list.
     */
    public static void recycle(Bitmap... bitmaps) {
        for (Bitmap b : bitmaps) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        recycle(bitmap);
    }

    // ---- file kinds

    private static byte[] head(File file) {
        // Every signature checked below lies within the first 21 bytes. A short file leaves the
        // rest of the array zero, which matches none of the ASCII tags. An empty or unreadable
        // file gives an empty array, so every check returns false.
        byte[] head = new byte[64];
        try (InputStream in = new FileInputStream(file)) {
            int n = in.read(head);
            return n > 0 ? head : new byte[0];
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Compares each char of tag as one byte, starting at offset. Data too short for the tag gives
     * false, so at(data, 8, "WEBP") needs at least 12 bytes.
     */
    private static boolean at(byte[] data, int offset, String tag) {
        if (data == null || data.length < offset + tag.length()) {
            return false;
        }
        for (int i = 0; i < tag.length(); i++) {
            if (data[offset + i] != (byte) tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isWebp(byte[] data) {
        // The RIFF container tag sits at 0 and the form type at 8. The four size bytes between
        // them are not checked.
        return at(data, 0, "RIFF") && at(data, 8, "WEBP");
    }

    public static boolean isWebpPath(String path) {
        return path != null && isWebp(head(new File(path)));
    }

    /**
     * An animated WebP (extended header with the animation flag) or a GIF.
     */
    public static boolean isAnimated(byte[] data) {
        if (isWebp(data)) {
            // Byte 20 is the first VP8X flag byte: a 12-byte RIFF header, a 4-byte chunk tag and a
            // 4-byte chunk size come before it. A WebP whose first chunk is a plain VP8 or VP8L
            // chunk fails the VP8X test and counts as still.
            return at(data, 12, "VP8X") && data.length > 20 && (data[20] & 0x02) != 0;
        }
        // Any data starting with GIF8 counts as animated here, whatever its frame count.
        return at(data, 0, "GIF8");
    }

    public static boolean isAnimated(File file) {
        return file != null && isAnimated(head(file));
    }

    public static boolean isAnimated(String path) {
        return path != null && isAnimated(new File(path));
    }

    public static boolean isAnimatedFile(File file) {
        return isAnimated(file);
    }

    public static boolean isAnimatedPath(String path) {
        return isAnimated(path);
    }

    /**
     * isWebpPath and isAnimated each open the file and read its head. The WebP test comes first,
     * so an animated GIF gives false.
     */
    public static boolean isAnimatedWebp(String path) {
        return path != null && isWebpPath(path) && isAnimated(path);
    }

    /**
     * Still WebP is written by Android's own encoder, which needs nothing set up first.
     */
    public static void prepareWebp() {
    }

    // ---- encoding

    @SuppressWarnings("deprecation")
    private static Bitmap.CompressFormat webp(boolean lossless) {
        // From API 30 lossy and lossless WebP are separate formats. Below that, the single WEBP
        // format is used and the lossless flag has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return lossless ? Bitmap.CompressFormat.WEBP_LOSSLESS : Bitmap.CompressFormat.WEBP_LOSSY;
        }
        return Bitmap.CompressFormat.WEBP;
    }

    public static boolean compressToWebp(Bitmap bitmap, OutputStream out, float quality, boolean lossless) {
        // A null bitmap gives false without writing anything. The float quality is truncated, so
        // 99.9f becomes 99.
        return bitmap != null && bitmap.compress(webp(lossless), (int) quality, out);
    }

    public static boolean compress(Bitmap bitmap, OutputStream out, float quality) {
        // Always lossy WebP; compressWebp and compressToStream below take the same path.
        return compressToWebp(bitmap, out, quality, false);
    }

    public static boolean compressWebp(Bitmap bitmap, OutputStream out, float quality) {
        return compress(bitmap, out, quality);
    }

    public static boolean compressToStream(Bitmap bitmap, OutputStream out, float quality) {
        return compress(bitmap, out, quality);
    }

    public static boolean compressToPng(Bitmap bitmap, OutputStream out, float quality) {
        // PNG is lossless, so the quality value has no effect on the output.
        return bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, (int) quality, out);
    }

    /**
     * Writes the bitmap as WebP at quality 100; false when it could not be written.
     */
    public static boolean save(Bitmap bitmap, String path) {
        // out is declared outside the try so the finally block can close it whether compress
        // succeeds, returns false or throws.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Lossy WebP at the top quality. A null bitmap also gives false, with nothing logged.
            return compress(bitmap, out, 100f);
        } catch (Exception e) {
            Logger.error(TAG, "save " + path, e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return save(bitmap, path);
    }

    public static Bitmap decode(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static Pair<Integer, Integer> getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds, only the header is read and no pixels are allocated. An
        // unreadable file leaves both sizes at -1.
        BitmapFactory.decodeFile(path, options);
        return new Pair<>(options.outWidth, options.outHeight);
    }

    public static String getImageInfo(File file) {
        Pair<Integer, Integer> size = getImageSize(file.getAbsolutePath());
        // For example, "a.webp 512x512 20480B animated".
        return file.getName() + " " + size.first + "x" + size.second + " " + file.length() + "B"
                + (isAnimated(file) ? " animated" : "");
    }

    // ---- scaling

    public static Bitmap scale(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return scale(bitmap, width, height, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return scale(bitmap, width, height, true);
    }

    /**
     * Shrinks to fit within maxWidth x maxHeight, keeping the aspect ratio; a bitmap that already
     * fits comes back as is.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight, boolean filter) {
        // The smaller ratio makes both sides fit. For example, 2000x1000 into 512x512 gives
        // min(0.256, 0.512) = 0.256, which yields 512x256. A ratio of 1 or more returns the same
        // object, so a caller must not recycle both input and result.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (ratio >= 1f) {
            return bitmap;
        }
        // Math.max keeps a thin side from rounding to zero. For example, 4000x2 scaled by 0.128
        // gives a height of 0.256, which becomes 1.
        return scale(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), filter);
    }

    /**
     * A new 512x512 transparent bitmap with the given one drawn centred, scaled to fit.
     */
    public static Bitmap scaleToSticker(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(STICKER_SIZE, STICKER_SIZE, Bitmap.Config.ARGB_8888);
        // Smaller images are scaled up as well. For example, 100x50 gives a ratio of 5.12, which
        // yields 512x256 drawn from y 128 to 384, with transparent bands above and below.
        float ratio = Math.min((float) STICKER_SIZE / bitmap.getWidth(), (float) STICKER_SIZE / bitmap.getHeight());
        float w = bitmap.getWidth() * ratio;
        float h = bitmap.getHeight() * ratio;
        RectF dst = new RectF((STICKER_SIZE - w) / 2f, (STICKER_SIZE - h) / 2f, (STICKER_SIZE + w) / 2f, (STICKER_SIZE + h) / 2f);
        // A null source rect draws the whole bitmap into dst. The input bitmap is left as is and
        // not recycled.
        new Canvas(result).drawBitmap(bitmap, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }

    /**
     * fitToStickerSize and the five methods below all return scaleToSticker's result unchanged.
     */
    public static Bitmap fitToStickerSize(Bitmap bitmap) {
        return scaleToSticker(bitmap);
    }

    public static Bitmap toStickerBitmap(Bitmap bitmap) {
        return scaleToSticker(bitmap);
    }

    public static Bitmap prepareBitmap(Bitmap bitmap) {
        return scaleToSticker(bitmap);
    }

    public static Bitmap prepareForSticker(Bitmap bitmap) {
        return scaleToSticker(bitmap);
    }

    public static Bitmap convert(Bitmap bitmap) {
        return scaleToSticker(bitmap);
    }

    public static Bitmap process(Bitmap bitmap) {
        return scaleToSticker(bitmap);
    }

    /**
     * Cuts away the fully transparent margins, then makes a sticker of what is left.
     */
    public static Bitmap trimBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // left and top start past the far edge and right and bottom at -1, so the first pixel with
        // any alpha sets all four bounds.
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Alpha is the top byte. The unsigned shift keeps it from turning negative, and
                // any alpha above 0 counts as content.
                if ((pixels[y * w + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right stays -1 only when every pixel has alpha 0. The whole bitmap is then scaled as it
        // is.
        if (right < 0) {
            return scaleToSticker(bitmap);
        }
        // Rect's right and bottom are exclusive, hence the +1. Content at x 10 to 20 and y 5 to 8
        // gives an 11x4 crop.
        Rect box = new Rect(left, top, right + 1, bottom + 1);
        Bitmap cropped = Bitmap.createBitmap(bitmap, box.left, box.top, box.width(), box.height());
        return scaleToSticker(cropped);
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        // Draws into a new ARGB_8888 bitmap, so the source is unchanged. Saturation 0 sets every
        // pixel to its grey level and keeps alpha.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0f, 0f, paint);
        return result;
    }

    /**
     * Turns the bitmap upright as the image's EXIF orientation says; unrotated images come back
     * as is.
     */
    public static Bitmap fixOrientation(Uri uri, Bitmap bitmap) {
        // The EXIF data is read again from the uri, so the bitmap must have been decoded from that
        // same uri.
        try (InputStream in = AppContext.getContext().getContentResolver().openInputStream(uri)) {
            int degrees = new ExifInterface(in).getRotationDegrees();
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // A 90 or 270 degree turn swaps width and height. The filter flag smooths the rotated
            // pixels.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            Logger.error(TAG, "fixOrientation", e);
            return bitmap;
        }
    }
}
