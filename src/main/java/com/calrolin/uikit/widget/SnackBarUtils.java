/*
 * Collects a message, an action label and a listener in a Builder, then shows a long snackbar
 * attached to the activity's content view. Nothing is shown for a null or finishing activity.
 */
package com.calrolin.uikit.widget;

import android.app.Activity;
import android.os.Parcelable;

import com.google.android.material.snackbar.Snackbar;

/**
 * A snackbar over the activity's content: a message and one action. The action's listener gets no token (null).
 */
public class SnackBarUtils {

    public interface OnActionClickListener {
        void onClick(Parcelable token);
    }

    public static Builder alert(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Defaults to empty, so a snackbar built without withMessage shows no text.
         */
        private CharSequence message = "";
        private CharSequence actionMessage;
        private OnActionClickListener listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder withActionMessage(CharSequence actionMessage) {
            this.actionMessage = actionMessage;
            return this;
        }

        public Builder withOnClickListener(OnActionClickListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            // Returns quietly instead of attaching a snackbar to an activity that is closing or
            // absent.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // android.R.id.content is the root of the activity's own layout, so the snackbar
            // appears over whatever the activity shows.
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            // The action button is added only when both a label and a listener were given; with
            // either missing, the snackbar has no action.
            if (actionMessage != null && listener != null) {
                snackbar.setAction(actionMessage, v -> listener.onClick(null));
            }
            snackbar.show();
        }
    }
}
