/*
 * Static helpers for quiet closing, MD5 digests as lower-case hex, dp-to-pixel conversion, screen
 * and system bar sizes, the soft keyboard and the app's version. Most failures are turned into a
 * fallback value instead of an exception: "" for hashes and version name, 0 for version code and
 * for a missing bar dimension. Several public methods only forward to another one, so md5,
 * getFileHash, hash and toCacheKey produce identical digests for the same input.
 */
package com.calrolin.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Small helpers for streams, hashes, screen sizes, the keyboard and the app's version.
 */
public class IoUtils {
    /**
     * A null argument is ignored, and any exception thrown by close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    // ---- hashes, as lower-case hex

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0 to 255, so -1 prints as "ff"; %02x
            // pads to two digits, so a 16-byte MD5 always gives 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String md5(String text) {
        try {
            // A null text throws inside the try and so also ends as "".
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the stream to its end and closes it; "" when it cannot be read.
     */
    public static String md5(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; only the n bytes just
            // read are fed to the digest.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            // The stream is closed whether hashing succeeds or fails, so the caller must not read
            // from it afterwards.
            closeQuietly(in);
        }
    }

    public static String md5(File file) {
        try {
            // A missing or unreadable file makes the FileInputStream constructor throw, giving "";
            // once opened, the stream is closed by md5(InputStream).
            return md5(new FileInputStream(file));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFileHash(File file) {
        return md5(file);
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String toCacheKey(String url) {
        return md5(url);
    }

    // ---- sizes

    public static int dpToPx(float dp) {
        // Uses the system density rather than a Context's, rounding to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, which becomes 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the metrics come from the context's resources instead.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        // Looks the dimension up by name among the platform's own resources; getIdentifier returns
        // 0 when no such name exists, and the method then gives 0.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getNavBarHeight(activity);
    }

    // ---- keyboard

    public static void showKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view takes focus first, since the soft keyboard is shown for the view that will
            // receive the input.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- version

    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int version code is widened to long; any failure of the package lookup gives 0.
            return info.versionCode;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
