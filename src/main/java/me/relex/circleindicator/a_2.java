/*
 * A LinearLayout that draws a row or column of indicator views. g reads attributes into a config,
 * and i applies the sizes, animators, drawables, orientation and gravity from it; the constructor
 * runs both, so the animators exist before f or b uses them. f rebuilds the children to a given
 * count and snaps each child to the selected or unselected state. b moves the selection between
 * two children with animations. Both share the selected index l.
 */
package me.relex.circleindicator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

class a_2 extends LinearLayout {

    // indicator margin, width and height
    protected int a = -1;
    protected int b = -1;
    protected int c = -1;

    // selected, unselected, immediate selected and immediate unselected animators
    protected Animator h;
    protected Animator i;
    protected Animator j;
    protected Animator k;
    // selected and unselected drawable ids
    protected int d;
    protected int e;
    // selected and unselected tints
    protected ColorStateList f;
    protected ColorStateList g;

    // currently selected position
    protected int l = -1;

    @Nullable
    private a_3 m;

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        h(context, attrs);
    }

    /**
     * When a tint is given, a mutated copy of the drawable is tinted, so other users of the same
     * resource keep their colours.
     */
    private void c(View v, int backgroundResId, @Nullable ColorStateList tint) {
        if (tint != null) {
            Drawable bg = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), backgroundResId).mutate());
            DrawableCompat.setTintList(bg, tint);
            ViewCompat.setBackground(v, bg);
        } else {
            v.setBackgroundResource(backgroundResId);
        }
    }

    /**
     * Without attributes, the new config is returned unchanged. Otherwise any size left unset
     * reads as -1, the selected animator and drawable fall back to R.animator.a and R.drawable.a,
     * and the second animator id falls back to 0.
     */
    private me.relex.circleindicator.b_2 g(Context context, AttributeSet attrs) {
        me.relex.circleindicator.b_2 config = new me.relex.circleindicator.b_2();

        if (attrs == null) {
            return config;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.t);
        config.a = typedArray.getDimensionPixelSize(R.styleable.C, -1);
        config.b = typedArray.getDimensionPixelSize(R.styleable.z, -1);
        config.c = typedArray.getDimensionPixelSize(R.styleable.A, -1);

        config.d = typedArray.getResourceId(R.styleable.u, R.animator.a);
        config.e = typedArray.getResourceId(R.styleable.v, 0);

        config.f = typedArray.getResourceId(R.styleable.w, R.drawable.a);
        // When the attribute is absent, the unselected drawable reuses the selected drawable's id.
        config.g = typedArray.getResourceId(R.styleable.x, config.f);

        config.h = typedArray.getInt(R.styleable.B, -1);
        config.i = typedArray.getInt(R.styleable.y, -1);

        typedArray.recycle();

        return config;
    }

    private void h(Context context, AttributeSet attrs) {
        me.relex.circleindicator.b_2 config = g(context, attrs);
        i(config);
        // In the layout editor, three indicators are shown with index 1 selected.
        if (isInEditMode()) {
            f(3, 1);
        }
    }

    /**
     * Each new child is b wide and c high, with margin a on both sides along the layout's axis.
     * Example: horizontal with a = 5 px gives 5 px left and right, so two neighbours sit 10 px
     * apart.
     */
    protected void a(int orientation) {
        View indicator = new View(getContext());
        LayoutParams params = generateDefaultLayoutParams();
        params.width = b;
        params.height = c;

        if (orientation == HORIZONTAL) {
            params.leftMargin = params.rightMargin = a;
        } else {
            params.topMargin = params.bottomMargin = a;
        }
        addView(indicator, params);
    }

    /**
     * Does nothing if position is already selected. Running transition animators are ended first,
     * so their final values land before they are retargeted.
     */
    public void b(int position) {
        if (l == position) {
            return;
        }

        if (i.isRunning()) {
            i.end();
            i.cancel();
        }

        if (h.isRunning()) {
            h.end();
            h.cancel();
        }

        // l is -1 before any selection, so the first call only animates the newly selected child.
        if (l >= 0) {
            View last = getChildAt(l);
            if (last != null) {
                c(last, e, g);
                i.setTarget(last);
                i.start();
            }
        }

        View selected = getChildAt(position);
        if (selected != null) {
            c(selected, d, f);
            h.setTarget(selected);
            h.start();
        }
        // l is updated even when position has no child, because getChildAt returns null for an
        // index out of range.
        l = position;
    }

    /**
     * When no separate unselected animator is configured (config.e is 0), the selected animator is
     * loaded again and played backwards through b_2.
     */
    protected Animator d(me.relex.circleindicator.b_2 config) {
        Animator unselectedAnimator;
        if (config.e == 0) {
            unselectedAnimator = AnimatorInflater.loadAnimator(getContext(), config.d);
            unselectedAnimator.setInterpolator(new b_2());
        } else {
            unselectedAnimator =
                AnimatorInflater.loadAnimator(getContext(), config.e);
        }
        return unselectedAnimator;
    }

    /**
     * Stops the immediate animators and trims or grows the children to count. Example: going from
     * 5 to 3 removes the views at indices 3 and 4, and going from 5 to 7 adds two. Each child then
     * gets its background and a zero-duration animation. The listener, if set, is called once per
     * child.
     */
    public void f(int count, int defaultPosition) {
        if (j.isRunning()) {
            j.end();
            j.cancel();
        }

        if (k.isRunning()) {
            k.end();
            k.cancel();
        }

        int oldCount = getChildCount();
        if (count < oldCount) {
            removeViews(count, oldCount - count);
        } else if (count > oldCount) {
            int addCount = count - oldCount;
            final int orientation = getOrientation();
            for (int index = 0; index < addCount; index++) {
                a(orientation);
            }
        }

        for (int index = 0; index < count; index++) {
            View indicator = getChildAt(index);

            if (defaultPosition == index) {
                c(indicator, d, f);
                j.setTarget(indicator);
                j.start();
                // Starting and then ending a zero-duration animator applies its end values at
                // once, with no visible transition.
                j.end();
            } else {
                c(indicator, e, g);
                k.setTarget(indicator);
                k.start();
                k.end();
            }

            if (m != null) {
                m.a(indicator, index);
            }
        }

        // A defaultPosition outside 0..count-1 leaves every child unselected, but it is still
        // stored in l.
        l = defaultPosition;
    }

    /**
     * Negative config sizes fall back to a default of 5 dp, while 0 is kept. Each call loads new
     * animator instances, so h and j, and likewise i and k, are separate objects, and the
     * immediate ones get duration 0.
     */
    public void i(me.relex.circleindicator.b_2 config) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: at density 2.0, 5 * 2.0 + 0.5 = 10.5, which truncates to 10 px.
        int defaultSize = (int) (5 * metrics.density + 0.5f);

        b = config.a < 0 ? defaultSize : config.a;
        c = config.b < 0 ? defaultSize : config.b;
        a = config.c < 0 ? defaultSize : config.c;

        h = e(config);
        j = (e(config));
        j.setDuration(0);

        i = d(config);
        k = d(config);
        k.setDuration(0);

        // A drawable id of 0 falls back to R.drawable.a for selected; for unselected it falls back
        // to config.f.
        d = config.f == 0 ? R.drawable.a
            : config.f;

        e =
            config.g == 0 ? config.f : config.g;

        // Any orientation value other than VERTICAL, including the -1 default, gives a horizontal
        // layout. A negative gravity becomes CENTER.
        setOrientation(config.h == VERTICAL ? VERTICAL : HORIZONTAL);
        setGravity(config.i >= 0 ? config.i : Gravity.CENTER);
    }

    protected Animator e(me.relex.circleindicator.b_2 config) {
        return AnimatorInflater.loadAnimator(getContext(), config.d);
    }

    /**
     * The listener is called from f with each child and its index. Passing null stops the calls.
     */
    public void setIndicatorCreatedListener(@Nullable a_3 indicatorCreatedListener) {
        this.m = indicatorCreatedListener;
    }

    // Runs the animation backwards.
    protected static class b_2 implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            // Maps 0 to 1, 0.25 to 0.75 and 1 to 0. abs keeps results non-negative for inputs
            // above 1.
            return Math.abs(1.0f - value);
        }
    }

    /**
     * Callback that f invokes once per child, after that child's background and immediate
     * animation are applied.
     */
    public interface a_3 {
        void a(View child, int position);
    }
}
