package com.bratelio.sticker.feed;

import android.view.View;

/**
 * The header and footer row holder, under the name the list adapters use.
 */
public class FeedViewHolder extends BaseViewHolder {
    public FeedViewHolder(View itemView) {
        super(itemView);
    }

    public interface Callback extends ViewHolderCallback {
    }
}
