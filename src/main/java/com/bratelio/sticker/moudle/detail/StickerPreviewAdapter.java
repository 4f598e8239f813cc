/*
 * Drives the pack detail list. It mixes sticker thumbnails, ad slots, and full-width HeaderItem
 * rows, and picks a holder class for each view type. Sticker cells either load a thumbnail or, for
 * "res:/" paths, show an add button. Ad items load on first bind, and their results are applied on
 * the UI thread. addStickers replaces all sticker items in place, and the showAll flag caps the
 * reported item count. Clicks are forwarded to the OnPackActionListener given at construction.
 */
package com.bratelio.sticker.moudle.detail;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseListAdapter;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.pojo.OnlineSticker;

import adlistener.AdListener;
import ads.AdInfo;
import ads.AdWrapper;
import ads.AdPolicy;
import admanager.AdManager;
import app.sticker.adapter.AdViewHolder;

import app.config.ConfigLoader;

import app.sticker.feed.AdItem;
import app.sticker.feed.HeaderItem;
import app.sticker.feed.OnlineStickerVariantItem;
import app.sticker.feed.StickerItemBase;

import logging.Logger;

import feed.item.FeedItem;
import feed.item.StatefulItem;

import task.UiTask;

import app.util2.ImageLoader;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class StickerPreviewAdapter<T extends FeedItem> extends FeedAdapter {
    private OnPackActionListener packActionListener;
    private View headerView;
    private View footerView;
    /**
     * When false, getItemCount reports at most 10 items and getDisplayCount at most 9.
     */
    private boolean showAll = true;

    public StickerPreviewAdapter(@NonNull LayoutInflater inflater, OnPackActionListener<FeedItem> listener) {
        super(inflater);
        this.packActionListener = listener;
    }

    /**
     * The loading flag keeps repeated binds of the same slot from starting parallel ad requests.
     */
    private void loadNextPage(final AdItem item) {
        if (item.isAdLoading()) {
            return;
        }
        item.setAdLoading();
        AdManager.getInstance().loadAd(item.getValue(), new AdListener() {

            @Override
            public void onAdLoaded(AdInfo adInfo, final AdWrapper wrapper, boolean success) {
                // The ad callback may arrive off the main thread, so item updates are posted to
                // the UI thread.
                ThreadUtils.runOnUiThread(() -> onAdLoaded(wrapper, item));
            }

            private void onAdLoaded(AdWrapper wrapper, AdItem adItem) {
                AdManager.getInstance().consumeAd(wrapper);

                adItem.setAdInfo(wrapper);
                refreshItem(adItem);
                // Non-static render types also trigger a full list refresh 500 ms later, on top of
                // the single-item refresh.
                if (!AdPolicy.isStaticStyle(item.getValue().getRenderType())) {
                    ThreadUtils.runOnUiThreadDelayed(() -> refreshList(), 500L);
                }

            }

            private void refreshList() {
                refresh();
            }
        });
    }

    private void handleItemClick(boolean isAddButton, FeedItem stickerItem, View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        if (packActionListener != null) {
            if (isAddButton) {
                packActionListener.onAddClick();
            } else {
                packActionListener.onStickerClick(v, stickerItem);
            }
        }
    }

    /**
     * Installing the view also creates the footer StatefulItem, so the footer row exists only
     * after this call.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // The footer item is recreated on each call, dropping any state the previous footer item
        // held.
        footer = new StatefulItem(BaseListAdapter.VIEW_TYPE_FOOTER);
    }

    public void setShowAll(boolean showAll) {
        if (this.showAll != showAll) {
            this.showAll = showAll;
            refresh();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The footer slot wraps the view passed to setHeaderView.
        BaseViewHolder holder = new BaseViewHolder(headerView);
        setFullSpan(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The header slot wraps footerView, which nothing in this class assigns.
        BaseViewHolder holder = new BaseViewHolder(footerView);
        setFullSpan(holder);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // A config switch value of exactly 1 selects the alternate sticker cell layout; any other
        // value uses the default one.
        if (StickerItemBase.isStickerItemType(viewType)) {
            long switchResult=ConfigLoader.getInstance().getPackDetailsSwitch();
            View view = inflater.inflate(switchResult == 1 ? R.layout.pack_detail_sticker_image_1 : R.layout.pack_detail_sticker_image, parent, false);
            return new StickerPreviewHolder(view);
        } else if (AdPolicy.isAdViewType(viewType)) {
            AdViewHolder viewHolder = new AdViewHolder(inflater.inflate(R.layout.feed_ad_viewholder, parent, false));
            setFullSpan(viewHolder);
            return viewHolder;
        } else if (viewType == HeaderItem.TYPE_1) {
            View view = inflater.inflate(R.layout.pack_operate_item, parent, false);
            RatingViewHolder viewHolder = new RatingViewHolder(view);
            setFullSpan(viewHolder);
            return viewHolder;
        } else if (viewType == HeaderItem.TYPE_2) {
            View view = inflater.inflate(R.layout.pack_operate_item, parent, false);
            ShareViewHolder viewHolder = new ShareViewHolder(view);
            setFullSpan(viewHolder);
            return viewHolder;
        } else if (viewType == HeaderItem.TYPE_3) {
            View view = inflater.inflate(R.layout.pack_operate_item, parent, false);
            ReportViewHolder viewHolder = new ReportViewHolder(view);
            setFullSpan(viewHolder);
            return viewHolder;
        } else if (viewType == HeaderItem.TYPE_4) {
            View view = inflater.inflate(R.layout.pack_operate_item, parent, false);
            HeaderViewHolder viewHolder = new HeaderViewHolder(view);
            setFullSpan(viewHolder);
            return viewHolder;
        } else if (viewType == HeaderItem.TYPE_5) {
            View view = inflater.inflate(R.layout.pack_operate_item, parent, false);
            PackInfoViewHolder viewHolder = new PackInfoViewHolder(view);
            setFullSpan(viewHolder);
            return viewHolder;
        } else if (viewType == HeaderItem.TYPE_6) {
            View view = inflater.inflate(R.layout.pack_operate_item, parent, false);
            ContactViewHolder viewHolder = new ContactViewHolder(view);
            setFullSpan(viewHolder);
            return viewHolder;
        }
        // Unmatched types fall through to FeedAdapter.
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        try {
            if (item instanceof AdItem) {
                // An ad slot whose ad is not ready starts a load and is still bound now with
                // whatever AdInfo it holds.
                if (!((AdItem) item).consumeAdReady()) {
                    loadNextPage((AdItem) item);
                }
                if (holder instanceof AdViewHolder) {
                    ((AdViewHolder) holder).bindAd(((AdItem) item).getAdInfo());
                }
            } else if (holder instanceof StickerPreviewHolder && item instanceof StickerItemBase) {
                StickerPreviewHolder stickerHolder = (StickerPreviewHolder) holder;
                String imagePath = ((StickerItemBase) item).getThumbUrl();
                // The tray flag is cleared first because sticker cells are recycled between items.
                stickerHolder.trayFlag.setVisibility(View.GONE);
                // Thumbnail paths with the "res:/" prefix mark the add-button cell instead of a
                // real sticker.
                boolean isAddButton = StringUtils.startsWith(imagePath, "res:/");

                if (isAddButton) {
                    stickerHolder.stickerImage.setVisibility(View.INVISIBLE);
                    stickerHolder.addButton.setVisibility(View.VISIBLE);
                } else {
                    // The "tray_icon" extra is set by addStickers on the first real sticker.
                    if (item.getBooleanExtra("tray_icon", false)) {
                        stickerHolder.trayFlag.setVisibility(View.VISIBLE);
                    }
                    stickerHolder.stickerImage.setVisibility(View.VISIBLE);
                    stickerHolder.addButton.setVisibility(View.INVISIBLE);
                    ImageLoader.loadUrlImage(stickerHolder.stickerImage, imagePath);
                }
                stickerHolder.itemView.setOnClickListener(v -> handleItemClick(isAddButton, item, v));

            } else if (holder instanceof PackOperateViewHolder && item instanceof HeaderItem) {
                ((PackOperateViewHolder) holder).bind(((HeaderItem) item), packActionListener);
            } else {
                super.bindItem(holder, item);
            }
        } catch (Exception e) {
            Logger.error("StickerPreviewAdapter", e);
        }
    }

    private int getLimitedCount() {
        // Example: with showAll false and 25 items from the parent adapter, 10 are reported; with
        // 6 items, 6 are reported.
        return showAll ? super.getItemCount() : Math.min(super.getItemCount(), 10);
    }

    public int getDisplayCount() {
        // Counts only the raw item list from getItems2, capped at 9 when not showing all.
        return showAll ? getItems2().size() : Math.min(getItems2().size(), 9);
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void addStickers(final List<Uri> filepath) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void execute() {
                // compareAndSet keeps only the first sticker index, for example 2 for [header,
                // header, sticker, sticker, ad].
                AtomicInteger startIndex = new AtomicInteger(-1);
                List<FeedItem> removeItems = new ArrayList<>();
                boolean trayIconSet = false;
                for (int i = 0; i < getItems2().size(); i++) {
                    if (getItems2().get(i) instanceof StickerItemBase) {
                        startIndex.compareAndSet(-1, i);
                        removeItems.add((FeedItem) getItems2().get(i));
                    }
                }
                // With no existing stickers, new ones are inserted at the top of the list.
                startIndex.compareAndSet(-1, 0);

                List addItems = new ArrayList<>();
                for (Uri uri : filepath) {
                    OnlineSticker onlineSticker = new OnlineSticker();
                    onlineSticker.setOriginal(uri.toString());
                    FeedItem feedItem = new OnlineStickerVariantItem(onlineSticker);
                    // the first sticker that is not the add button is marked as the tray icon
                    if (!trayIconSet && !StringUtils.startsWith(uri.toString(), "res:/")) {
                        trayIconSet = true;
                        feedItem.putExtra("tray_icon", true);
                    }
                    addItems.add(feedItem);
                }
                // Removal comes before insertion, and no removed item sits before startIndex, so
                // the index stays valid. The new stickers take the old block's place.
                removeItemList(removeItems);
                insertItems(startIndex.get(), addItems);
                // A full notify follows, since the item count and the positions both change.
                notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    @Override
    public int getItemCount() {
        return getLimitedCount();
    }

    /**
     * Callbacks from every part of the detail screen; any of them may be skipped when the adapter
     * or a holder was given a null listener.
     */
    public interface OnPackActionListener<T extends FeedItem> {
        void onAddClick();

        void onStickerClick(View v, T item);

        void onDownloadClick();

        void onSendClick();

        void onNoWaterClick();

        void onShareClick(int id);

        void onReportClick();

        /**
         * Receives the bar value cast to an int.
         */
        void onRatingSubmit(int stars);
    }
}
