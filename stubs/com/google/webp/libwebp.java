// Stand-in for the native libwebp Java binding (no Maven package serves it): it works with Android's own WebP codec,
// which reads and writes single frames, so an animation is dumped and encoded as its first frame.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

public final class libwebp {

    public interface Callback {
        void onStart();

        void onProcess(int current, int total);

        void onError(int code);

        void onFinished();
    }

    /** Writes the frames of the WebP file at path into dir as numbered PNG files. */
    public static void WebPDumpAnim(String path, String dir, Callback callback) {
        callback.onStart();
        Bitmap frame = BitmapFactory.decodeFile(path);
        if (frame == null) {
            callback.onError(-1);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(dir + "0000.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            callback.onError(-2);
            return;
        }
        callback.onProcess(1, 1);
        callback.onFinished();
    }

    /** Encodes the frame files into a width x height WebP; null when no frame can be read. */
    @SuppressWarnings("deprecation")
    public static byte[] WebPEncodeAnim(Object[] frames, int duration, int width, int height, float quality, Callback callback) {
        callback.onStart();
        Bitmap frame = frames.length == 0 ? null : BitmapFactory.decodeFile(String.valueOf(frames[0]));
        if (frame == null) {
            callback.onError(-1);
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createScaledBitmap(frame, width, height, true).compress(Bitmap.CompressFormat.WEBP, (int) quality, out);
        callback.onProcess(frames.length, frames.length);
        callback.onFinished();
        return out.toByteArray();
    }
}
