/*
 * Shows a five-star rating prompt at most once unless forced, and routes the user according to the
 * score. showIfNeeded checks stored flags, logs events, attaches a callback and shows the dialog.
 * onViewCreated binds the stars and buttons and preselects five stars with promotional text. Each
 * star tap updates the message, activates stars up to that one and pulses them. OK reports whether
 * the last rating was above four: high scores open the Play Store, and the rest open a group-join
 * dialog.
 */
package ui.dialog;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.telegramsticker.tgsticker.R;

import java.util.ArrayList;
import java.util.List;

import app.analytics.EventLogger;
import app.ads.GooglePlayHelper;
import app.store.Prefs;
import groupjoin.WaGroupJoinDialog;

public class RateDialogFragment extends DialogFragment {
    private RateCallback callback;
    /**
     * True only for a five-star choice, since setRating tests rating > 4; the five-star preset in
     * onViewCreated makes it true before any tap.
     */
    private boolean rated;
    private LinearLayout starContainer;
    private TextView messageView;
    private TextView titleView;

    public interface RateCallback {
        void onCancelled();

        void onRated(boolean rated);
    }

    private void bindButtons(View view) {
        view.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RateDialogFragment.this.onOkClicked(view);
            }
        });
        view.findViewById(com.appsflyer.R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RateDialogFragment.this.onCancelClicked(view);
            }
        });
    }

    private void bindStars(View view) {
        this.starContainer = view.findViewById(R.id.star_container);
        this.messageView = view.findViewById(com.appsflyer.R.id.message);
        // Expects at least five children; child i stands for rating i + 1, so the third child
        // gives 3. The final local gives each listener its own value.
        for (int i = 0; i < 5; i++) {
            final int rating = i + 1;
            this.starContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onStarClicked(rating, view);
                }
            });
        }
    }

    private void bindViews(View view) {
        bindStars(view);
        bindButtons(view);
        this.titleView = view.findViewById(com.appsflyer.R.id.title);
        // The title format takes the app name as its only argument.
        this.titleView.setText(getResources().getString(R.string.feed_rate_title, new Object[]{getResources().getString(R.string.app_name)}));
    }

    private void onOkClicked(View view) {
        RateCallback callback = this.callback;
        if (callback != null) {
            // Passes the last rating chosen, so OK without touching a star reports true from the
            // five-star preset.
            callback.onRated(this.rated);
        }
        dismiss();
    }

    private void onCancelClicked(View view) {
        RateCallback callback = this.callback;
        if (callback != null) {
            callback.onCancelled();
        }
        dismiss();
    }

    private static void scaleStars(List<View> list, ValueAnimator valueAnimator) {
        float scale = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        for (View next : list) {
            next.setScaleX(scale);
            next.setScaleY(scale);
        }
    }

    private void setRating(int rating, boolean isPromotion) {
        // For example, 5 gives true and the love tip, while 1 to 4 give false and the feedback
        // tip.
        this.rated = rating > 4;
        if (isPromotion) {
            // Used only for the initial preset; the app name fills both format slots.
            this.messageView.setText(getResources().getString(R.string.feed_rate_msg, new Object[]{getResources().getString(R.string.app_name), getResources().getString(R.string.app_name)}));
        } else {
            this.messageView.setText(getResources().getString(this.rated ? R.string.feed_rate_tips_love : R.string.feed_rate_tips_feedback));
        }
        ArrayList activeStars = new ArrayList();
        for (int i = 0; i < 5; i++) {
            View star = this.starContainer.getChildAt(i);
            // Stars below the rating index light up: a rating of 3 activates indices 0, 1 and 2
            // and turns off 3 and 4.
            boolean active = i < rating;
            star.setActivated(active);
            if (active) {
                activeStars.add(star);
            }
        }
        // Only the activated stars are passed in, so only they pulse.
        animateStars(activeStars);
    }

    public static boolean showIfNeeded(FragmentActivity fragmentActivity, boolean force) {
        boolean hasBeenActivated = Prefs.getInstance().getBoolean("pack_activated_once", false);
        boolean hasBeenRated = Prefs.getInstance().getBoolean("app_rated", false);
        boolean hasBeenShowed = Prefs.getInstance().getBoolean("rate_dlg_showed", false);
        String page = "Rate";
        // Unless forced, the prompt needs a pack activated at least once, no earlier rating and no
        // earlier showing; force skips all three checks.
        if (!force && (!hasBeenActivated || hasBeenRated || hasBeenShowed)) {
            return false;
        }
        EventLogger.logEvent(fragmentActivity, page, new String[]{"Show"});
        RateDialogFragment dialog = new RateDialogFragment();
        dialog.setCallback(new RateCallback() {
            @Override
            public void onRated(boolean rated) {
                EventLogger.logEvent(fragmentActivity, page, new String[]{"OK"});
                Prefs.getInstance().put("app_rated", 604800000L, Boolean.TRUE);
                // Ratings under five lead to the group-join dialog, committed at once with
                // showNow; five stars open this app's Play Store page.
                if (!rated) {
                    EventLogger.logEvent(fragmentActivity, page, new String[]{"OK", "WA"});
                    new WaGroupJoinDialog().showNow(fragmentActivity.getSupportFragmentManager(), "wagroup_join_dialog");
                    return;
                }
                EventLogger.logEvent(fragmentActivity, page, new String[]{"OK", "GP"});
                GooglePlayHelper.openPlayStore(fragmentActivity, fragmentActivity.getPackageName());
            }

            @Override
            public void onCancelled() {
                // Cancel only logs an event, so app_rated stays unset.
                EventLogger.logEvent(fragmentActivity, page, new String[]{"Cancel"});
            }
        });
        dialog.show(fragmentActivity.getSupportFragmentManager(), "grade");
        // Marked as shown as soon as show is requested, whatever the user does next.
        Prefs.getInstance().put("rate_dlg_showed", 86400000L, Boolean.TRUE);
        return true;
    }

    private void animateStars(List<View> stars) {
        // Each active star's scale goes from 1.0 up to 1.3 and back to 1.0, using the animator's
        // default duration.
        ValueAnimator pulse = ValueAnimator.ofFloat(new float[]{1.0f, 1.3f, 1.0f});
        pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scaleStars(stars, valueAnimator);
            }
        });
        pulse.start();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The style is set in onCreate, before the dialog is built, so the no-title fullscreen
        // theme applies.
        setStyle(STYLE_NO_TITLE, R.style.Fullscreen_DialogFragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews(view);
        // Five stars are preselected with promotional text, so tapping OK straight away counts as
        // a top rating.
        setRating(5, true);
    }

    private void onStarClicked(int rate, View view) {
        setRating(rate, false);
    }

    public void setCallback(RateCallback callback) {
        this.callback = callback;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_rate, viewGroup, false);
    }
}
