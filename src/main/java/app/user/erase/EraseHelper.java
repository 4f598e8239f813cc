package app.user.erase;

import android.app.Activity;

import app.dialog.LoadingDialog;
import app.util2.ThreadUtils;

/**
 * The spinner a user page shows while the user is loaded: showLoading puts it up, dismissDelayed takes it down after
 * the given delay, release takes it down at once.
 */
public class EraseHelper {

    public static void showLoading(Activity activity) {
        if (activity == null) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> LoadingDialog.show(activity));
    }

    public static void dismissDelayed(Activity activity, long delayMs) {
        ThreadUtils.runOnUiThreadDelayed(LoadingDialog::dismiss, delayMs);
    }

    public static void release(Activity activity) {
        ThreadUtils.runOnUiThread(LoadingDialog::dismiss);
    }
}
