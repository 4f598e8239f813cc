// Stand-in for the native libwebp Java binding (no Maven package serves it): it works with Android's own WebP codec,
// which reads and writes single frames, so an animation is dumped frame by frame as Fresco's WebPImage reads it, each
// frame composed on the canvas as it shows, and frames are encoded one by one and joined into an animated WebP file.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.facebook.animated.webp.WebPFrame;
import com.facebook.animated.webp.WebPImage;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

public final class libwebp {

    public interface Callback {
        void onStart();

        void onProcess(int current, int total);

        void onError(int code);

        void onFinished();
    }

    /**
     * Writes every frame of the WebP file at path into dir as the whole canvas shows it, as lossless WebP files named
     * 0000.webp, 0001.webp and so on.
     */
    public static void WebPDumpAnim(String path, String dir, Callback callback) {
        callback.onStart();
        WebPImage image;
        try {
            image = WebPImage.createFromByteArray(Files.readAllBytes(Paths.get(path)), null);
        } catch (Exception e) {
            callback.onError(-1);
            return;
        }
        Bitmap shown = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        Paint replace = new Paint();
        replace.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        for (int i = 0; i < image.getFrameCount(); i++) {
            WebPFrame frame = image.getFrame(i);
            int x = frame.getXOffset();
            int y = frame.getYOffset();
            Bitmap pixels = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
            frame.renderFrame(frame.getWidth(), frame.getHeight(), pixels);
            canvas.drawBitmap(pixels, x, y, frame.isBlendWithPreviousFrame() ? null : replace);
            try (FileOutputStream out = new FileOutputStream(dir + String.format(Locale.US, "%04d.webp", i))) {
                shown.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
            } catch (Exception e) {
                image.dispose();
                callback.onError(-2);
                return;
            }
            // Disposal to the background leaves the frame's rect transparent for the next frame.
            if (frame.shouldDisposeToBackgroundColor()) {
                canvas.drawRect(x, y, x + frame.getWidth(), y + frame.getHeight(), clear);
            }
            frame.dispose();
            callback.onProcess(i + 1, image.getFrameCount());
        }
        image.dispose();
        callback.onFinished();
    }

    /** As below, for callers that follow no progress. */
    public static byte[] WebPEncodeAnim(Object[] frames, int duration, int width, int height, float quality) {
        return WebPEncodeAnim(frames, duration, width, height, quality, new Callback() {
            public void onStart() {
            }

            public void onProcess(int current, int total) {
            }

            public void onError(int code) {
            }

            public void onFinished() {
            }
        });
    }

    /** Encodes the frame files into an animated width x height WebP lasting duration ms; null when a frame can't be read. */
    @SuppressWarnings("deprecation")
    public static byte[] WebPEncodeAnim(Object[] frames, int duration, int width, int height, float quality, Callback callback) {
        callback.onStart();
        if (frames.length == 0) {
            callback.onError(-1);
            return null;
        }
        ByteArrayOutputStream animation = new ByteArrayOutputStream();
        for (int i = 0; i < frames.length; i++) {
            Bitmap frame = BitmapFactory.decodeFile(String.valueOf(frames[i]));
            if (frame == null) {
                callback.onError(-1);
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createScaledBitmap(frame, width, height, true).compress(Bitmap.CompressFormat.WEBP, (int) quality, out);
            byte[] image = out.toByteArray();
            // The frame's place, size, time and "replace, don't blend", then its image chunks (alpha, VP8 or VP8L).
            ByteArrayOutputStream anmf = new ByteArrayOutputStream();
            int[] header = {0, 0, width - 1, height - 1, duration / frames.length};
            for (int value : header) {
                anmf.write(value);
                anmf.write(value >> 8);
                anmf.write(value >> 16);
            }
            anmf.write(2);
            for (int at = 12, whole; at + 8 <= image.length; at += whole) {
                int size = littleEndian(image, at + 4);
                if (size < 0 || size > image.length - at - 8) {
                    break;
                }
                whole = Math.min(8 + size + (size & 1), image.length - at);
                String id = new String(image, at, 4, StandardCharsets.US_ASCII);
                if (id.equals("ALPH") || id.equals("VP8 ") || id.equals("VP8L")) {
                    anmf.write(image, at, whole);
                }
            }
            chunk(animation, "ANMF", anmf.toByteArray());
            callback.onProcess(i + 1, frames.length);
        }
        // VP8X: animation and alpha, canvas size; ANIM: transparent background, endless loop.
        byte[] vp8x = {0x12, 0, 0, 0, (byte) (width - 1), (byte) ((width - 1) >> 8), (byte) ((width - 1) >> 16),
                (byte) (height - 1), (byte) ((height - 1) >> 8), (byte) ((height - 1) >> 16)};
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write("WEBP".getBytes(StandardCharsets.US_ASCII), 0, 4);
        chunk(body, "VP8X", vp8x);
        chunk(body, "ANIM", new byte[6]);
        body.write(animation.toByteArray(), 0, animation.size());
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        chunk(file, "RIFF", body.toByteArray());
        callback.onFinished();
        return file.toByteArray();
    }

    private static int littleEndian(byte[] data, int at) {
        return (data[at] & 0xff) | (data[at + 1] & 0xff) << 8 | (data[at + 2] & 0xff) << 16 | (data[at + 3] & 0xff) << 24;
    }

    /** A RIFF chunk: its id, its size, its data, padded to an even length. */
    private static void chunk(ByteArrayOutputStream out, String id, byte[] data) {
        out.write(id.getBytes(StandardCharsets.US_ASCII), 0, 4);
        for (int shift = 0; shift < 32; shift += 8) {
            out.write(data.length >> shift);
        }
        out.write(data, 0, data.length);
        if (data.length % 2 == 1) {
            out.write(0);
        }
    }
}
