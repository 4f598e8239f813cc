/*
 * A feed adapter that picks a view holder for each view type, binds items to it, and loads ads for
 * ad rows. When an ad row is bound and its ad is not ready, the adapter logs a load event the
 * first time for that unit id, then starts one request through AdManager with a PendingAd
 * listener. Callbacks act only while the adapter is marked shown and the unit id matches; a loaded
 * ad is stored on the item and the item is refreshed on the main thread. clearItems destroys ad
 * objects, forgets logged unit ids and detaches every pending listener.
 */
package app.sticker.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import feed.item.FeedItem;
import feed.item.StatefulItem;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.BaseViewHolder;

import app.util2.StringUtils;

import app.sticker.feed.AdItem;
import app.sticker.feed.DocFeedItem;
import app.sticker.feed.EmptyItem;
import app.sticker.feed.OnlineStickerAnimatedItem;
import app.sticker.feed.OnlineStickerItem;
import app.sticker.feed.OnlineStickerLargeItem;
import app.sticker.feed.StickerItemBase;
import app.sticker.feed.TextFeedItem;

import app.feed.info.ComposeViewHolder;

import app.analytics.EventLogger;

import ads.AdInfo;
import ads.AdWrapper;

import admanager.AdManager;

import adhelper.AdRenderer;

import aderror.AdError2;

import logging.Logger;

import ads.AdPolicy;

import core.AppContext;

import stickerholder.AnimHeaderViewHolder;
import stickerholder.InputPanelViewHolder;

