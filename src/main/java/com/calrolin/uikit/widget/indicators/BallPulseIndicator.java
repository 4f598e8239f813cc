/*
 * A drawable that does not extend Indicator and keeps its own gray paint. It has three animators,
 * one per ball, each going from 1 to 0.3 and back every 750 ms, forever. Their start delays of
 * 120, 240 and 360 ms make the pulse run from left to right. Each update writes its own ball's
 * scale and redraws.
 */
package com.calrolin.uikit.widget.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Loading indicator: three balls in a row that shrink and grow one after another.
 */
public class BallPulseIndicator extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Every ball starts at full size, so the balls show whole before their animators run.
     */
    private final float[] scales = {1f, 1f, 1f};
    private final ValueAnimator[] animators = new ValueAnimator[3];

    public BallPulseIndicator() {
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 3; i++) {
            // A final copy of i, so each listener writes its own ball's slot.
            final int index = i;
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
            animator.setDuration(750);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // The delay comes only before the first cycle; all three cycles last 750 ms, so the
            // 120 ms offsets stay the same across repeats.
            animator.setStartDelay(120L * (i + 1));
            animator.addUpdateListener(a -> {
                scales[index] = (float) a.getAnimatedValue();
                invalidateSelf();
            });
            animators[i] = animator;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float spacing = 4;
        // Same layout as the beat indicator: three diameters and two 4-pixel gaps fit the shorter
        // side.
        float radius = (Math.min(r.width(), r.height()) - spacing * 2) / 6;
        float x = r.exactCenterX() - radius * 2 - spacing;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(x + i * (radius * 2 + spacing), r.exactCenterY(), radius * scales[i], paint);
        }
    }

    @Override
    public void start() {
        for (ValueAnimator animator : animators) {
            // Started animators are skipped, so a repeated start() keeps the stagger between
            // balls.
            if (!animator.isStarted()) animator.start();
        }
    }

    @Override
    public void stop() {
        for (ValueAnimator animator : animators) {
            // end() sets each ball's final scale of 1, leaving all three at full size.
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        // Only the first ball's animator is checked; during its 120 ms start delay it is started
        // but not yet running, so this reports false.
        return animators[0].isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
