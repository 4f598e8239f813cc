/*
 * Passes the item view up to app.sticker.feed.BaseViewHolder and adds nothing else.
 */
package app.sticker.adapter;

import android.view.View;

/**
 * 目前只是对 feed.BaseViewHolder 进行封装，没有其他功能
 */
public class BaseViewHolder extends app.sticker.feed.BaseViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
