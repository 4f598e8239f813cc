/*
 * Binds a row of share buttons that all route through one click handler. The handler passes the
 * clicked view's id to the listener's onShareClick, which then tells the targets apart.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;

import com.telegramsticker.tgsticker.R;

import app.sticker.feed.HeaderItem;

public class ShareViewHolder extends PackOperateViewHolder {

    public ShareViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(HeaderItem item, final StickerPreviewAdapter.OnPackActionListener listener) {
        itemView.setVisibility(View.VISIBLE);
        ViewStub stub = itemView.findViewById(R.id.share_area);
        if (stub != null && stub.getParent() != null) {
            stub.inflate();
        }
        // One listener instance serves all five buttons, so adding a button means adding its id
        // here and handling that id in onShareClick.
        View.OnClickListener clickListener = v -> shareClick(listener, v);
        itemView.findViewById(R.id.wa_share_btn).setOnClickListener(clickListener);
        itemView.findViewById(R.id.ins_story_btn).setOnClickListener(clickListener);
        itemView.findViewById(R.id.ins_btn).setOnClickListener(clickListener);
        itemView.findViewById(R.id.fb_btn).setOnClickListener(clickListener);
        itemView.findViewById(R.id.other_btn).setOnClickListener(clickListener);
    }

    private static void shareClick(StickerPreviewAdapter.OnPackActionListener listener, View v) {
        // With no listener, taps do nothing; there is no fast-click check on these buttons.
        if (listener == null) {
            return;
        }
        listener.onShareClick(v.getId());
    }
}
