/*
 * Holds the two views of a sticker cell: the Fresco image view and the cover view that marks a
 * selected sticker.
 */
package app.stickers.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

public class StickerViewHolder extends RecyclerView.ViewHolder{
    public SimpleDraweeView image;
    public View cover;
    StickerViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.sticker_preview);
        cover = itemView.findViewById(R.id.block_cover);
    }
}
