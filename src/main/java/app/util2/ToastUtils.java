/*
 * Every overload ends in showToast(context, text, duration). That method drops a null context or
 * text, keeps only the application context, and posts the toast to the main thread through
 * ThreadUtils. Resource overloads look up the string on the calling thread before posting.
 */
package app.util2;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts, from any thread: each is shown on the main thread.
 */
public class ToastUtils {
    public static void showToast(Context context, CharSequence text, int duration) {
        if (context == null || text == null) {
            return;
        }
        // The posted lambda holds only the application context, so a toast queued from an activity
        // does not keep that activity.
        Context app = context.getApplicationContext();
        ThreadUtils.runOnUiThread(() -> Toast.makeText(app, text, duration).show());
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * The int overload resolves the string resource and shows it for the long duration.
     */
    public static void showLongToast(Context context, int resId) {
        showLongToastRes(context, resId);
    }

    public static void showShortToastRes(Context context, int resId) {
        // The null check comes before getString, since the lookup needs the context.
        if (context != null) {
            showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToastRes(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    /**
     * show, showShort, shortToast and toast with a resource id all give a short toast; the
     * CharSequence names below do the same for text.
     */
    public static void show(Context context, int resId) {
        showShortToastRes(context, resId);
    }

    public static void show(Context context, CharSequence text) {
        showShortToast(context, text);
    }

    public static void showShort(Context context, int resId) {
        showShortToastRes(context, resId);
    }

    public static void shortToast(Context context, int resId) {
        showShortToastRes(context, resId);
    }

    public static void toast(Context context, int resId) {
        showShortToastRes(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        showShortToast(context, text);
    }

    public static void toastText(Context context, CharSequence text) {
        showShortToast(context, text);
    }

    public static void shortTextToast(Context context, CharSequence text) {
        showShortToast(context, text);
    }
}
