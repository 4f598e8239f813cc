/*
 * Shows a per-second countdown in a skip control. setSkipDuration turns milliseconds into whole
 * seconds, displays the number and schedules a tick message on a Handler. Each tick lowers and
 * redraws the number until it drops below zero, and then the view reports finished. stopCountdown
 * pauses this message chain and startCountdown resumes it from the current value; both share the
 * duration and finished fields with the handler.
 */
package com.bratelio.sticker.moudle.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telegramsticker.tgsticker.R;

import app.util2.ViewUtils;

/*
跳过按钮
 */
public class FlashSkipView extends LinearLayout {
    private TextView timeText;
    /**
     * -1 means no duration has been set yet; startCountdown does nothing while the value stays
     * negative.
     */
    private int duration = -1;
    private boolean finished = false;

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the hosting context is no longer usable, the countdown ends as finished here
            // without touching the view.
            if (ViewUtils.isContextInvalid(getContext())) {
                finished = true;
                countdownHandler.removeMessages(msg.what);
                return;
            }
            switch (msg.what) {
                case 0x1:
                    duration--;
                    // Starting from 3, successive ticks show 2, 1 and 0; the fourth tick takes the
                    // value to -1, sets finished and schedules nothing more, so 0 stays on screen.
                    if (duration < 0) {
                        finished = true;
                    } else {
                        timeText.setText(String.valueOf(duration));
                        Message message = countdownHandler.obtainMessage(0x1);
                        countdownHandler.sendMessageDelayed(message, 1000);
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public FlashSkipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View root = View.inflate(getContext(), R.layout.flash_skip_layout, this);
        timeText = root.findViewById(R.id.flash_ad_time);
        int padding = (int) (getResources().getDimension(R.dimen.common_10));
        setPaddingRelative(padding, padding, padding + (int) (getResources().getDimension(R.dimen.common_3)), padding);
    }

    public boolean isFinished() {
        return finished;
    }

    public int getDuration() {
        return duration;
    }

    public void stopCountdown() {
        countdownHandler.removeMessages(0x1);
    }

    public void startCountdown() {
        if (duration < 0) {
            return;
        }
        // Clearing pending ticks first keeps a single chain running, so repeated calls do not make
        // the countdown run faster.
        countdownHandler.removeMessages(0x1);
        Message message = countdownHandler.obtainMessage(0x1);
        countdownHandler.sendMessageDelayed(message, 1000);
    }

    public void setSkipDuration(long durationMs) {
        // Integer division drops the remainder, so 5500 ms becomes 5 seconds.
        duration = (int) (durationMs / 1000);
        timeText.setText(String.valueOf(duration));

        countdownHandler.removeMessages(0x1);
        Message message = countdownHandler.obtainMessage(0x1);
        countdownHandler.sendMessageDelayed(message, 1000);
    }

}
