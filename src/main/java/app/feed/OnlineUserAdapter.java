/*
 * Feed adapter that adds an online sticker pack row type on top of BaseAdapter. Matching view
 * types get their own layout and holder. On bind, the base binding runs first, then the item and
 * the click listener go to that holder.
 */
package app.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telegramsticker.tgsticker.R;

import app.adapter.BaseAdapter;
import app.sticker.feed.OnlineStickerPackItem;
import feed.item.FeedItem;

public class OnlineUserAdapter  extends BaseAdapter {
    /**
     * Handed to every online pack holder on each bind; non-null by contract.
     */
    @NonNull
    private final BaseAdapter.ItemClickListener<OnlineStickerPackItem> itemClickListener;
    public OnlineUserAdapter(LayoutInflater layoutInflater,
                             @NonNull ItemClickListener<OnlineStickerPackItem> listener) {
        super(layoutInflater);
        itemClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every other view type falls through to the base adapter's holders.
        if (OnlineStickerPackItem.isOnlineStickerPackType(viewType)) {
            View v = inflater.inflate(R.layout.pack_online_user_item, parent, false);
            return new OnlinePackItemViewHolder(v, 0);
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }



    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem feedItem) {
        // Base binding always runs first; bind then runs only when both holder and item are the
        // online pack types, otherwise the base binding stands alone.
        super.bindItem(holder, feedItem);

        if (holder instanceof OnlinePackItemViewHolder && feedItem instanceof OnlineStickerPackItem) {
            ((OnlinePackItemViewHolder) holder).bind((OnlineStickerPackItem) feedItem, itemClickListener);
        }
    }
}
