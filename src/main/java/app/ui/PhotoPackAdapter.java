/*
 * Shows sticker packs in a picker list. Rows whose view type StickerPackItem recognises are
 * inflated from photo_packs_item and bound with the listener given at construction. Every other
 * type falls back to BaseAdapter. The footer holder comes from the base class and, when it is a
 * CommonFooterView, starts with its loading and no-more flags off. The header holder wraps the
 * footerView field and spans the full row.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import feed.item.FeedItem;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.feed.CommonFooterView;

import app.sticker.feed.StickerPackItem;

import app.adapter.BaseAdapter;

public class PhotoPackAdapter extends BaseAdapter {
    /**
     * Passed to each StickerPackViewHolder at bind time, so every pack row reports its clicks
     * here.
     */
    @NonNull
    private final ItemClickListener<StickerPackItem> listener;

    public PhotoPackAdapter(LayoutInflater inflater, ItemClickListener<StickerPackItem> listener) {
        super(inflater);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder holder = super.createFooterViewHolder(inflater, parent);
        // Only a CommonFooterView has these flags; any other footer view is returned unchanged.
        if (holder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) holder.itemView).setLoading(false);
            ((CommonFooterView) holder.itemView).setNoMore(false);
        }
        return holder;
    }

    private View footerView;

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        BaseViewHolder loadingHolder = new BaseViewHolder(footerView);
        setFullSpan(loadingHolder);
        return loadingHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (StickerPackItem.isStickerPackType(viewType)) {
            View view = inflater.inflate(R.layout.photo_packs_item, parent, false);
            return new StickerPackViewHolder(view);
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        super.bindItem(holder, item);
        // The base binding always runs first; pack rows then also get their pack and the listener,
        // while other holder or item pairs get only the base binding.
        if (holder instanceof StickerPackViewHolder && item instanceof StickerPackItem) {
            ((StickerPackViewHolder) holder).bind((StickerPackItem) item, listener);
        }
    }
}
