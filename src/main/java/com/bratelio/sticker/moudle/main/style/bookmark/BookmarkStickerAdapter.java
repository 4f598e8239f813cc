/*
 * Displays a feed in which sticker-typed rows show a thumbnail image, and passes clicks on online
 * sticker variants to the listener given at construction. View types accepted by
 * StickerItemBase.isStickerItemType get the bookmark sticker layout and a StickerViewHolder, and
 * every other type is built by FeedAdapter. Binding loads the thumb URL into the preview, wires
 * the row click, and then always runs the superclass bind as well.
 */
package com.bratelio.sticker.moudle.main.style.bookmark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import feed.item.FeedItem;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.FeedAdapter;

import app.util2.ImageLoader;
import app.util2.ViewUtils;

import app.sticker.feed.OnlineStickerVariantItem;
import app.sticker.feed.StickerItemBase;

public class BookmarkStickerAdapter extends FeedAdapter {
    /**
     * May be null, in which case onItemClicked drops every click.
     */
    private BookmarkStickerAdapter.OnItemClickListener listener;

    public BookmarkStickerAdapter(@NonNull LayoutInflater inflater, BookmarkStickerAdapter.OnItemClickListener listener) {
        super(inflater);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (StickerItemBase.isStickerItemType(viewType)) {
            View view = inflater.inflate(R.layout.activity_bookmark_detail_sticker_image, parent, false);
            return new StickerViewHolder(view);
        }

        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        // Both checks are needed: a sticker view type can carry an item that is not an
        // OnlineStickerVariantItem, and such a row then gets no image and no click handler here.
        if (holder instanceof StickerViewHolder && item instanceof OnlineStickerVariantItem) {
            StickerViewHolder itemViewHolder = (StickerViewHolder) holder;
            ImageLoader.loadUrlImage(itemViewHolder.preview, ((OnlineStickerVariantItem) item).getThumbUrl());
            itemViewHolder.itemView.setOnClickListener(v -> onItemClicked(item, v));
        }
        super.bindItem(holder, item);
    }

    private void onItemClicked(FeedItem item, View v) {
        // Rapid repeat taps on the same view are ignored. The cast holds because the click handler
        // is only set after the instanceof check in bindItem.
        if (!ViewUtils.isFastClick(v) && listener != null) {
            listener.onItemClick(v, (OnlineStickerVariantItem) item);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View v, OnlineStickerVariantItem item);
    }
}
