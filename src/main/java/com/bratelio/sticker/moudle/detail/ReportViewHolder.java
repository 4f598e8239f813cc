/*
 * Shows a report button in a lazily inflated stub and forwards its clicks to the listener's
 * onReportClick when a listener is present.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;

import com.telegramsticker.tgsticker.R;

import app.sticker.feed.HeaderItem;

//report layout start
public class ReportViewHolder extends PackOperateViewHolder {

    public ReportViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bind(HeaderItem item, final StickerPreviewAdapter.OnPackActionListener listener) {
        itemView.setVisibility(View.VISIBLE);
        ViewStub stub = itemView.findViewById(R.id.report_area);
        if (stub != null && stub.getParent() != null) {
            stub.inflate();
        }
        View reportBtn = itemView.findViewById(R.id.report_btn);
        // The listener is captured per bind, so a recycled view always reports to the listener of
        // its latest bind.
        reportBtn.setOnClickListener(v -> reportClick(listener, v));
    }

    private static void reportClick(StickerPreviewAdapter.OnPackActionListener listener, View v) {
        if (listener == null) {
            return;
        }
        listener.onReportClick();
    }
}
