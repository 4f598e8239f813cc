/*
 * Feed list adapter that mixes content cards with ad slots. createItemViewHolder picks a holder by
 * view type, checking ad types first and then the card data type. bindItem then binds a ready ad,
 * starts loading one, or hands a card item and the host listener to its card holder. A loaded ad
 * is stored on its AdItem on the UI thread and the item is refreshed, which gives bindItem a later
 * chance to show it. The header slot displays the view passed to setFooterView.
 */
package feed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import card.AdCardHolder;
import app.home.card.TCardHolder;
import app.home.card.OnlineStickerCardHolder;
import app.home.card.OnlineUserCardHolder;
import card.PackCardHolder;
import app.home.card.PresetCardHolder;

import app.sticker.feed.AdItem;
import app.sticker.feed.CardItem;

import feed.item.FeedItem;
import feed.item.StatefulItem;

import app.util2.ThreadUtils;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.billing.BillingSingleton;
import com.bratelio.sticker.feed.BaseListAdapter;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;

import ads.AdInfo;
import ads.AdWrapper;

import admanager.AdManager;

import ads.AdPolicy;

import sm.CardListener;

import adlistener.AdListener;

public class StickerFeedAdapter extends FeedAdapter {
    /**
     * Despite its name, createHeaderViewHolder wraps this view as the header row, so it must be
     * set before that holder is created.
     */
    private View footerView;
    /**
     * Passed along with each CardItem to TCardHolder.bind.
     */
    private CardListener host;


    public StickerFeedAdapter(LayoutInflater inflater, CardListener host) {
        super(inflater);
        header = new StatefulItem(BaseListAdapter.VIEW_TYPE_HEADER);
        this.host = host;
    }

    /**
     * The item's loading flag is set before the request, so rebinding the same AdItem while a
     * request is in flight starts no second request.
     */
    private void loadAd(AdItem adItem) {
        if (adItem.isAdLoading()) {
            return;
        }
        adItem.setAdLoading();
        AdManager.getInstance().loadAd(adItem.getValue(), new AdListener() {
            private void applyAd(AdItem adItem, AdWrapper data) {
                adItem.setAdInfo(data);
                refreshItem(adItem);
            }

            @Override
            public void onAdLoaded(AdInfo info, AdWrapper data, boolean fromCache) {
                // The item update and refresh are posted to the UI thread because the adapter's
                // items and refresh must be touched there, whichever thread delivers the callback.
                ThreadUtils.runOnUiThread(() -> applyAd(adItem, data));
            }
        });
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // The header item is replaced at the same time, as in the constructor, so the header row
        // goes with the view just stored.
        header = new StatefulItem(BaseListAdapter.VIEW_TYPE_HEADER);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder holder = super.createFooterViewHolder(inflater, parent);
        // Footer holders built from a CommonFooterView start with both the loading and the no-more
        // indicators off.
        if (holder.itemView instanceof CommonFooterView) {
            ((CommonFooterView) holder.itemView).setLoading(false);
            ((CommonFooterView) holder.itemView).setNoMore(false);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        BaseViewHolder holder = new BaseViewHolder(footerView);
        setFullSpan(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every holder, ad or card, wraps the same common card layout. View types that fall
        // through to super leave this inflated view unused.
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.card_common_holder, parent, false);

        if (AdPolicy.isAdViewType(viewType)) {
            return AdCardHolder.create(itemView, viewType);
        }
        switch (CardItem.toCardDataType(viewType)) {
            case PRESET:
                // A PRESET card gets a PresetCardHolder only while billing is enabled; otherwise
                // the break falls through to the superclass holder. TOOLS cards get a
                // PresetCardHolder with no such check.
                boolean isDisable = !BillingSingleton.getInstance().isEnabled();
                if (!isDisable) {
                    return new PresetCardHolder(itemView);
                }
                break;
            case STICKER:
                return new OnlineStickerCardHolder(itemView);
            case PACK:
                return new PackCardHolder(itemView);
            case USER:
                return new OnlineUserCardHolder(itemView);
            case TOOLS:
                return new PresetCardHolder(itemView);
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem baseItem) {
        if (baseItem instanceof AdItem) {
            AdItem adItem = (AdItem) baseItem;
            // If consumeAdReady returns false, a load is started or kept and nothing is bound.
            // Otherwise the ad info is bound only when the holder is an AdCardHolder.
            if (!adItem.consumeAdReady()) {
                loadAd(adItem);
            } else if (holder instanceof AdCardHolder) {
                ((AdCardHolder) holder).bindAd(adItem.getAdInfo());
            }
        } else if (holder instanceof TCardHolder && baseItem instanceof CardItem) {
            ((TCardHolder) holder).bind((CardItem) baseItem, host);
        } else {
            super.bindItem(holder, baseItem);
        }
    }
}
