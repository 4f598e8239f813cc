/*
 * RecyclerView adapter that adds two layouts to StickerBaseAdapter: a styled sticker holder for
 * sticker view types and a full-span compose holder for text items, with every other type left to
 * the base. createItemViewHolder picks the holder by view type, bindItem picks the bind path by
 * holder and item class, and onViewRecycled releases compose holders. The uiStyle from setUiStyle
 * is copied into each sticker holder when it is created, so holders made earlier keep their old
 * style.
 */
package sticker.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.info.ComposeViewHolder;
import app.sticker.adapter.StickerBaseAdapter;
import app.sticker.feed.StickerItemBase;
import app.sticker.feed.TextFeedItem;

import com.telegramsticker.tgsticker.R;

import feed.item.FeedItem;

import logging.Logger;

public class StyleStickerAdapter extends StickerBaseAdapter {

    private final String tag = "StyleStickerAdapter";
    /**
     * Zero means not yet measured; while it stays zero, bindItem schedules a measurement on every
     * sticker bind.
     */
    private int itemHeight = 0;
    private int uiStyle;

    public StyleStickerAdapter(@NonNull LayoutInflater inflater, ItemListener itemListener) {
        super(inflater, itemListener);
    }

    public void setUiStyle(int uiStyle) {
        Logger.debug(tag, "adapter ui style = " + uiStyle);
        this.uiStyle = uiStyle;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Compose holders get release() on top of the base recycling; other holders get only the
        // base behavior.
        if (holder instanceof ComposeViewHolder) {
            ((ComposeViewHolder) holder).release();
        }

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // Covers the variant, local and web sticker types; animated, large and online sticker
            // types fall through to the later checks.
            if (StickerItemBase.isStickerItemType(viewType)) {
                Logger.debug(tag, "StyleStickerViewHolder");
                StickerViewHolder viewHolder = new StickerViewHolder(inflater.inflate(R.layout.sticker_style_viewholder, parent, false));
                viewHolder.setUiStyle(uiStyle);
                return viewHolder;
            } else if (TextFeedItem.Companion.matchesType(viewType)) {
                ComposeViewHolder viewHolder = new ComposeViewHolder(inflater.inflate(R.layout.item_compose_view, parent, false));
                // Marks the text row as full span through the base helper.
                setFullSpan(viewHolder);
                Logger.debug(tag, "FeedUserInfoQuestionViewHolder");
                return viewHolder;
            } else {
                return super.createItemViewHolder(inflater, parent, viewType);
            }

    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        if (holder instanceof StickerViewHolder && item instanceof StickerItemBase) {
            // Record the item height once the first sticker has been laid out
            if (itemHeight == 0) {
                // Posted so the height is read after the view has been laid out; until the first
                // post runs, later binds can queue more posts, and each one overwrites itemHeight.
                holder.itemView.post(() -> saveItemHeight(holder));
            }
            ((StickerViewHolder) holder).bind((StickerItemBase) item, itemClickListener);
        } else if (holder instanceof ComposeViewHolder && item instanceof TextFeedItem) {
            ((ComposeViewHolder) holder).bind((TextFeedItem) item);
        } else {
            // Any pair not matched above goes to the base binding, including a sticker holder
            // given a non-sticker item.
            super.bindItem(holder, item);
        }
    }

    private void saveItemHeight(RecyclerView.ViewHolder holder) {
        // Stores the measured height; if this reads zero, the next sticker bind schedules another
        // measurement.
        this.itemHeight = holder.itemView.getHeight();
    }

}
