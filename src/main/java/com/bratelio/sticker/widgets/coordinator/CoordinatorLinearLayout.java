package com.bratelio.sticker.widgets.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A header over a list, moved up together: when the list scrolls up the layout slides up until
 * only the header's last finalHeight pixels show (state 1), and expand brings it back (state 0).
 */
public class CoordinatorLinearLayout extends LinearLayout implements CoordinatorRecyclerView.CoordinatorListener {
    public interface OnStateChanged {
        void onStateChanged(int state);
    }

    private OnStateChanged onStateChanged;
    private int maxOffset;
    private int state;

    public CoordinatorLinearLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setupHeights(int unitHeight, int finalHeight) {
        maxOffset = Math.max(0, unitHeight - finalHeight);
    }

    public void setOnStateChanged(OnStateChanged listener) {
        this.onStateChanged = listener;
    }

    public void expand() {
        moveTo(0, 0);
    }

    public void collapse() {
        moveTo(-maxOffset, 1);
    }

    private void moveTo(int y, int newState) {
        animate().translationY(y).setDuration(200).start();
        if (state != newState) {
            state = newState;
            if (onStateChanged != null) {
                onStateChanged.onStateChanged(newState);
            }
        }
    }

    @Override
    public void onListScrolled(int dy, boolean atTop) {
        if (dy > 0 && state == 0) {
            collapse();
        } else if (dy < 0 && atTop && state == 1) {
            expand();
        }
    }
}
