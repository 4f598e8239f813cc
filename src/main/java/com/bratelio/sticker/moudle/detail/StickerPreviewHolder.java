/*
 * Holds the three views of a sticker cell: image, add button, and tray flag. It looks them up once
 * in the constructor so the adapter can toggle them on every bind.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

public class StickerPreviewHolder extends RecyclerView.ViewHolder {
    public View addButton;
    public SimpleDraweeView stickerImage;
    public View trayFlag;

    /**
     * Package-private, so only code in this package, such as the adapter, creates these holders.
     */
    StickerPreviewHolder(View itemView) {
        super(itemView);
        stickerImage = itemView.findViewById(R.id.sticker_preview);
        addButton = itemView.findViewById(R.id.sticker_add);
        trayFlag = itemView.findViewById(R.id.tray_flag);
    }
}
