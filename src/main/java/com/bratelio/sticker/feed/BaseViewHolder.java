/*
 * Base holder whose bind does nothing until a subclass overrides it; ViewHolderCallback carries
 * footer action codes and retry requests back from holders.
 */
package com.bratelio.sticker.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import feed.item.StatefulItem;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected ViewHolderCallback callback;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(StatefulItem statefulItem) {

    }


    public interface ViewHolderCallback {
        void onFooterAction(int state);

        void onRetry();
    }
}
