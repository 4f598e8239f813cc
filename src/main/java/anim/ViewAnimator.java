/*
 * Runs alpha and translation animations through each view's ViewPropertyAnimator. The directional
 * pair slides a view in from, or out past, one of its own edges by its full width or height while
 * fading. The fade pair changes alpha only. The remaining methods are shorter names that fill in
 * the 300 ms default and no delay. Each animation first cancels the view's running one, so a newer
 * call replaces an older one.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows and hides views with a short animation. A direction is the side the view comes in from
 * or goes out to: 0 left, 1 top, 2 right, 3 bottom. A hidden view ends GONE.
 */
public class ViewAnimator {
    private static final long DURATION = 300L;

    private static float offsetX(View view, int direction) {
        // Any direction other than 0 or 2 gives no horizontal offset; e.g. direction 0 on a view
        // 200 px wide starts it at -200, a whole width to the left. A view not yet laid out has
        // width 0 and only fades.
        return direction == 0 ? -view.getWidth() : direction == 2 ? view.getWidth() : 0f;
    }

    private static float offsetY(View view, int direction) {
        return direction == 1 ? -view.getHeight() : direction == 3 ? view.getHeight() : 0f;
    }

    public static void animateIn(View view, int direction, long duration, long delay, Animator.AnimatorListener listener) {
        // The start state is set after the cancel, so the slide always begins at zero alpha and
        // the full offset, whatever an earlier animation left behind.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationX(offsetX(view, direction));
        view.setTranslationY(offsetY(view, direction));
        // Duration, delay and listener are set on every call because the view's animator keeps
        // them between animations; a null listener clears the one an earlier call set.
        view.animate().alpha(1f).translationX(0f).translationY(0f)
                .setDuration(duration).setStartDelay(delay).setListener(listener).start();
    }

    public static void animateOut(View view, int direction, long duration, long delay, Animator.AnimatorListener listener) {
        view.animate().cancel();
        // The exit offset is read from the view's size when the hide starts.
        view.animate().alpha(0f).translationX(offsetX(view, direction)).translationY(offsetY(view, direction))
                .setDuration(duration).setStartDelay(delay).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // At the end the view is hidden and its alpha and translation are
                        // restored, so a later plain setVisibility(VISIBLE) shows it in place.
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                        view.setTranslationX(0f);
                        view.setTranslationY(0f);
                        // Of the caller's listener, only onAnimationEnd is called, and only after
                        // the reset above.
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }
                }).start();
    }

    /**
     * Fades the view in over the given time.
     */
    public static void animateIn(View view, long duration, Animator.AnimatorListener listener) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        // The start delay is reset to 0 because the animator would otherwise keep a delay set by
        // an earlier directional call.
        view.animate().alpha(1f).setDuration(duration).setStartDelay(0L).setListener(listener).start();
    }

    /**
     * Fades the view out over the given time.
     */
    public static void animateOut(View view, long duration, Animator.AnimatorListener listener) {
        // Direction -1 matches no edge, so both offsets are 0 and only alpha changes, yet the view
        // still ends GONE with its alpha reset to 1.
        animateOut(view, -1, duration, 0L, listener);
    }

    public static void fadeIn(View view, Animator.AnimatorListener listener) {
        animateIn(view, DURATION, listener);
    }

    public static void fadeOut(View view, Animator.AnimatorListener listener) {
        animateOut(view, DURATION, listener);
    }

    public static void show(View view, Animator.AnimatorListener listener) {
        fadeIn(view, listener);
    }

    public static void hide(View view, Animator.AnimatorListener listener) {
        fadeOut(view, listener);
    }

    public static void show(View view, int direction, Animator.AnimatorListener listener) {
        animateIn(view, direction, DURATION, 0L, listener);
    }

    public static void hide(View view, int direction, Animator.AnimatorListener listener) {
        animateOut(view, direction, DURATION, 0L, listener);
    }
}
