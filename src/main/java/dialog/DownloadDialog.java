/*
 * Builds a fresh ReportDialog with the download title and message each time show is called; only
 * its confirm button runs onDownload.
 */
package dialog;

import android.content.Context;

import com.telegramsticker.tgsticker.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Asks before downloading a sticker the user has unlocked; the download runs only on confirm.
 */
public class DownloadDialog {
    private final Context context;

    private DownloadDialog(Context context) {
        this.context = context;
    }

    /**
     * Only stores the context; nothing is built until show.
     */
    public static DownloadDialog with(Context context) {
        return new DownloadDialog(context);
    }

    public void show(Function0<Unit> onDownload) {
        ReportDialog dialog = new ReportDialog(context);
        dialog.setTitleText(context.getString(R.string.sticker_download_title));
        dialog.setMessageText(context.getString(R.string.sticker_download_unlocked));
        dialog.setOnCancelClick(v -> dialog.dismiss());
        // Dismisses before calling onDownload; the cancel button only dismisses and never calls
        // it.
        dialog.setOnSubmitClick(v -> {
            dialog.dismiss();
            onDownload.invoke();
        });
        dialog.show();
    }
}
