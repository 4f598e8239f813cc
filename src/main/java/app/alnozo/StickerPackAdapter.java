/*
 * RecyclerView adapter that extends BaseAdapter with two item kinds: online sticker packs, shown
 * by StylePackItemViewHolder, and text items, shown by a ComposeViewHolder. Any other view type
 * goes back to the base class. The UI style, compact mode and header view are set on the adapter
 * and passed to holders when they are created or bound.
 */
package app.alnozo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseAdapter;
import com.bratelio.sticker.feed.BaseViewHolder;
import app.feed.info.ComposeViewHolder;
import app.sticker.feed.OnlineStickerPackItem;
import app.sticker.feed.TextFeedItem;

import com.telegramsticker.tgsticker.R;

import feed.item.FeedItem;
import feed.item.StatefulItem;

public class StickerPackAdapter extends BaseAdapter {

    /**
     * Passed to each pack holder's bind as its showAdded argument.
     */
    private boolean compactMode = false;
    @NonNull
    private final ItemClickListener<OnlineStickerPackItem> itemListener;
    private int uiStyle;
    private View headerView;
    private boolean debug;

    public StickerPackAdapter(LayoutInflater inflater, @NonNull ItemClickListener<OnlineStickerPackItem> listener) {
        super(inflater);
        this.itemListener = listener;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Compose holders are released when recycled, so their content does not outlive the row.
        super.onViewRecycled(holder);
        if (holder instanceof ComposeViewHolder) {
            ((ComposeViewHolder) holder).release();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        if (OnlineStickerPackItem.isOnlineStickerPackType(type)) {
            // The style is applied only when the holder is created, so setUiStyle must be called
            // before holders exist for it to take effect.
            StylePackItemViewHolder viewHolder = new StylePackItemViewHolder(inflater.inflate(R.layout.pack_style_item, parent, false));
            viewHolder.setUiStyle(uiStyle);
            return viewHolder;
        }
        if (TextFeedItem.Companion.matchesType(type)) {
            return new ComposeViewHolder(inflater.inflate(R.layout.item_compose_view, parent, false));
        }
        return super.createItemViewHolder(inflater, parent, type);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, FeedItem data) {
        // The base bind runs first. A holder whose type does not match its item gets only the base
        // bind.
        super.bindItem(viewHolder, data);
        if (viewHolder instanceof StylePackItemViewHolder
                && data instanceof OnlineStickerPackItem) {
            ((StylePackItemViewHolder) viewHolder).bind((OnlineStickerPackItem) data, itemListener, compactMode);
        } else if (viewHolder instanceof ComposeViewHolder && data instanceof TextFeedItem) {
            ((ComposeViewHolder) viewHolder).bind((TextFeedItem) data);
        }
    }

    /**
     * Shows view as the list's header row.
     */
    public void addHeader(View view) {
        // Stores the view and sets a header item of type VIEW_TYPE_HEADER. createHeaderViewHolder
        // then wraps this same view, so it should be called before the header row is created.
        headerView = view;
        header = new StatefulItem(VIEW_TYPE_HEADER);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new BaseViewHolder(headerView);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void setUiStyle(int uiStyle) {
        this.uiStyle = uiStyle;
    }
}
