/*
 * Dialog fragment base that swallows the usual framework exceptions from show, start, dismiss and
 * activity creation. It gives the window a shared animation and status-bar treatment. After each
 * dismiss it reports the dialog's simple class name to an optional DismissListener. show records
 * its tag before delegating, and a failed onStart hands the details to a background reporter.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;

import app.util2.StatusBarUtils;
import logging.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Guards the StatusBarUtils call in onActivityCreated.
     */
    private boolean adjustWindow = true;
    private DismissListener dismissListener;
    protected LinkedHashMap<String, String> params = null;
    protected String showTag = null;
    protected String tagName = null;

    public interface DismissListener {
        void onDismissed(String dialogName);
    }

    private static void reportActivityError(final String activityName, final String dialogClassName, final String message) {
        // The runnable swallows any Throwable, so the work on ThreadUtils' executor cannot fail
        // back into the caller.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap hashMap = new LinkedHashMap();
                    hashMap.put("activity", activityName + "-" + dialogClassName);
                    hashMap.put("error", message);
                } catch (Throwable unused) {
                }
            }
        });
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception unused) {
        }
        // The listener is told even when super.dismiss threw, because that exception is swallowed
        // above.
        DismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.onDismissed(getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (this.adjustWindow) {
                StatusBarUtils.apply(dialog.getWindow(), 0);
            }
        } else {
            // With no dialog created, showsDialog is turned off so the superclass handles this as
            // an embedded fragment.
            setShowsDialog(false);
        }
        try {
            super.onActivityCreated(bundle);
        } catch (NullPointerException unused) {
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.common_dialog_animstyle);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            try {
                // Wrapped because getActivity() can return null once the fragment is detached, and
                // the resulting exception here is dropped as well.
                reportActivityError(getActivity().getClass().getSimpleName(), getClass().getName(), e.getMessage());
            } catch (Throwable unused) {
            }
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            // Set before super.show so the field keeps the tag even when show throws
            // IllegalStateException, which is only logged.
            this.showTag = tag;
            super.show(fragmentManager, tag);
        } catch (IllegalStateException e) {
            Logger.e("BaseDialogFragment", "show dialog exception ", e);
        }
    }
}
