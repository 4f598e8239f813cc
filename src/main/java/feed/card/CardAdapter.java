/*
 * Builds and fills the rows of the card list. View types 101, 201 and 301/302 get pack, sticker
 * and user holders, each inflated from its own layout, and any other type is left to FeedAdapter.
 * Binding hands a CardItemData and the one click listener given at construction to the holder's
 * bind. The footer is created with its loading state turned off.
 */
package feed.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;

import app.sticker.feed.CardItemData;
import logging.Logger;
import feed.item.FeedItem;

public class CardAdapter extends FeedAdapter {
    /**
     * Passed unchanged to every holder on each bind. It may be null, which the holders check
     * before dispatching.
     */
    private OnCardClickListener clickListener;

    public CardAdapter(LayoutInflater inflater, OnCardClickListener listener) {
        super(inflater);
        this.clickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder holder = super.createFooterViewHolder(inflater, parent);
        // Only a CommonFooterView footer can be told to stop showing its loading state. Any other
        // footer is returned untouched.
        if (holder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) holder.itemView).setLoading(false);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int itemViewType) {
        RecyclerView.ViewHolder holder = null;
        switch (itemViewType) {
            case 101:
                View view = layoutInflater.inflate(R.layout.card_data_pack_viewholder, parent, false);
                holder = new StickerPackViewHolder(view);
                break;
            case 201:
                view = layoutInflater.inflate(R.layout.card_data_sticker_viewholder, parent, false);
                holder = new StickerViewHolder(view);
                break;
            case 301:
            case 302:
                view = layoutInflater.inflate(R.layout.card_data_user_viewholder, parent, false);
                // Types 301 and 302 share one layout. The type is passed on so the holder can
                // choose how the count is worded.
                holder = new UserViewHolder(view, itemViewType);
                break;
            default:
                holder = super.createItemViewHolder(layoutInflater, parent, itemViewType);
                break;
        }
        return holder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        // Rows from the base adapter, or items of another class, are skipped silently, so a mixed
        // feed never reaches the casts below.
        if (!(holder instanceof CardViewHolder) || !(item instanceof CardItemData)) {
            return;
        }

        // A failing bind is logged and the row is left partly filled, instead of the exception
        // reaching RecyclerView.
        try {
            ((CardViewHolder) holder).bind((CardItemData)item, this.clickListener);
        } catch (Exception e) {
            Logger.error("CardAdapter", e);
        }
    }

    public interface OnCardClickListener {
        public void onItemClick(CardItemData item);
    }
}
