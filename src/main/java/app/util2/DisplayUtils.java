/*
 * Screen helpers: one builds a blurred copy of what lies behind a panel and sets it as that
 * panel's background, and the others toggle the light status bar flag, turn download counts into
 * coarse labels and look up dimensions in pixels. The blur path snapshots the window's decor view,
 * crops off the navigation bar, downscales the area behind the panel and blurs the small bitmap.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.calrolin.common.utils.IoUtils;

import core.AppContext;
import logging.Logger;

public class DisplayUtils {
    public static void applyBlurredBackground(Activity activity, View panel) {
        View view = activity.getWindow().getDecorView();
        // The cache is enabled and built first so getDrawingCache returns a snapshot; it is
        // disabled only after the blur has read the bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap b = view.getDrawingCache();
        blurBackground(activity, b, panel);
        view.setDrawingCacheEnabled(false);
    }

    private static void blurBackground(Activity activity, Bitmap src, View panel) {
        long startTime=System.currentTimeMillis();
        int height = IoUtils.getNavigationBarHeight(activity);
        // Drops the navigation bar height from the bottom, e.g. a 2280 px tall snapshot with a 120
        // px bar becomes 2160 px tall.
        src=Bitmap.createBitmap(src,0,0,src.getWidth(),src.getHeight()-height);
        float scale = 1f / 12f;
        // Drawing at 1/12 size shrinks the work for the blur: 1080 x 2160 becomes 90 x 180.
        Bitmap blurred = Bitmap.createBitmap((int) (src.getWidth() * scale), (int) (src.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurred);
        // The translate comes before the scale, so the panel offset is given in scaled units: a
        // panel top of 600 px shifts the drawing up by 50, putting the area behind the panel at
        // the bitmap's origin.
        canvas.translate(-panel.getLeft() * scale, -panel.getTop() * scale);
        canvas.scale(scale, scale);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale before the blur runs.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, 0, 0, paint);
        blurred = FastBlur.blur(blurred, 30, true);
        Drawable drawable = new BitmapDrawable(activity.getResources(), blurred);
        panel.setBackgroundDrawable(drawable);
        Logger.v("DisplayUtils","blur time:"+(System.currentTimeMillis()-startTime));
    }

    public static void setLightStatusBar(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so on older versions the call does
        // nothing. Passing true sets the flag, which draws dark status bar icons; the bitwise
        // forms keep every other visibility flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            if (dark) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public static String formatDownloadCount(long downloadCount) {
        // Counts round down to the bucket below: 99 stays "99", 750 gives "600+", 12,345 gives
        // "10000+". Negative counts fall in this first branch and print as they are.
        if (downloadCount < 100) {
            return String.valueOf(downloadCount);
        } else if (downloadCount < 200) {
            return "100+";
        } else if (downloadCount < 300) {
            return "200+";
        } else if (downloadCount < 400) {
            return "300+";
        } else if (downloadCount < 500) {
            return "400+";
        } else if (downloadCount < 600) {
            return "500+";
        } else if (downloadCount < 800) {
            return "600+";
        } else if (downloadCount < 1000) {
            return "800+";
        } else if (downloadCount < 2000) {
            return "1000+";
        } else if (downloadCount < 3000) {
            return "2000+";
        } else if (downloadCount < 4000) {
            return "3000+";
        } else if (downloadCount < 5000) {
            return "4000+";
        } else if (downloadCount < 6000) {
            return "5000+";
        } else if (downloadCount < 8000) {
            return "6000+";
        } else if (downloadCount < 10000) {
            return "8000+";
        } else if (downloadCount < 50000) {
            return "10000+";
        } else if (downloadCount < 100000) {
            return "50000+";
        } else if (downloadCount < 150000) {
            return "100000+";
        } else if (downloadCount < 200000) {
            return "150000+";
        } else if (downloadCount < 500000) {
            return "200000+";
        } else if (downloadCount < 1000000) {
            return "500000+";
        } else {
            return "1000000+";
        }
    }

    public static int getDimenPx(int resId) {
        // getDimensionPixelSize converts the dimension to whole pixels for the current density.
        return AppContext.getContext().getResources().getDimensionPixelSize(resId);
    }
}
