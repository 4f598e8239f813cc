/*
 * A dialog that shows encoding progress on a linear indicator and can switch to an error state
 * with a message and a close button. onCreateView inflates the layout and onViewCreated looks up
 * the views. The view fields stay null until then, so showError and updateProgress must only be
 * called after the dialog's view exists.
 */
package anim.maker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.telegramsticker.tgsticker.R;

public class AnimMakerProgressDialog extends DialogFragment {

    private LinearLayout encodingInfoArea;
    private LinearLayout errorMessageArea;
    private LinearProgressIndicator progressBar;
    private TextView errorMessage;
    private View closeButton;

    private void initViews(View rootView) {
        progressBar = rootView.findViewById(R.id.progress_indicator);
        encodingInfoArea = rootView.findViewById(R.id.encoding_info_area);
        errorMessageArea = rootView.findViewById(R.id.error_message_area);
        closeButton = rootView.findViewById(R.id.close_btn);
        errorMessage = rootView.findViewById(R.id.error_message);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Switches the dialog to its error state by hiding the info area and the progress bar and
     * showing the message area and the close button. Nothing here switches back, so after this the
     * dialog only waits to be closed.
     */
    public void showError(String errorMessage) {
        this.errorMessage.setText(errorMessage);
        this.encodingInfoArea.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.errorMessageArea.setVisibility(View.VISIBLE);
        this.closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * The maximum is set before the progress because ProgressBar clamps progress to the current
     * maximum. For example, progress 3 with total 10 fills 30% of the bar.
     */
    public void updateProgress(int progress, int total) {
        this.progressBar.setMax(total);
        this.progressBar.setProgress(progress);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
    }

    /**
     * The close button only dismisses the dialog and reports nothing to its host.
     */
    private void onCloseClicked(View view) {
        this.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The third argument is false because DialogFragment attaches the returned view to its own
        // window.
        return inflater.inflate(R.layout.dialog_anim_maker_progress, container, false);
    }

}
