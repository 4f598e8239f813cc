/*
 * Feed adapter that always has a footer StatefulItem, created in the constructor, and builds every
 * item holder from the same empty layout with no binding. Ad items whose ad is not ready map to
 * placeholder types, one of them full width. Footer changes run on the UI thread and then redraw
 * either the footer position or the whole list.
 */
package com.bratelio.sticker.feed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import feed.item.FeedItem;
import feed.item.FeedListAdapter;
import feed.item.StatefulItem;

import com.telegramsticker.tgsticker.R;

import app.sticker.feed.AdItem;
import app.sticker.feed.DefaultViewHolder;
import ads.AdPolicy;
import app.util2.ThreadUtils;
import task.UiTask;

public abstract class FeedAdapter extends FeedListAdapter<FeedItem, StatefulItem> {

    /**
     * Placeholder types for ad items with no ready ad; the empty one spans every column.
     */
    private static final int VIEW_TYPE_EMPTY = -405116629;
    private static final int VIEW_TYPE_ITEM = 2083;

    public FeedAdapter(LayoutInflater inflater) {
        super(inflater);
        footer = new StatefulItem(BaseListAdapter.VIEW_TYPE_FOOTER);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        FooterViewHolder viewHolder = new FooterViewHolder(inflater.inflate(R.layout.feed_common_footer, parent, false), listener);
        setFullSpan(viewHolder);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        DefaultViewHolder viewHolder = new DefaultViewHolder(inflater.inflate(R.layout.empty_item, parent, false));

        if (viewType == VIEW_TYPE_EMPTY) {
            setFullSpan(viewHolder);
        }
        return viewHolder;
    }

    @Override
    protected int getItemType(FeedItem feedItem) {
        // consumeAdReady is called on every type query and isNativeSiEnabled only when it returns
        // false; when neither holds, a full-span ad type becomes VIEW_TYPE_EMPTY and any other
        // becomes VIEW_TYPE_ITEM.
        if(feedItem instanceof AdItem) {
            AdItem adItem = (AdItem) feedItem;
            if(adItem.consumeAdReady() || adItem.isNativeSiEnabled()) {
                return feedItem.getItemType();
            } else {
                return AdPolicy.isFullSpanType(feedItem.getItemType()) ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
            }
        }

        return feedItem.getItemType();
    }

    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        // Only staggered-grid layout params carry a full-span flag; with other layout managers
        // this does nothing.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder feedViewHolder, FeedItem item) {
    }

    public void updateFooterState(int state) {
        updateFooterStateAndNotify(state, false);
    }
    /**
     * With notify true only the footer's position is redrawn; otherwise refresh posts a further UI
     * task that redraws the whole list.
     */
    public void updateFooterStateAndNotify(int state, boolean notify) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                footer.setState(state);
                if (notify) {
                    notifyItemChanged(getPosition(footer));
                } else {
                    refresh();
                }
            }
        }, 0, 0);
    }

    public void setFooterHasMore(Boolean hasMore) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void execute() {
                footer.setActive(hasMore);
                refresh();
            }
        }, 0, 0);
    }
}
