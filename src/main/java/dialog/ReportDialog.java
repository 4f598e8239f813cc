/*
 * Builds its whole layout in code in the constructor: a vertical column of title, message and a
 * right-aligned row of cancel and confirm buttons. The many setter names are aliases that each
 * route to one of four methods, setTitle, setMessage, setCancelListener or setConfirmListener, so
 * text and listeners can be set before or after show.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog: a title, a message, and a cancel and a confirm button whose clicks go to the
 * listeners set; the dialog stays open until a listener dismisses it.
 */
public class ReportDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;

    public ReportDialog(Context context) {
        super(context);
        // Padding is 20 dp on the left, top and right, and 8 dp at the bottom below the buttons.
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setPadding(0, dp(12), 0, dp(12));
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Borderless style makes the buttons flat text buttons; their labels come from the
        // platform's own cancel and ok strings.
        cancelButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        cancelButton.setText(android.R.string.cancel);
        buttons.addView(cancelButton);
        confirmButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        confirmButton.setText(android.R.string.ok);
        buttons.addView(confirmButton);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Converts with the system display density, not the context's, and rounds: at density 2.75,
     * dp(20) is 55 px and dp(8) is 22 px.
     */
    private static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setContent(CharSequence message) {
        setMessage(message);
    }

    /**
     * GONE removes the cancel button from the row, so the confirm button alone sits at the end.
     */
    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Shows both buttons again.
     */
    public void setButtons() {
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    // ---- cancel button

    public void setCancelListener(View.OnClickListener listener) {
        // Replaces any earlier listener; nothing here dismisses the dialog, so the listener must
        // call dismiss to close it.
        cancelButton.setOnClickListener(listener);
    }

    public void setOnCancelClick(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    public void setNegativeClick(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    // ---- confirm button

    public void setConfirmListener(View.OnClickListener listener) {
        // As with cancel, the last listener set wins and closing the dialog is up to it.
        confirmButton.setOnClickListener(listener);
    }

    public void setOnSubmitClick(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setSubmitListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setOnConfirmClick(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setPositiveClick(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        setConfirmListener(listener);
    }
}
