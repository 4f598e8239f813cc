/*
 * Adapts local sticker packs into list rows, with an optional fixed header view and a footer. Row
 * creation and binding go through the inherited base adapter, which this class overrides for three
 * view kinds. The header reuses a view supplied by setHeaderView, and pack view types get a
 * StickerPackViewHolder. The footer is built by the base and then has its loading and no-more
 * flags turned off. The add-hint flag and the click listener held here are passed into every pack
 * row bind.
 */
package app.style.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import feed.item.FeedItem;
import feed.item.StatefulItem;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseListAdapter;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.BaseViewHolder;

import app.sticker.feed.StickerPackItem;

import app.adapter.BaseAdapter;

public class LocalPacksAdapter extends BaseAdapter {

    private View headerView;
    private boolean showAddHint;
    @NonNull
    private final BaseAdapter.ItemClickListener<StickerPackItem> itemListener;

    public LocalPacksAdapter(LayoutInflater inflater, BaseAdapter.ItemClickListener<StickerPackItem> itemClickListener) {
        super(inflater);
        this.itemListener = itemClickListener;
    }

    /**
     * Must run before the list creates its header holder, since createHeaderViewHolder wraps
     * whatever view is stored here. It also sets the inherited header field to a header-type item
     * so a header row exists.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        header = new StatefulItem(BaseListAdapter.VIEW_TYPE_HEADER);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder holder = super.createFooterViewHolder(inflater, parent);
        if (holder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) holder.itemView).setLoading(false);
            ((CommonFooterView) holder.itemView).setNoMore(false);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The stored header view instance is wrapped as is rather than inflated, and the holder is
        // marked full span.
        BaseViewHolder viewHolder = new BaseViewHolder(headerView);
        setFullSpan(viewHolder);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (StickerPackItem.isStickerPackType(viewType)) {
            return new StickerPackViewHolder(inflater.inflate(R.layout.style_local_packs_item, parent, false));
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, FeedItem itemData) {
        super.bindItem(viewHolder, itemData);
        // The base binding runs first, and the pack-specific bind only runs when both the holder
        // and the item are the pack types.
        if (viewHolder instanceof StickerPackViewHolder && itemData instanceof StickerPackItem) {
            ((StickerPackViewHolder) viewHolder).bind((StickerPackItem) itemData, showAddHint, itemListener);
        }
    }

    /**
     * Only affects rows bound afterwards, because nothing is re-bound or notified here.
     */
    public void setShowAddHint(boolean showAddHint) {
        this.showAddHint = showAddHint;
    }
}