import adlistener.AdListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class StickerBaseAdapter<T extends StickerItemBase> extends FeedAdapter {

    /**
     * Every listener handed to AdManager.loadAd, kept so cancelAdRequests can remove them.
     */
    private final Set<AdListener> adRequests;
    /**
     * Unit ids whose load event was logged, so each id is logged once until clearItems empties the
     * list.
     */
    private final List<String> loadedAdIds;
    /**
     * Starts false, so ad callbacks are ignored until markShown is called.
     */
    private final AtomicBoolean visible = new AtomicBoolean(false);

    protected ItemListener<T> itemClickListener;

    private UriListener adListener;

    /**
     * Read only when a StickerViewHolder is created, so changing it affects holders made after the
     * change.
     */
    private int columnCount = 0;
    private View headerView;

    public StickerBaseAdapter(@NonNull LayoutInflater inflater, ItemListener<T> itemClickListener) {
        super(inflater);

        adRequests = new HashSet<>();
        loadedAdIds = new ArrayList<>();
        this.itemClickListener = itemClickListener;
    }

    /**
     * Exceptions are caught and logged so that clearItems still goes on to clear items and
     * requests.
     */
    private void destroyAds() {
        try {
            for (FeedItem feedItem : getItems2()) {
                if (feedItem instanceof AdItem) {
                    AdRenderer.destroy(((AdItem) feedItem).getAdWrapper());
                }
            }
        } catch (Exception e) {
            Logger.error("StickerBaseAdapter", "destroyAds: ", e);
        }
    }

    private void loadAd(AdItem adItem) {
        // Repeated binds of the same item while its request is pending start no second request.
        if (adItem.isAdLoading()) {
            return;
        }

        adItem.setAdLoading();
        Logger.debug("StickerBaseAdapter", "doStartLoadAd: " + adItem.getValue().getPid());
        // The unit id is captured when the request starts; isCurrent compares it with the id in
        // each callback.
        PendingAd pendingAd = new PendingAd(adItem.getValue().getPid()) {

            private boolean isCurrent(AdInfo requestAdInfo) {
                Logger.debug("StickerBaseAdapter", "checkIsCurrent: " + unitId + " <##> " + requestAdInfo.getPid() + ", isShown <##> " + visible.get());
                // For example, a request for unit "A" ignores a callback for unit "B", and any
                // callback is ignored after markHidden.
                return visible.get() && StringUtils.equalsString(unitId, requestAdInfo.getPid());
            }

            private void applyAd(AdItem adItem, AdWrapper adWrapper) {
                adItem.setAdInfo(adWrapper);
                refreshItem(adItem);
            }

            @Override
            public void onAdImpression(AdWrapper adWrapper) {
                if (!isCurrent(adWrapper.getAdInfo())) {
                    return;
                }
                Logger.debug("StickerBaseAdapter", "onAdImpression: " + adWrapper.getPid());
            }

            @Override
            public void onAdLoaded(AdInfo requestAdInfo, AdWrapper loadedAd, boolean isCache) {
                if (!isCurrent(requestAdInfo)) {
                    return;
                }
                Logger.debug("StickerBaseAdapter", "onAdLoadSucc: " + requestAdInfo.getPid() + " <---> " + loadedAd.toString() + "; " + loadedAd.getAdObject().toString());
                // The item is updated and refreshed on the main thread, not on the thread that
                // delivered the callback.
                ThreadUtils.runOnMainThread(() -> applyAd(adItem, loadedAd));
            }

            @Override
            public void onAdFailed(AdInfo adInfo, boolean hasCache, AdError2 errorObj) {
                if (!isCurrent(adInfo)) {
                    return;
                }
                // Retries once per item: the "ad_retry" extra is set after the first retry, so a
                // second failure is only ignored.
                if (!adItem.getBooleanExtra("ad_retry", false)) {
                    Logger.debug("StickerBaseAdapter", "onAdLoadFailed: retry =>" + adInfo.getPid());
                    AdManager.getInstance().retry(adInfo);
                    adItem.putExtra("ad_retry", true);
                }
            }
        };

        AdInfo adInfo = adItem.getValue();
        AdManager.getInstance().loadAd(adInfo, pendingAd);
        adRequests.add(pendingAd);
    }

    /**
     * createHeaderViewHolder wraps the view stored here, so this must be called before the header
     * row is created; it also sets the inherited header item to VIEW_TYPE_HEADER.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        header = new StatefulItem(VIEW_TYPE_HEADER);
    }

    public void addItemAndRefresh(FeedItem item) {
        // Despite the method name, this removes the item, then schedules a full refresh 500 ms
        // later.
        super.removeItem(item);
        ThreadUtils.postDelayed(this::refresh, 500L);
    }

    /**
     * Detaches each listener from AdManager so that late results no longer reach items, then
     * forgets them.
     */
    public void cancelAdRequests() {
        for (AdListener adRequest : adRequests) {
            AdManager.getInstance().removeListener(adRequest);
        }
        adRequests.clear();
    }

    @Override
    public void clearItems() {
        // Must run before super.clearItems, because destroyAds walks the current items and would
        // find none once they are cleared.
        destroyAds();
        super.clearItems();
        loadedAdIds.clear();
        cancelAdRequests();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Compose-backed rows are released when they leave the screen.
        if (holder instanceof ComposeViewHolder) {
            ((ComposeViewHolder) holder).release();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        BaseViewHolder viewHolder = new BaseViewHolder(headerView);
        setFullSpan(viewHolder);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (OnlineStickerItem.isOnlineStickerType(viewType)) {
            return new GroupViewHolder<OnlineStickerItem>(inflater.inflate(R.layout.sticker_group_viewholder, parent, false));
        } else if (DocFeedItem.Companion.matchesType(viewType)) {
            return new UriStickerViewHolder<DocFeedItem>(inflater.inflate(R.layout.sticker_online_viewholder, parent, false));
        } else if (StickerItemBase.isStickerItemType(viewType)) {
            return new StickerViewHolder<StickerItemBase<?>>(inflater.inflate(R.layout.sticker_online_viewholder, parent, false), columnCount);
        } else if (TextFeedItem.Companion.matchesType(viewType)) {
            ComposeViewHolder viewHolder = new ComposeViewHolder(inflater.inflate(R.layout.item_compose_view, parent, false));
            // Text rows and ad rows take the full span, while sticker rows share the columns.
            setFullSpan(viewHolder);
            return viewHolder;
        } else if (OnlineStickerAnimatedItem.isAnimatedStickerType(viewType)) {
            return new TemplateViewHolder<OnlineStickerAnimatedItem>(inflater.inflate(R.layout.sticker_template_viewholder, parent, false));
        } else if (OnlineStickerLargeItem.isOnlineStickerLargeType(viewType)) {
            return new AnimHeaderViewHolder<OnlineStickerLargeItem>(inflater.inflate(R.layout.sticker_anim_header_viewholder, parent, false));
        } else if (EmptyItem.isEmptyType(viewType)) {
            return new InputPanelViewHolder<EmptyItem>(inflater.inflate(R.layout.sticker_inputpanel_viewholder, parent, false));
        } else if (AdPolicy.isAdViewType(viewType)) {
            AdViewHolder adViewHolder = new AdViewHolder(inflater.inflate(R.layout.feed_ad_viewholder, parent, false));
            setFullSpan(adViewHolder);
            return adViewHolder;
        } else {
            return super.createItemViewHolder(inflater, parent, viewType);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        // consumeAdReady returning false means no ad is ready yet, so a load starts; the holder is
        // then bound with whatever wrapper the item holds at that moment.
        if (item instanceof AdItem) {
            AdItem adItem = (AdItem) item;
            if (!adItem.consumeAdReady()) {
                String unitId = adItem.getValue().getPid();
                // The load event is logged only on the first bind of each unit id; later binds
                // still call loadAd.
                if (!loadedAdIds.contains(unitId)) {
                    loadedAdIds.add(unitId);
                    EventLogger.logEvent(AppContext.get(), "StickerList", "Feed", "Ad", "Load");
                }
                loadAd(adItem);
            }

            if (holder instanceof AdViewHolder) {
                ((AdViewHolder) holder).bindAd(adItem.getAdWrapper());
            }
        } else if (holder instanceof UriStickerViewHolder && item instanceof DocFeedItem) {
            ((UriStickerViewHolder<DocFeedItem>) holder).bind(((DocFeedItem) item).getUri(), adListener);
        } else if (holder instanceof StickerViewHolder && item instanceof StickerItemBase) {
            ((StickerViewHolder) holder).bind(((StickerItemBase) item), itemClickListener);
        } else if (holder instanceof InputPanelViewHolder && item instanceof EmptyItem) {
            ((InputPanelViewHolder<EmptyItem>) holder).bind((EmptyItem) item, itemClickListener);
        } else if (holder instanceof GroupViewHolder) {
            ((GroupViewHolder) holder).bind((OnlineStickerItem) item, itemClickListener);
        } else if (holder instanceof TemplateViewHolder && item instanceof OnlineStickerAnimatedItem) {
            ((TemplateViewHolder) holder).bind((OnlineStickerAnimatedItem) item, itemClickListener);
        } else if (holder instanceof AnimHeaderViewHolder && item instanceof OnlineStickerLargeItem) {
            ((AnimHeaderViewHolder) holder).bind((OnlineStickerLargeItem) item, itemClickListener);
        } else if (holder instanceof ComposeViewHolder && item instanceof TextFeedItem) {
            ((ComposeViewHolder) holder).bind((TextFeedItem)item);
        } else {
            // Any pairing not matched above, including mismatched holder and item types, falls
            // back to the parent adapter.
            super.bindItem(holder, item);
        }
    }

    /**
     * This UriListener is handed to each UriStickerViewHolder on bind, so rows bound before this
     * call keep the old value.
     */
    public void setAdListener(UriListener imageListener) {
        this.adListener = imageListener;
    }

    /**
     * Host code calls this to make pending ad callbacks drop their results.
     */
    public void markHidden() {
        visible.set(false);
    }

    public void markShown() {
        visible.set(true);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Callbacks for rows that show a content Uri rather than an online item.
     */
    public interface UriListener {
        void onUriOpened(Uri uri);

        void onUriShared(Uri uri);
    }

    /**
     * Of the holders shown here, group and template rows call only onItemSelected.
     */
    public interface ItemListener<T extends StickerItemBase> {
        void onItemClicked(View view, T item);

        void onItemSelected(View view, T item);
    }

    /**
     * An AdListener that remembers the unit id it was created for.
     */
    private static class PendingAd extends AdListener {
        String unitId;

        PendingAd(String unitId) {
            this.unitId = unitId;
        }
    }
}
