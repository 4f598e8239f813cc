/*
 * Binds the large sticker at a list's head. bind loads the item's thumbnail URL into the preview
 * view and sets a click listener that hands the item to onItemClicked.
 */
package stickerholder;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;

import app.sticker.adapter.BaseViewHolder;
import app.sticker.adapter.StickerBaseAdapter;
import app.sticker.feed.OnlineStickerLargeItem;
import app.util2.ImageLoader;

/**
 * The large sticker at the head of a list, animated when the sticker is. A tap opens it.
 */
public class AnimHeaderViewHolder<T extends OnlineStickerLargeItem> extends BaseViewHolder {

    private final SimpleDraweeView previewView;

    public AnimHeaderViewHolder(View itemView) {
        super(itemView);
        // Looked up once here and reused on every bind.
        previewView = itemView.findViewById(R.id.preview);
    }

    public void bind(OnlineStickerLargeItem item, StickerBaseAdapter.ItemListener<T> itemListener) {
        ImageLoader.loadUrlImage(previewView, item.getThumbUrl());
        itemView.setOnClickListener(v -> {
            // The listener is checked at click time, and a null listener makes the tap do nothing.
            if (itemListener != null) {
                itemListener.onItemClicked(v, (T) item);
            }
        });
    }
}
