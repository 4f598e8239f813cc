/*
 * Base class for the full-width rows on the pack detail screen; the adapter calls bind with the
 * HeaderItem and its action listener.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;

import app.sticker.feed.BaseViewHolder;
import app.sticker.feed.HeaderItem;

public abstract class PackOperateViewHolder extends BaseViewHolder {

    public PackOperateViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(HeaderItem item, StickerPreviewAdapter.OnPackActionListener listener);
}
