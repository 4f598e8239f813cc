// Stand-in for the Spotlight library, not served by Maven Central: dims the activity's window
// with a hole cut by each target's shape, the target's overlay view on top, until finish().
package spotlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class Spotlight {
    private final Activity activity;
    private final Target[] targets;
    private final int backgroundColor;
    private final SpotlightListener listener;
    private final long duration;
    private SpotlightView view;

    private Spotlight(Activity activity, Target[] targets, int backgroundColor, SpotlightListener listener, long duration) {
        this.activity = activity;
        this.targets = targets;
        this.backgroundColor = backgroundColor;
        this.listener = listener;
        this.duration = duration;
    }

    public void start() {
        if (view != null) {
            return;
        }
        view = new SpotlightView(activity);
        for (Target target : targets) {
            if (target.overlay != null) {
                view.addView(target.overlay);
            }
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).start();
        if (listener != null) {
            listener.onShown();
        }
    }

    public void finish() {
        if (view == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(view);
        view = null;
        if (listener != null) {
            listener.onDismissed();
        }
    }

    private class SpotlightView extends FrameLayout {
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SpotlightView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(backgroundColor);
            // All targets' holes are drawn together at full size (value 1f), and no shape's
            // duration or interpolator is read; Spotlight itself shows one target at a time,
            // moving on with next(), and grows each hole over its shape's duration.
            for (Target target : targets) {
                if (target.shape != null) {
                    target.shape.draw(canvas, target.anchor, 1f, holePaint);
                }
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private Target[] targets = new Target[0];
        private int backgroundColor = 0x99000000;
        private SpotlightListener listener;
        private long duration = Shape.DEFAULT_DURATION;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargets(Target... targets) {
            this.targets = targets;
            return this;
        }

        public Builder setBackgroundColorRes(int colorRes) {
            backgroundColor = ContextCompat.getColor(activity, colorRes);
            return this;
        }

        public Builder setOnSpotlightListener(SpotlightListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Spotlight build() {
            return new Spotlight(activity, targets, backgroundColor, listener, duration);
        }
    }
}
