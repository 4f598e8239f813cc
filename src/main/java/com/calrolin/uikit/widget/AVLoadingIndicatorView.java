/*
 * A ProgressBar kept indeterminate, so it spins without a progress value. It can be shown or
 * hidden at once through visibility, or faded in and out by animating alpha. The hide fade puts
 * alpha back to 1 once the view is gone, so a later instant show appears fully opaque.
 */
package com.calrolin.uikit.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An endlessly turning loading indicator that can be shown and hidden.
 */
public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        // With no style given, the platform's standard progress bar style is used.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    public void setIndicatorColor(int color) {
        // The tint applies to the indeterminate drawable, the only one this view shows.
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void smoothToShow() {
        // Starting at zero makes the fade visible even if the view was already showing.
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).start();
    }

    public void smoothToHide() {
        animate().alpha(0f).withEndAction(() -> {
            setVisibility(GONE);
            // Resetting alpha after hiding keeps a later show() from leaving the view transparent.
            setAlpha(1f);
        }).start();
    }
}
