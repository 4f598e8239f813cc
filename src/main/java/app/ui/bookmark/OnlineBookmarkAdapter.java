/*
 * Feeds a RecyclerView with online bookmark rows and inline ad rows. bindItem binds bookmarks to
 * BookmarkViewHolder. For ad items it either shows a ready ad in an AdViewHolder or starts a load
 * through AdManager with a per-item listener. The listeners write the loaded wrapper back into the
 * item and refresh it, but only while the adapter is resumed and the cache key still matches.
 * clearItems destroys ads, forgets logged keys and unregisters every listener.
 */
package app.ui.bookmark;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdInfo;
import ads.AdWrapper;

import app.analytics.EventLogger;
import feed.item.FeedItem;
import app.sticker.feed.AdItem;
import app.sticker.feed.OnlineBookmarkItem;
import app.util2.StringUtils;

import app.util2.ThreadUtils;
import com.bratelio.sticker.feed.FeedAdapter;
import com.telegramsticker.tgsticker.R;

import core.AppContext;

import admanager.AdManager;

import adhelper.AdRenderer;

import logging.Logger;

import ads.AdPolicy;

import aderror.AdError2;

import adlistener.AdListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class OnlineBookmarkAdapter extends FeedAdapter {
    private final OnItemClickListener<OnlineBookmarkItem> itemClickListener;
    /**
     * Cache keys whose first load has already been logged, so the Load event fires once per key
     * until clearItems.
     */
    private final List<String> loadedKeys = new ArrayList<>();
    /**
     * False until resume is called, so ad callbacks that arrive before the first resume, or after
     * pause, are ignored.
     */
    private final AtomicBoolean active = new AtomicBoolean(false);

    public OnlineBookmarkAdapter(LayoutInflater inflater, @NonNull OnItemClickListener<OnlineBookmarkItem> listener) {
        super(inflater);
        itemClickListener = listener;
    }

    /**
     * Every listener created by loadAd, kept so that clearAdListeners can detach them from
     * AdManager.
     */
    private Set<AdListener> adListeners = new HashSet<>();

    private void destroyAds() {
        // Exceptions from destroying an ad are only logged, so clearItems still goes on to clear
        // the list afterwards.
        try {
            for (FeedItem item : getItems2()) {
                if (item instanceof AdItem) {
                    AdRenderer.destroy(((AdItem) item).getAdInfo());
                }
            }
        } catch (Exception e) {
            Logger.e("Feed.Bookmark.Online", "destroyAds: ", e);
        }
    }

    private void loadAd(AdItem item) {
        // Stops a second load from starting for an item whose load is already in progress.
        if (item.isAdLoading()) return;
        item.setAdLoading();

        final String adHash = item.getValue().cacheKey();
        Logger.d("Feed.Bookmark.Online", "doStartLoadAd: " + item.getValue().cacheKey());

        PlacementAdListener adListener = new PlacementAdListener(adHash) {

            // key is the cache key captured when the load started. A callback for another key, or
            // any callback while paused, is dropped.
            private boolean isCurrentAd(AdInfo ad) {
                Logger.d("Feed.Bookmark.Online", "checkIsCurrent: " + key + " <##> " + ad.cacheKey());
                return active.get() && StringUtils.equalsString(key, ad.cacheKey());
            }

            private void applyAd(AdItem item, AdWrapper wrapper) {
                item.setAdInfo(wrapper);
                refreshItem(item);
            }

            @Override
            public void onAdImpression(AdWrapper adWrapper) {
                if (!isCurrentAd(adWrapper.getAdInfo())) return;
                Logger.d("Feed.Bookmark.Online", "onAdImpression: " + adWrapper.getAdInfo().cacheKey());
            }

            @Override
            public void onAdLoaded(AdInfo ad, AdWrapper adWrapper, boolean isFromCache) {
                if (!isCurrentAd(ad)) return;

                Logger.d("Feed.Bookmark.Online", "onAdLoadSucc: "+ad.cacheKey()+" <---> "+adWrapper.toString()+"; "+adWrapper.getAdObject().toString());
                // The item is updated and refreshed through ThreadUtils.runOnUiThread rather than
                // inside the callback itself.
                ThreadUtils.runOnUiThread(() -> applyAd(item, adWrapper));
            }

            @Override
            public void onAdLoadFailed(AdInfo ad, boolean isNetworkError, AdError2 error) {
                if (!isCurrentAd(ad)) return;

                // Retries only once per item: the ad_retry extra is set after the first reload, so
                // a second failure is left alone.
                if (!item.getBooleanExtra("ad_retry", false)) {
                    Logger.d("Feed.Bookmark.Online" , "onAdLoadFailed: retry =>"+ad.cacheKey());
                    AdManager.getInstance().reload(ad);
                    item.putExtra("ad_retry", true);
                }
            }
        };
        adListeners.add(adListener);

        AdInfo ad = item.getValue();
        AdManager.getInstance().loadAd(ad, adListener);
    }

    public void clearAdListeners() {
        for (AdListener l : adListeners) {
            AdManager.getInstance().removeListener(l);
        }
        adListeners.clear();
    }

    @Override
    public void clearItems() {
        // Ads are destroyed before super.clearItems because destroyAds walks getItems2, which is
        // empty afterwards.
        destroyAds();
        super.clearItems();
        loadedKeys.clear();
        clearAdListeners();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof BookmarkViewHolder) {
            BookmarkViewHolder pViewHolder = (BookmarkViewHolder) holder;
            pViewHolder.recycle();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (OnlineBookmarkItem.isOnlineBookmarkType(viewType)) {
            return new BookmarkViewHolder(inflater.inflate(R.layout.item_style_bookmark, parent, false));
        } else if (AdPolicy.isAdViewType(viewType)) {
            return new AdViewHolder(inflater.inflate(R.layout.feed_ad_viewholder, parent, false));
        }

        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        super.bindItem(holder, item);

        if (holder instanceof BookmarkViewHolder && item instanceof OnlineBookmarkItem) {
            ((BookmarkViewHolder) holder).bind((OnlineBookmarkItem) item, itemClickListener);
        } else if (item instanceof AdItem) {
            AdItem adItem = (AdItem) item;
            // When consumeAdReady reports a loaded ad, it is bound into the AdViewHolder.
            // Otherwise each bind of this row calls loadAd, whose loading flag stops repeat
            // requests.
            if (adItem.consumeAdReady()) {
                if (holder instanceof AdViewHolder) {
                    ((AdViewHolder) holder).bindAd(adItem.getAdInfo());
                }
            } else {
                String adHash = adItem.getValue().cacheKey();
                // Example: binding the same ad row three times logs one Load event, because its
                // cache key is stored on the first bind.
                if (!loadedKeys.contains(adHash)){
                    loadedKeys.add(adHash);
                    EventLogger.log(AppContext.get(), "BookmarkList", "Feed", "Ad", "Load");
                }
                loadAd(adItem);
            }
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    private static class PlacementAdListener extends AdListener {
        String key;

        PlacementAdListener(String key) {
            this.key = key;
        }
    }

    /**
     * Called from the fragment's onPause and onResume; it only toggles the flag read by the
     * listeners' isCurrentAd check.
     */
    public void pause() {
        active.set(false);
    }

    public void resume() {
        active.set(true);
    }
}
