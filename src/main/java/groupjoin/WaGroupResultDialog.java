/*
 * Bottom sheet that asks how joining the WhatsApp group went and reports the answer. Buttons on
 * the joined, interest and reason pages lead to either onJoinSucceeded with an interest flag or
 * onJoinFailed with a FailureReason. Both log a "WAGroup" event, notify the listener when one is
 * set, switch to the done page and dismiss after 1000 ms. The current page is whichever container
 * child is visible, so switchPage depends on exactly one page being shown at a time.
 */
package groupjoin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import anim.ViewAnimator;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telegramsticker.tgsticker.R;

import app.databinding.DialogWaGroupResultBinding;
import app.analytics.EventLogger;

/**
 * 询问用户加入Wa群的结果
 */
public class WaGroupResultDialog extends BottomSheetDialogFragment {

    private final Handler handler = new Handler();
    private DialogWaGroupResultBinding binding;
    private ResultListener listener;


    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }


    @Override
    public void dismiss() {
        // Both delayed runnables are removed so neither fires after dismissal. Otherwise
        // dismissRunnable would dismiss a second time.
        handler.removeCallbacks(readyRunnable);
        handler.removeCallbacks(dismissRunnable);
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        // The delayed runnables go with the view, so a dialog torn down by rotation is not
        // dismissed once it has left its fragment manager.
        handler.removeCallbacks(readyRunnable);
        handler.removeCallbacks(dismissRunnable);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogWaGroupResultBinding.inflate(inflater, container, false);
        setupListeners();
        return binding.getRoot();
    }

    /**
     * Both yes buttons report success with interest true; only the interest page's no reports
     * interest false, and the joined page's no leads to the reason page instead.
     */
    private void setupListeners() {
        binding.closeBtn.setOnClickListener(this::onCloseClick);

        binding.joinedLayout.yesBtn.setOnClickListener(this::onYesClick);
        binding.joinedLayout.noBtn.setOnClickListener(this::onBackClick);

        binding.interestLayout.yesBtn.setOnClickListener(this::onJoinClick);
        binding.interestLayout.noBtn.setOnClickListener(this::onNoClick);

        binding.reasonLayout.linkFailureBtn.setOnClickListener(this::onLinkFailureClick);
        binding.reasonLayout.groupFullBtn.setOnClickListener(this::onGroupFullClick);
        binding.reasonLayout.othersBtn.setOnClickListener(this::onOthersClick);

        scheduleReady();
    }

    /**
     * The current page is the first VISIBLE child, and asking for the page already shown changes
     * nothing. The non-animated path sets the old page INVISIBLE, so it keeps its layout space.
     * Every call in this class passes false.
     */
    private void switchPage(View page, boolean animate) {
        FrameLayout container = binding.container;
        View current = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                current = child;
                break;
            }
        }
        if (page == current) {
            return;
        }

        if (animate) {
            if (current != null) {
                ViewAnimator.animateOut(current, 0, null);
            }
            ViewAnimator.animateIn(page, 0, null);
        } else {
            if (current != null) {
                current.setVisibility(View.INVISIBLE);
            }
            page.setVisibility(View.VISIBLE);
        }
    }

    private void scheduleReady() {
        handler.postDelayed(readyRunnable, 2000);
    }

    private void onReady() {
    }

    /**
     * The 1000 ms pause leaves the done page on screen before dismissRunnable closes the sheet.
     */
    private void scheduleDismiss() {
        handler.postDelayed(dismissRunnable, 1000);
    }

    private void onJoinSucceeded(final boolean interest) {
        Context ctx = getContext();
        // Logs the interest parameter as "y" or "n" under the Join and Success labels.
        EventLogger.logWithParams(ctx, "WAGroup", EventLogger.newParamsBuilder().put("interest", interest ? "y" : "n").build(), "Join", "Success");

        if (listener != null) {
            listener.onResult(interest);
        }

        switchPage(binding.doneLayout.getRoot(), false);
        scheduleDismiss();
    }

    /**
     * The reason is logged by its enum name, e.g. GROUP_FULL, so renaming a constant changes the
     * logged value.
     */
    private void onJoinFailed(final FailureReason reason) {
        Context ctx = getContext();
        EventLogger.logWithParams(ctx, "WAGroup", EventLogger.newParamsBuilder().put("reason", reason.name()).build(), "Join", "Failed");

        if (listener != null) {
            listener.onFailure(reason);
        }

        switchPage(binding.doneLayout.getRoot(), false);
        scheduleDismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onYesClick(View v) {
        onJoinSucceeded(true);
    }

    /**
     * Answering no to having joined asks for a reason rather than reporting a result right away.
     */
    private void onBackClick(View v) {
        switchPage(binding.reasonLayout.getRoot(), false);
    }

    private void onJoinClick(View v) {
        onJoinSucceeded(true);
    }

    private void onNoClick(View v) {
        onJoinSucceeded(false);
    }

    private void onLinkFailureClick(View v) {
        onJoinFailed(FailureReason.LINK_FAILURE);
    }

    private void onGroupFullClick(View v) {
        onJoinFailed(FailureReason.GROUP_FULL);
    }

    private void onOthersClick(View v) {
        onJoinFailed(FailureReason.OTHERS);
    }

    private final Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            onReady();
        }
    };

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The user may have left the app within the second, after its state was saved.
            dismissAllowingStateLoss();
        }
    };

    /**
     * onResult follows a success answer and onFailure follows a chosen reason. Each is called
     * before the done page shows and the delayed dismiss is posted.
     */
    public interface ResultListener {

        void onResult(boolean interest);

        void onFailure(FailureReason reason);
    }

    public enum FailureReason {

        LINK_FAILURE,
        GROUP_FULL,
        OTHERS
    }
}
