/*
 * Extends FeedAdapter with ad rows. View types that AdPolicy counts as ads get a full-span
 * AdViewHolder. Binding an AdItem either shows its ready ad or starts a load through AdManager. A
 * loaded ad is stored on the item on the UI thread and the row is refreshed. pause and resume gate
 * the load callbacks, so results that arrive while paused are dropped.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.feed.FeedAdapter;
import com.telegramsticker.tgsticker.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import admanager.AdManager;
import aderror.AdError2;
import adlistener.AdListener;
import ads.AdInfo;
import ads.AdPolicy;
import ads.AdWrapper;
import app.pack.ui.AdViewHolder;
import app.sticker.feed.AdItem;
import app.util2.StringUtils;
import app.util2.ThreadUtils;
import feed.item.FeedItem;

/**
 * Feed adapter of the list screens, with the listener their rows report clicks to.
 */
public abstract class BaseAdapter extends FeedAdapter {
    /**
     * Starts false, so no ad result is taken until resume() is first called; atomic because load
     * callbacks may arrive off the UI thread.
     */
    private final AtomicBoolean active = new AtomicBoolean(false);

    public BaseAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public List<FeedItem> getItems() {
        return getItems2();
    }

    public int indexOf(FeedItem item) {
        return getItems2().indexOf(item);
    }

    public void setFooterState(int state) {
        updateFooterState(state);
    }

    private void loadAd(AdItem item) {
        // setAdLoading marks the item so that a rebind during the load does not start a second
        // request.
        if (item.isAdLoading()) return;
        item.setAdLoading();

        // The key is captured now; a callback whose ad has another cache key is ignored, so a
        // result is only applied to the item that asked for it.
        final String key = item.getValue().cacheKey();
        AdManager.getInstance().loadAd(item.getValue(), new AdListener() {
            private boolean isCurrentAd(AdInfo ad) {
                return active.get() && StringUtils.equalsString(key, ad.cacheKey());
            }

            @Override
            public void onAdLoaded(AdInfo ad, AdWrapper adWrapper, boolean isFromCache) {
                if (!isCurrentAd(ad)) return;
                // The item and row are changed only on the UI thread; refreshItem rebinds the row,
                // which comes back through bindItem.
                ThreadUtils.runOnUiThread(() -> {
                    item.setAdInfo(adWrapper);
                    refreshItem(item);
                });
            }

            @Override
            public void onAdLoadFailed(AdInfo ad, boolean isNetworkError, AdError2 error) {
                // One retry per item: the first failure reloads the ad and sets ad_retry, and
                // later failures for that item are ignored.
                if (!isCurrentAd(ad) || item.getBooleanExtra("ad_retry", false)) return;
                AdManager.getInstance().reload(ad);
                item.putExtra("ad_retry", true);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (AdPolicy.isAdViewType(viewType)) {
            AdViewHolder adViewHolder = new AdViewHolder(inflater.inflate(R.layout.feed_ad_viewholder, parent, false));
            // Every ad type is made full span here, native as well as banner.
            setFullSpan(adViewHolder);
            return adViewHolder;
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedItem item) {
        // Base binding runs first; an AdItem's ad is bound only when consumeAdReady() returns true
        // and the holder is an AdViewHolder, otherwise a load is started.
        super.bindItem(holder, item);
        if (item instanceof AdItem) {
            AdItem adItem = (AdItem) item;
            if (!adItem.consumeAdReady()) {
                loadAd(adItem);
            } else if (holder instanceof AdViewHolder) {
                ((AdViewHolder) holder).bindAd(adItem.getAdWrapper());
            }
        }
    }

    /**
     * Ad results are taken only while the screen is shown.
     */
    public void pause() {
        active.set(false);
    }

    public void resume() {
        active.set(true);
    }

    /**
     * A row tap gives onItemClick; its buttons give onItemAction with their code, or onAddClick.
     */
    public interface ItemClickListener<T> {
        void onItemClick(T item);

        default void onItemAction(int action, T item) {
        }

        default void onAddClick(T item) {
        }
    }
}
