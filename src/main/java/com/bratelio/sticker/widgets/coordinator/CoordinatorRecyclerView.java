package com.bratelio.sticker.widgets.coordinator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list under a collapsible header: each scroll is reported to the coordinator with whether the
 * list is back at its top, so the header can collapse as the list moves up and open again when
 * the list is pulled down at its top.
 */
public class CoordinatorRecyclerView extends RecyclerView {
    public interface CoordinatorListener {
        void onListScrolled(int dy, boolean atTop);
    }

    private CoordinatorListener coordinatorListener;

    public CoordinatorRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CoordinatorRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (coordinatorListener != null) {
                    coordinatorListener.onListScrolled(dy, !canScrollVertically(-1));
                }
            }
        });
    }

    public void setCoordinatorListener(CoordinatorListener listener) {
        this.coordinatorListener = listener;
    }
}
