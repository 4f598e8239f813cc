/*
 * Remembers the last resolved tint so setEnabled can switch the window's status bar between it and
 * transparent; setTintColor applies the new colour at once, whatever the enabled state.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

/**
 * Tints an activity's status bar; disabled, the bar shows no tint.
 */
public class StatusBarHelper {
    private final Activity activity;
    private int tintColor = Color.TRANSPARENT;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    public void setTintColor(int colorRes) {
        tintColor = ContextCompat.getColor(activity, colorRes);
        activity.getWindow().setStatusBarColor(tintColor);
    }

    public void setEnabled(boolean enabled) {
        activity.getWindow().setStatusBarColor(enabled ? tintColor : Color.TRANSPARENT);
    }
}
