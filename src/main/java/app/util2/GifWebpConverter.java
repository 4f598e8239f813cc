/*
 * Glide's StandardGifDecoder reads the GIF, and the frame delays are summed into a total duration.
 * That duration is then sampled every 100 ms. At each tick, the GIF frame on screen is drawn,
 * scaled to fit and centred, onto a fresh 512 square, with the overlay stretched over it. Each
 * tick is written as a numbered PNG in a fresh cache folder. libwebp.WebPEncodeAnim then builds
 * the animation from those paths at quality 75. The folder is deleted in finally, whether encoding
 * returns or throws.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.google.webp.libwebp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import core.AppContext;
import files.FileCopier;
import files.FileHandle;

/**
 * Turns an animated GIF into an animated 512x512 WebP sticker: Glide's GIF decoder gives the frames and their delays,
 * the frame showing at every 100 ms is drawn, and libwebp encodes them.
 */
public class GifWebpConverter {
    private static final int SIZE = 512;
    private static final int FRAME_MS = 100;

    /**
     * Checks only the first three bytes and a length above 6; convert does its own check through
     * the decoder's status.
     */
    public static boolean isGif(byte[] data) {
        return data != null && data.length > 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
    }

    /**
     * The WebP of the GIF data, with overlay (when given) drawn over every frame; null when the data is no GIF.
     */
    public static byte[] convert(Bitmap overlay, byte[] data, libwebp.Callback callback) throws IOException {
        StandardGifDecoder gif = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        gif.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        int status = gif.read(data);
        // Only format and open errors, or missing frames or size, end the conversion. A GIF with a
        // partial decode status still goes on.
        if (status == GifDecoder.STATUS_FORMAT_ERROR || status == GifDecoder.STATUS_OPEN_ERROR || gif.getFrameCount() <= 0
                || gif.getWidth() <= 0 || gif.getHeight() <= 0) {
            return null;
        }
        int duration = 0;
        for (int i = 0; i < gif.getFrameCount(); i++) {
            duration += gif.getDelay(i);
        }
        // For example, three frames of 40 ms give 120. All-zero delays are raised to 100, so at
        // least one frame is written.
        duration = Math.max(duration, FRAME_MS);
        // A random subfolder keeps concurrent conversions from overwriting each other's frame
        // files.
        File dir = new File(AppContext.getContext().getCacheDir(), "gif/" + UuidUtils.randomUuid());
        dir.mkdirs();
        try {
        // The scale may exceed 1. A 100x200 GIF gives min(5.12, 2.56) = 2.56 and is scaled up.
        float scale = Math.min(SIZE / (float) gif.getWidth(), SIZE / (float) gif.getHeight());
        // advance must come before getNextFrame to reach frame 0. shownUntil then holds the time
        // frame 0 ends.
        gif.advance();
        Bitmap shown = gif.getNextFrame();
        int shownUntil = gif.getNextDelay();
        List<String> frames = new ArrayList<>();
        // Ticks run 0, 100 and so on below the duration, so 120 ms gives ticks 0 and 100, which is
        // two frames.
        for (int time = 0; time < duration; time += FRAME_MS) {
            // The GIF frame on screen at this time: each lasts its own delay.
            while (time >= shownUntil && gif.getCurrentFrameIndex() < gif.getFrameCount() - 1) {
                // With delays 150, 50 and 200, ticks 0 and 100 show frame 0. At tick 200 the loop
                // passes frame 1, which ends at 200, and shows frame 2, which ends at 400, so
                // frame 1 is never drawn.
                gif.advance();
                shown = gif.getNextFrame();
                shownUntil += gif.getNextDelay();
            }
            Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            canvas.save();
            canvas.translate((SIZE - gif.getWidth() * scale) / 2, (SIZE - gif.getHeight() * scale) / 2);
            canvas.scale(scale, scale);
            canvas.drawBitmap(shown, 0, 0, null);
            canvas.restore();
            if (overlay != null) {
                // The overlay is stretched to the full 512 square whatever its own size, and it is
                // drawn over the centred frame.
                canvas.drawBitmap(overlay, null, new Rect(0, 0, SIZE, SIZE), null);
            }
            // Zero-padded names keep the files in tick order: 0000.png, 0001.png and so on.
            File file = new File(dir, String.format(Locale.US, "%04d.png", frames.size()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            frames.add(file.getAbsolutePath());
        }
        BitmapUtils.prepareWebp();
        // The total duration, not the tick count, is passed with the frame paths. A null callback
        // is replaced by one that ignores every event.
        return libwebp.WebPEncodeAnim(frames.toArray(), duration, SIZE, SIZE, 75f, callback != null ? callback : new libwebp.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProcess(int current, int total) {
            }

            @Override
            public void onError(int code) {
            }

            @Override
            public void onFinished() {
            }
        });
        } finally {
            FileCopier.deleteRecursively(FileHandle.fromFile(dir));
        }
    }
}
