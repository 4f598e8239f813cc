/*
 * Adapter for the online pack list that adds two view types to BaseAdapter. Pack rows are bound
 * with the click listener and the hasMore flag, and compose text rows are bound with their text
 * item. Types that are neither fall back to BaseAdapter for creation, and binding always runs
 * BaseAdapter's binding first. Compose holders are released when recycled.
 */
package online.tallazo;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import feed.item.FeedItem;

import com.telegramsticker.tgsticker.R;

import app.feed.info.ComposeViewHolder;

import app.sticker.feed.OnlineStickerPackItem;
import app.sticker.feed.TextFeedItem;

import app.adapter.BaseAdapter;

import app.pack.ui.OnlinePackViewHolder;

public class OnlinePackAdapter extends BaseAdapter {
    private boolean hasMore;
    private String portal;
    @NonNull
    private final BaseAdapter.ItemClickListener<OnlineStickerPackItem> listener;

    public OnlinePackAdapter(
            LayoutInflater inflater,
            @NonNull BaseAdapter.ItemClickListener<OnlineStickerPackItem> listener) {
        super(inflater);
        this.listener = listener;
        this.hasMore = false;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only ComposeViewHolder gets a release call here; other holders get just the base
        // recycling.
        if (holder instanceof ComposeViewHolder) {
            ComposeViewHolder vh = (ComposeViewHolder) holder;
            vh.release();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int itemType) {
        if (OnlineStickerPackItem.isOnlineStickerPackType(itemType)) {
            // The intro is on only for the search-recommend portal; a null portal, as when
            // setPortal was never called, leaves it off.
            boolean enableIntro = "portal_search_recommend".equals(portal);
            return new OnlinePackViewHolder(inflater.inflate(R.layout.pack_online_item, parent, false), enableIntro);
        } else if (TextFeedItem.Companion.matchesType(itemType)) {
            return new ComposeViewHolder(inflater.inflate(R.layout.item_compose_view, parent, false));
        }
        // Any other item type is left to BaseAdapter.
        return super.createItemViewHolder(inflater, parent, itemType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        super.bindItem(holder, item);
        // Holder and item types must both match; a mismatched pair gets only the base binding.
        if (holder instanceof OnlinePackViewHolder && item instanceof OnlineStickerPackItem) {
            OnlinePackViewHolder vh = (OnlinePackViewHolder)holder;
            vh.bind((OnlineStickerPackItem) item, listener, hasMore);
        } else if (holder instanceof ComposeViewHolder && item instanceof TextFeedItem) {
            ComposeViewHolder vh = (ComposeViewHolder)holder;
            vh.bind((TextFeedItem) item);
        }
    }

    /**
     * Read at bind time, so a change affects rows bound afterwards, not rows already bound.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }
}
