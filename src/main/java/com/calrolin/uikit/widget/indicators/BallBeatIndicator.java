/*
 * An Indicator driven by one animator that goes from 1 to 0.75 and back every 700 ms, forever.
 * Each update stores the value and redraws. The drawing scales the middle ball's radius and alpha
 * by that value and gives the outer balls 1.75 minus it, so the sizes swap.
 */
package com.calrolin.uikit.widget.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.calrolin.uikit.widget.Indicator;

/**
 * Loading indicator: three balls in a row; the middle one beats, shrinking and fading while the
 * outer ones grow, then the other way round.
 */
public class BallBeatIndicator extends Indicator {
    private float scale = 1f;
    private final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.75f, 1f);

    public BallBeatIndicator() {
        animator.setDuration(700);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            scale = (float) a.getAnimatedValue();
            invalidateSelf();
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float spacing = 4;
        // Three diameters plus two 4-pixel gaps fill the shorter side, 6r + 8: a 56-pixel side
        // gives r = 8.
        float radius = (Math.min(r.width(), r.height()) - spacing * 2) / 6;
        // Centre of the left ball; the balls sit at x, x + 2r + 4 and x + 4r + 8, centring the
        // row.
        float x = r.exactCenterX() - radius * 2 - spacing;
        int alpha = paint.getAlpha();
        for (int i = 0; i < 3; i++) {
            // The outer balls mirror the middle one: scale 1 gives them 0.75, and scale 0.75 gives
            // them 1.
            float s = i == 1 ? scale : 1.75f - scale;
            // The middle ball fades with its size: at scale 0.75 an alpha of 255 becomes 191.
            paint.setAlpha(i == 1 ? (int) (alpha * scale) : alpha);
            canvas.drawCircle(x + i * (radius * 2 + spacing), r.exactCenterY(), radius * s, paint);
        }
        // Restores the alpha set through setAlpha, which the loop changed for the middle ball.
        paint.setAlpha(alpha);
    }

    @Override
    public void start() {
        // The guard keeps a second start() from restarting the beat from its beginning.
        if (!animator.isStarted()) animator.start();
    }

    @Override
    public void stop() {
        // end() jumps to the final value 1 and redraws at full size.
        animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
