package app.util2;

import android.view.View;

/**
 * Tells a repeated click too close to the last one on the same view.
 */
public class ClickUtils {
    public static boolean isFastClick(View view) {
        return ViewUtils.isFastClick(view);
    }
}
