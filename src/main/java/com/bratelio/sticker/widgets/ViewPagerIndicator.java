/*
 * Tabs are plain TextViews appended by addTab, each remembering the index it was added at. A tap
 * reports only onIndicatorClick and changes no styling. Styling changes only in setCurrentItem,
 * which restyles every tab and then reports onIndicatorSelect for a position that exists.
 * currentItem is stored so that tabs added later get the right style.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs; the current one is bold and opaque. A tap on a tab goes to the listener,
 * which decides whether to move to it with setCurrentItem.
 */
public class ViewPagerIndicator extends LinearLayout {
    public interface IndicatorClickListener {
        void onIndicatorSelect(View view, int position);

        void onIndicatorClick(View view, int position);
    }

    private IndicatorClickListener listener;
    /**
     * -1 means no tab is selected.
     */
    private int currentItem = -1;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorClickListener(IndicatorClickListener listener) {
        this.listener = listener;
    }

    public void addTab(String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tab.setPadding(pad, 0, pad, 0);
        // Taken before addView, so the first tab gets 0.
        final int position = getChildCount();
        tab.setOnClickListener(v -> {
            if (listener != null) {
                listener.onIndicatorClick(v, position);
            }
        });
        addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // A selection made before this tab was added shows on it.
        style(tab, position == currentItem);
    }

    public void setCurrentItem(int position) {
        currentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            style((TextView) getChildAt(i), i == position);
        }
        // A position out of range, such as -1, leaves every tab unselected and does not notify the
        // listener.
        if (listener != null && position >= 0 && position < getChildCount()) {
            listener.onIndicatorSelect(getChildAt(position), position);
        }
    }

    /**
     * Selected tabs are bold and black; the others are normal weight and black at half alpha (128
     * of 255).
     */
    private static void style(TextView tab, boolean selected) {
        tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tab.setTextColor(selected ? Color.BLACK : Color.argb(128, 0, 0, 0));
    }
}
