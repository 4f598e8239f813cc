/*
 * Shows a pack's rating summary and its formatted download and share counts in a lazily inflated
 * info area, or hides the whole row when the item has no pack.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Rating;

import app.sticker.feed.HeaderItem;

import app.util2.DisplayUtils;
import app.util2.ViewUtils;

public class PackInfoViewHolder extends PackOperateViewHolder {


    public PackInfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(HeaderItem item, final StickerPreviewAdapter.OnPackActionListener listener) {
        // The row is hidden before the stub is touched, so a pack-less item never inflates the
        // info area.
        if (item.getPack() == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        OnlineStickerPack pack = item.getPack();
        itemView.setVisibility(View.VISIBLE);
        ViewStub stub = itemView.findViewById(R.id.info_area);
        if (stub != null && stub.getParent() != null) {
            stub.inflate();
        }
        TextView rateCount = itemView.findViewById(R.id.rate_count);
        TextView rateCountTip = itemView.findViewById(R.id.rate_count_tip);
        TextView downloadCount = itemView.findViewById(R.id.download_count);
        TextView shareCount = itemView.findViewById(R.id.share_count);


        Rating rating = pack.getRating();

        if (rating != null) {
            // The average is rounded to one decimal: 4.36 × 10 = 43.6, which rounds to 44, and 44
            // / 10f = 4.4.
            float rate = Math.round(rating.getAverageScore() * 10.0) / 10f;
            rateCount.setText(String.valueOf(rate));
            rateCountTip.setText(DisplayUtils.formatDownloadCount(rating.getNumRatings()) + " " + ViewUtils.getStringSafe(R.string.rate_count_tip));
        } else {
            // A pack with no Rating object is shown as 5.0 from one rating instead of leaving the
            // fields empty.
            rateCount.setText("5.0");
            rateCountTip.setText(DisplayUtils.formatDownloadCount(1L) + " " + ViewUtils.getStringSafe(R.string.rate_count_tip));
        }
        downloadCount.setText(DisplayUtils.formatDownloadCount(pack.getdCount()));
        shareCount.setText(DisplayUtils.formatDownloadCount(pack.getsCount()));

    }

}
