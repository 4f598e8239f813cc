/*
 * Shows an animated sticker template's thumbnail and forwards taps on the row. bind loads the
 * thumbnail URL into the preview and replaces the row click listener. The click listener hands the
 * row view and the item to onItemSelected, and does nothing when the listener is null.
 */
package app.sticker.adapter;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

import app.util2.ImageLoader;

import app.sticker.feed.OnlineStickerAnimatedItem;

public class TemplateViewHolder<T extends OnlineStickerAnimatedItem> extends BaseViewHolder {

    private final SimpleDraweeView previewView;

    public TemplateViewHolder(View itemView) {
        super(itemView);
        previewView = itemView.findViewById(R.id.preview);
    }

    public void bind(OnlineStickerAnimatedItem item, StickerBaseAdapter.ItemListener<T> itemListener) {
        ImageLoader.loadUrlImage(previewView, item.getThumbUrl());
        // The listener is replaced on every bind, so a recycled holder reports the item it was
        // bound with last.
        itemView.setOnClickListener(v -> onPreviewClick(itemListener, item, v));
    }

    private static void onPreviewClick(StickerBaseAdapter.ItemListener listener, OnlineStickerAnimatedItem onlineStickerAnimatedItem, View view) {
        if (listener != null) {
            listener.onItemSelected(view, onlineStickerAnimatedItem);
        }
    }
}
