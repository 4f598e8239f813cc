/*
 * Holds a bookmarked sticker's row view and finds its preview image view once, so each bind can
 * set the image without searching the layout again.
 */
package com.bratelio.sticker.moudle.main.style.bookmark;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView preview;

    StickerViewHolder(View itemView) {
        super(itemView);
        preview = itemView.findViewById(R.id.sticker_preview);
    }
}
