/*
 * Drives a CommonFooterView from the footer StatefulItem's state and turns view callbacks into
 * holder callbacks: a tap on the loading group sends action 1, the loading step sends 3, binding
 * state 1 sends 2, and the load-more button calls onRetry. Every callback is dropped while the
 * holder callback is null.
 */
package com.bratelio.sticker.feed;

import android.view.View;

import feed.item.StatefulItem;

public class FooterViewHolder extends BaseViewHolder {

    private CommonFooterView footerView;
    private int lastState = -1;

    public FooterViewHolder(View itemView, ViewHolderCallback holderCallback) {
        super(itemView);
        footerView = (CommonFooterView) itemView;
        this.callback = holderCallback;
        footerView.setLoading(true);
        footerView.setCallback(new CommonFooterView.FooterCallback() {
            @Override
            public void onLoadMore() {
                if (callback == null) {
                    return;
                }
                callback.onFooterAction(1);
            }

            @Override
            public void onClickLoadMore() {
                if (callback == null) {
                    return;
                }
                callback.onRetry();
            }

            @Override
            public void onLoading() {
                if (callback == null) {
                    return;
                }
                callback.onFooterAction(3);
            }
        });
    }

    @Override
    public void bind(StatefulItem item) {
        // Skips only when the state equals both the last bound state and the item's previous state
        // and is not 0, so state 0 is applied on every bind.
        if (item.getState() == lastState && item.getState() == item.getPreviousState() && lastState != 0) {
            return;
        }

        item.rememberState();
        lastState = item.getState();

        if (item.getState() == 1) {
            if (callback != null) {
                callback.onFooterAction(2);
            }
        }

        // Set before the switch so state 4's delayed updateVisibility reads the item's active
        // flag; states 0 and 5 hide everything, 1 and 3 show the button, 2 the indicator, and
        // other values change nothing.
        footerView.setLoading(item.isActive());
        switch (item.getState()) {
            case 0:
                footerView.hideAll();
                break;
            case 1:
            case 3:
                footerView.switchToButton();
                break;
            case 2:
                footerView.showLoading();
                break;
            case 4:
                footerView.hideLoadingThenUpdate();
                break;
            case 5:
                footerView.hideAll();
                break;
            default:
                break;
        }
    }
}
