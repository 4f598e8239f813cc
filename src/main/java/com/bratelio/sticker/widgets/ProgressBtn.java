package com.bratelio.sticker.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button that fills from the left with its progress, out of a maximum of 1000 unless
 * startProgress sets another.
 */
public class ProgressBtn extends AppCompatTextView {
    private final Paint fillPaint = new Paint();
    private int max = 1000;
    private int progress;
    private ValueAnimator animator;

    public ProgressBtn(Context context) {
        this(context, null);
    }

    public ProgressBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0x33000000);
    }

    public void setProgress(int progress) {
        cancelAnimation();
        applyProgress(progress);
    }

    /**
     * Moves the progress from where it is to target over duration ms, for work whose real
     * progress is not known; setProgress or reset ends it.
     */
    public void startProgress(int max, int target, long duration) {
        cancelAnimation();
        this.max = max;
        animator = ValueAnimator.ofInt(progress, target);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> applyProgress((int) a.getAnimatedValue()));
        animator.start();
    }

    public void reset() {
        cancelAnimation();
        applyProgress(0);
    }

    private void applyProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0 && max > 0) {
            canvas.drawRect(0, 0, getWidth() * (float) progress / max, getHeight(), fillPaint);
        }
        super.onDraw(canvas);
    }
}
