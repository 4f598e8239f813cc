// Stand-in for the on-device segmentation model that finds a photo's subject; no model ships here.
package segment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Pair;

/**
 * Cuts the subject out of a picture: the background colour is taken as the mean of the border
 * pixels, every pixel far from it is subject, the rest turns transparent, and the result is
 * cropped to the subject. The callback gets the cut picture and the subject's share of the
 * picture, or null when no subject was found.
 */
public class PackModel {
    public interface CutoutCallback {
        void onResult(Pair<Bitmap, Float> result);
    }

    private static final int DISTANCE = 60;

    public static void cutout(Bitmap input, CutoutCallback callback) {
        int w = input.getWidth();
        int h = input.getHeight();
        int[] px = new int[w * h];
        input.getPixels(px, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int x = 0; x < w; x++) {
            for (int y : new int[]{0, h - 1}) {
                int c = px[y * w + x];
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x : new int[]{0, w - 1}) {
                int c = px[y * w + x];
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        int left = w, top = h, right = -1, bottom = -1, kept = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                int d = Math.abs(Color.red(c) - br) + Math.abs(Color.green(c) - bg) + Math.abs(Color.blue(c) - bb);
                if (Color.alpha(c) == 0 || d < DISTANCE) {
                    px[y * w + x] = Color.TRANSPARENT;
                } else {
                    kept++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (kept == 0) {
            callback.onResult(null);
            return;
        }
        Bitmap cut = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        Bitmap cropped = Bitmap.createBitmap(cut, left, top, right - left + 1, bottom - top + 1);
        if (cropped != cut) {
            cut.recycle();
        }
        callback.onResult(new Pair<>(cropped, (float) kept / (w * h)));
    }
}
