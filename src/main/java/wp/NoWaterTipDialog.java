package wp;

import android.content.Context;

import com.telegramsticker.tgsticker.R;

import dialog.ReportDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shown on a plain download once the no-watermark reward is unlocked: it tells the user so, and
 * the download goes on from its confirm button.
 */
public class NoWaterTipDialog {
    private final Context context;

    private NoWaterTipDialog(Context context) {
        this.context = context;
    }

    public static NoWaterTipDialog create(Context context) {
        return new NoWaterTipDialog(context);
    }

    public void show(Function0<Unit> onConfirm) {
        ReportDialog dialog = new ReportDialog(context);
        dialog.setTitle(context.getString(R.string.nowater_tip_title));
        dialog.setMessage(context.getString(R.string.nowater_tip_msg));
        dialog.setCancelable(true);
        dialog.setCancelListener(v -> dialog.dismiss());
        dialog.setConfirmListener(v -> {
            dialog.dismiss();
            onConfirm.invoke();
        });
        dialog.show();
    }
}
