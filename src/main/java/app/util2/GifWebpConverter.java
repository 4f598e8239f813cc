package app.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;

import com.google.webp.libwebp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import core.AppContext;

/**
 * Turns an animated GIF into an animated 512x512 WebP sticker: the frames are drawn every 100 ms with Movie and
 * encoded with libwebp.
 */
public class GifWebpConverter {
    private static final int SIZE = 512;
    private static final int FRAME_MS = 100;

    public static boolean isGif(byte[] data) {
        return data != null && data.length > 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
    }

    /**
     * The WebP of the GIF data, with overlay (when given) drawn over every frame; null when the data is no GIF.
     */
    @SuppressWarnings("deprecation")
    public static byte[] convert(Bitmap overlay, byte[] data, libwebp.Callback callback) throws IOException {
        Movie movie = Movie.decodeByteArray(data, 0, data.length);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return null;
        }
        int duration = Math.max(movie.duration(), FRAME_MS);
        File dir = new File(AppContext.getContext().getCacheDir(), "gif/" + UuidUtils.randomUuid());
        dir.mkdirs();
        float scale = Math.min(SIZE / (float) movie.width(), SIZE / (float) movie.height());
        List<String> frames = new ArrayList<>();
        for (int time = 0; time < duration; time += FRAME_MS) {
            Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            canvas.save();
            canvas.translate((SIZE - movie.width() * scale) / 2, (SIZE - movie.height() * scale) / 2);
            canvas.scale(scale, scale);
            movie.setTime(time);
            movie.draw(canvas, 0, 0);
            canvas.restore();
            if (overlay != null) {
                canvas.drawBitmap(overlay, null, new Rect(0, 0, SIZE, SIZE), null);
            }
            File file = new File(dir, String.format(Locale.US, "%04d.png", frames.size()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            frames.add(file.getAbsolutePath());
        }
        BitmapUtils.prepareWebp();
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
    }
}
