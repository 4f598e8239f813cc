package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

import app.util2.ThreadUtils;

/**
 * One loading dialog per screen: show it with an optional message, and hide it now or after a
 * delay. With a timeout, a dialog still showing when it runs out is closed; onCancel runs when the
 * user cancels a cancelable dialog (the sticker page's cancel closes the page, and it shows its
 * link-making dialog for 500 ms without hiding it).
 */
public class ActivityUtils {
    private static final Map<Context, Dialog> DIALOGS = new WeakHashMap<>();

    public static Dialog showLoading(Context context, CharSequence message, boolean cancelable, long timeoutMs, Runnable onCancel) {
        hideNow(context);
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (onCancel != null) {
            dialog.setOnCancelListener(d -> onCancel.run());
        }
        synchronized (DIALOGS) {
            DIALOGS.put(context, dialog);
        }
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        if (timeoutMs > 0) {
            ThreadUtils.postDelayed(() -> {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException ignore) {
                        // The window is already gone with its activity.
                    }
                }
            }, timeoutMs);
        }
        return dialog;
    }

    public static Dialog showLoading(Context context, CharSequence message, boolean cancelable) {
        return showLoading(context, message, cancelable, 0L, null);
    }

    public static Dialog showLoading(Context context, boolean cancelable) {
        return showLoading(context, null, cancelable, 0L, null);
    }

    public static Dialog showLoading(Context context) {
        return showLoading(context, null, true, 0L, null);
    }

    public static Dialog showProgress(Context context, CharSequence message, boolean cancelable, long timeoutMs, Runnable onCancel) {
        return showLoading(context, message, cancelable, timeoutMs, onCancel);
    }

    public static Dialog showProgressDialog(Context context, CharSequence message, boolean cancelable) {
        return showLoading(context, message, cancelable, 0L, null);
    }

    public static Dialog showToastWithAction(Context context, CharSequence message, boolean cancelable, long timeoutMs, Runnable onCancel) {
        return showLoading(context, message, cancelable, timeoutMs, onCancel);
    }

    public static Dialog showSnackBar(Context context, CharSequence message, boolean cancelable, long timeoutMs, Runnable onCancel) {
        return showLoading(context, message, cancelable, timeoutMs, onCancel);
    }

    private static void hideNow(Context context) {
        Dialog dialog;
        synchronized (DIALOGS) {
            dialog = DIALOGS.remove(context);
        }
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignore) {
                // The window is already gone with its activity.
            }
        }
    }

    public static void hideLoading(Context context, long delayMs) {
        ThreadUtils.runOnUiThreadDelayed(() -> hideNow(context), delayMs);
    }

    public static void hideLoading(Context context) {
        hideLoading(context, 0L);
    }

    public static void hideLoadingDelayed(Context context, long delayMs) {
        hideLoading(context, delayMs);
    }

    public static void hideProgress(Context context, long delayMs) {
        hideLoading(context, delayMs);
    }

    public static void dismissLoading(Context context, long delayMs) {
        hideLoading(context, delayMs);
    }

    public static void dismissLoading(Context context) {
        hideLoading(context, 0L);
    }

    public static void dismissProgressDialog(Context context) {
        hideLoading(context, 0L);
    }

    /**
     * Closes the screen after the delay, with its loading dialog.
     */
    public static void finishDelayed(Activity activity, long delayMs) {
        ThreadUtils.runOnUiThreadDelayed(() -> {
            hideNow(activity);
            activity.finish();
        }, delayMs);
    }
}
