/*
 * Footer view with a tappable loading group, a no-more view and a load-more button. Each public
 * transition first clears everything with hideAll; two of them wait 300 ms before showing the next
 * state through a runnable kept in pendingTask, which the next hideAll cancels so only the latest
 * transition takes effect. setLoading and setNoMore only store flags that updateVisibility reads
 * after hideLoadingThenUpdate.
 */
package com.bratelio.sticker.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;

public class CommonFooterView extends FrameLayout {

    private View loadMoreGroup;
    private View noMoreView;
    private AVLoadingIndicatorView loadingIndicator;
    private View clickLoadMoreView;

    private FooterCallback callback;

    private boolean loading;

    private boolean noMore;

    private Runnable pendingTask;

    public CommonFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_footer, this);
        loadMoreGroup = findViewById(R.id.gp_load_more);
        noMoreView = findViewById(R.id.no_more);
        loadingIndicator = findViewById(R.id.loading);
        clickLoadMoreView = findViewById(R.id.click_load_more);

        loadingIndicator.setIndicatorColor(getContext().getResources().getColor(R.color.colorAccent));
        loadMoreGroup.setOnClickListener(v -> onAutoLoadClick(v));
        clickLoadMoreView.setOnClickListener(v -> onButtonClick(v));
    }

    /**
     * When not loading, only the no-more view is toggled and the loading group stays hidden from
     * hideAll; when loading, onLoading is reported and the group is shown with the button hidden.
     */
    private void updateVisibility() {
        if (!loading) {
            if (noMore) {
                noMoreView.setVisibility(VISIBLE);
            } else {
                noMoreView.setVisibility(GONE);
            }
        } else {
            if (callback != null) {
                callback.onLoading();
            }
            loadMoreGroup.setVisibility(VISIBLE);
            clickLoadMoreView.setVisibility(GONE);
        }
    }

    public void hideAll() {
        loadMoreGroup.setVisibility(GONE);
        noMoreView.setVisibility(GONE);
        clickLoadMoreView.setVisibility(GONE);
        loadingIndicator.setVisibility(GONE);
        // Cancelling the pending runnable stops an older delayed step from overriding this one;
        // for example showLoading within 300 ms of switchToButton keeps the button from appearing.
        if (pendingTask == null) {
            return;
        }
        removeCallbacks(pendingTask);
        pendingTask = null;
    }


    public void switchToButton() {
        hideAll();

        loadingIndicator.smoothToHide();
        // The runnable is stored in pendingTask as it is posted, so a later hideAll can cancel it.
        this.postDelayed(pendingTask = () -> showClickButton(), 300);
    }

    public void showLoading() {
        hideAll();

        loadingIndicator.setVisibility(VISIBLE);
        loadingIndicator.smoothToShow();
    }
    public void hideLoadingThenUpdate() {
        hideAll();

        loadingIndicator.smoothToHide();
        this.postDelayed(pendingTask = () -> updateVisibility(), 300);
    }

    private void onAutoLoadClick(View view) {
        if (callback != null) {
            callback.onLoadMore();
        }
    }

    private void onButtonClick(View view) {
        if (callback != null) {
            callback.onClickLoadMore();
        }
    }

    private void showClickButton() {
        clickLoadMoreView.setVisibility(VISIBLE);
    }

    /**
     * Stores the flag only; views change at the next updateVisibility.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void setCallback(FooterCallback callback) {
        this.callback = callback;
    }

    public interface FooterCallback {
        void onLoadMore();

        void onClickLoadMore();

        void onLoading();
    }
}
