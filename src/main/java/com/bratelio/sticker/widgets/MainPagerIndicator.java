/*
 * Tabs are built in code by addTab and sit side by side with equal weight. Each tab is a vertical
 * box holding an icon frame (the icon plus a hidden badge) and, optionally, a title. Each tab
 * keeps the position it had when added, and the listener receives that position. addTab and
 * setCurrentItem both set tab alpha from currentItem, so the highlight matches it whichever runs
 * first. setBadge finds a badge by child position within that fixed structure.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The main screen's bottom bar: one icon tab (with its title when text is enabled) per addTab, the
 * current one opaque. Taps and long taps go to the listener, which decides whether to switch. A
 * tab can carry a badge: a count above 0, a dot for 0, none for a negative value.
 */
public class MainPagerIndicator extends LinearLayout {
    public interface IndicatorClickListener {
        void onIndicatorClick(View view, int position);

        void onIndicatorLongClick(View view, int position);
    }

    private IndicatorClickListener listener;
    private boolean enableText = true;
    /**
     * Stays -1 until setCurrentItem runs, so every tab starts at half alpha. A position set before
     * its tab exists is applied when addTab creates that tab.
     */
    private int currentItem = -1;

    public MainPagerIndicator(Context context) {
        this(context, null);
    }

    public MainPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorClickListener(IndicatorClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only addTab reads this, so it affects only tabs added after the call.
     */
    public void setEnableText(boolean enableText) {
        this.enableText = enableText;
    }

    public void addTab(int iconRes, int titleRes) {
        // The tab's index among this bar's children. It matches the tab order only while tabs are
        // appended and the bar holds nothing else.
        final int position = getChildCount();
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        FrameLayout iconBox = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        iconBox.addView(icon, new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.CENTER));
        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setGravity(Gravity.CENTER);
        badge.setBackgroundColor(Color.RED);
        badge.setVisibility(GONE);
        // The badge is index 1 in the icon frame, after the icon at index 0, and setBadge relies
        // on that order.
        iconBox.addView(badge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        tab.addView(iconBox);
        if (enableText) {
            TextView title = new TextView(getContext());
            title.setText(titleRes);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tab.addView(title);
        }
        // Set even when no title is shown, so the tab still has a spoken name.
        tab.setContentDescription(getResources().getString(titleRes));
        tab.setOnClickListener(v -> {
            if (listener != null) {
                listener.onIndicatorClick(v, position);
            }
        });
        tab.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onIndicatorLongClick(v, position);
            }
            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            return true;
        });
        // Zero width with weight 1 splits the bar evenly: with 4 tabs, each takes a quarter.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tab.setAlpha(position == currentItem ? 1f : 0.5f);
    }

    public void setCurrentItem(int position) {
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }

    public void setBadge(int position, long count) {
        // Positions outside the added tabs are ignored.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        FrameLayout iconBox = (FrameLayout) ((LinearLayout) getChildAt(position)).getChildAt(0);
        TextView badge = (TextView) iconBox.getChildAt(1);
        // Example: count 5 shows "5". Count 0 shows an empty badge whose 8dp minimum size makes a
        // red dot. Count -1 hides the badge.
        badge.setVisibility(count < 0 ? GONE : VISIBLE);
        badge.setText(count > 0 ? String.valueOf(count) : "");
        badge.setMinimumWidth(dp(8));
        badge.setMinimumHeight(dp(8));
    }

    /**
     * Converts dp to pixels, dropping the fraction: at density 2.75, 8dp gives 22px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
