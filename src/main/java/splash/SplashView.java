/*
 * Shows the splash content. Builder collects the activity, the style, the fade duration and the
 * slogan, and build copies them into the view. show builds a centred vertical column with the
 * app's launcher icon above the styled slogan, adds it to the container at full size and fades it
 * from transparent to opaque.
 */
package splash;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The splash screen's content: the app icon and the slogan, shown in a container and faded in
 * over the given duration.
 */
public class SplashView {
    private final Activity activity;
    private final SplashStyle style;
    private final long duration;
    private final String slogan;

    /**
     * Values are copied at build time, so later builder setters do not change a built view; the
     * style object itself is shared, not copied.
     */
    private SplashView(Builder builder) {
        activity = builder.activity;
        style = builder.style;
        duration = builder.duration;
        slogan = builder.slogan;
    }

    public void show(ViewGroup container) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(style.backgroundColor);
        ImageView icon = new ImageView(activity);
        // The icon is loaded from the application info, so it is the installed app's own icon.
        icon.setImageDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
        content.addView(icon);
        TextView text = new TextView(activity);
        text.setText(slogan);
        text.setTextColor(style.sloganColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.sloganSize);
        text.setGravity(Gravity.CENTER);
        content.addView(text);
        // Appended after the container's existing children, filling it on both axes.
        container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Alpha is set to 0 before animating, so the content never shows at full opacity before
        // the fade.
        content.setAlpha(0f);
        content.animate().alpha(1f).setDuration(duration).start();
    }

    public static class Builder {
        private final Activity activity;
        private SplashStyle style = new SplashStyle();
        /**
         * Stays 0 unless setDuration is called, and a 0 duration makes the fade finish at once.
         */
        private long duration;
        private String slogan = "";

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setStyle(SplashStyle style) {
            this.style = style;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setSlogan(String slogan) {
            this.slogan = slogan;
            return this;
        }

        public SplashView build() {
            return new SplashView(this);
        }
    }
}
