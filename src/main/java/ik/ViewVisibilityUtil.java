package ik;

import android.view.View;
import android.view.ViewGroup;

/**
 * Empties an ad container before an ad renders into it or when the page lets it go; the callers
 * name this under several words. A null view or one that holds no children is left alone.
 */
public class ViewVisibilityUtil {

    public static void removeAllViews(View container) {
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
        }
    }

    public static void clear(View container) {
        removeAllViews(container);
    }

    public static void clearAdViews(View container) {
        removeAllViews(container);
    }

    public static void reset(View container) {
        removeAllViews(container);
    }

    public static void prepare(View container) {
        removeAllViews(container);
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
