/*
 * Shows the online bookmark list in a swipe-to-refresh RecyclerView. Loads start in loadData,
 * which queues a LoadDataTask. Its LoadCallback brings back data, preview or failure, and
 * onDataLoaded, onPreviewLoaded and onDataLoadFailed then update the adapter, footer state and
 * refresh indicator. Reported bookmarks, bookmarks by reported users and bookmarks with fewer than
 * five previews are filtered out before display. App events are acted on only while the page is
 * visible, and the adapter's ad callbacks are paused and resumed with the fragment.
 */
package app.ui.bookmark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.GooglePlayHelper;
import app.ads.UserFollowHelper;

import app.analytics.EventLogger;

import app.sticker.api.BookmarkApiHelper;

import app.config.ConfigLoader;

import feed.item.FeedItem;

import app.nav.ContentOpener;

import app.sticker.feed.OnlineBookmarkItem;
import app.sticker.feed.SelectableListItem;

import app.util2.StringUtils;
import app.util2.ViewUtils;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;

import ad.quit.FeedAdHelper;

import anim.ViewAnimator;

import admanager.AdManager;

import adconfig.AdConfig;

import event.AppEvent;
import event.EventBus;
import rx.disposable.CompositeDisposable;
import rx.disposable.Disposable;
import event.EventListener;

import logging.Logger;

import task.UiTask;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class OnlineBookmarkFragment extends SelectableListItem {
    private final OnlineBookmarkAdapter.OnItemClickListener<OnlineBookmarkItem> itemClickListener;
    private SwipeRefreshLayout swipeRefresh;
    private AVLoadingIndicatorView loadingView;
    private RecyclerView recyclerView;
    OnlineBookmarkAdapter adapter;
    private boolean userVisible = false;

    private CompositeDisposable previewLoader;

    public OnlineBookmarkFragment() {
        // The listener is built once per fragment and handed to each adapter created in bindViews.
        itemClickListener = item -> OnlineBookmarkFragment.this.onItemClick(item);
    }

    /**
     * Removes, in place, bookmark items whose id is in the reported collection, whose non-empty
     * author id is reported, or that have fewer than five previews. Other item types, such as ads,
     * are kept. Returns true if anything was removed. Example: items with 3, 5 and 8 previews and
     * no reports leave only the last two.
     */
    private boolean filterBookmarks(List<FeedItem> items) {
        List<String> reports = BookmarkApiHelper.INSTANCE.getCollectionIds(BookmarkApiHelper.CollectionAction.REPORT);
        List<String> reportUserIds = UserFollowHelper.getReportedUserIds();

        Iterator<FeedItem> iterator = items.iterator();
        boolean hasRemove = false;
        while (iterator.hasNext()) {
            FeedItem item = iterator.next();
            if (item instanceof OnlineBookmarkItem) {
                OnlineBookmarkItem innerItem = (OnlineBookmarkItem) item;
                if (reports.contains(innerItem.getValue().getId()) ||
                        (innerItem.getValue().getAuthorInfo() != null && !StringUtils.isEmpty(innerItem.getValue().getAuthorInfo().getId()) && reportUserIds.contains(innerItem.getValue().getAuthorInfo().getId()))
                        || innerItem.getValue().getPreviews().size() < 5) {
                    hasRemove = true;
                    iterator.remove();
                }
            }
        }
        return hasRemove;
    }

    private void registerEvents() {
        // Unsubscribing first keeps a single subscription alive when registerEvents runs again.
        unregisterEvents();
        previewLoader = new CompositeDisposable();
        EventBus.getDefault().toObservable(AppEvent.class).subscribe(new EventListener<AppEvent>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                previewLoader.add(disposable);
            }

            @Override
            public void onNext(AppEvent appEvent) {
                // Events are ignored while setChecked last reported the page as not visible. Type
                // 100 reloads the list from the top, and type 101 only scrolls to the top.
                if (!userVisible) return;

                switch (appEvent.getType()) {
                    case 100:
                        refreshList();
                        break;
                    case 101:
                        recyclerView.smoothScrollToPosition(0);
                        break;
                }
            }
        });
    }

    private void unregisterEvents() {
        if (previewLoader == null) {
            return;
        }

        if (!previewLoader.isDisposed()) {
            previewLoader.clear();
            previewLoader.dispose();
        }

        // The container is set to null so that the next registerEvents starts from a new one.
        previewLoader = null;
    }

    private void bindViews(View root) {
        loadingView = root.findViewById(R.id.avi);
        swipeRefresh = root.findViewById(R.id.swipeContainer);
        recyclerView = root.findViewById(R.id.sticker_collections_list);
        swipeRefresh.setOnRefreshListener(OnlineBookmarkFragment.this::onPullRefresh);

        ViewUtils.setSwipeColors(swipeRefresh);

        adapter = new OnlineBookmarkAdapter(getLayoutInflater(), itemClickListener);

        adapter.setListener(new BaseViewHolder.ViewHolderCallback() {
            @Override
            public void onFooterAction(int actionType) {
                // Footer action 1 opens the configured Google Play link and logs a click. Action 2
                // loads more without replacing the list but forced. Action 3 only logs that the
                // footer was shown.
                switch (actionType) {
                    case 1:
                        GooglePlayHelper.openUrlDefault(getActivity(), ConfigLoader.getInstance().getGooglePlayLink(), true);
                        EventLogger.logEvent(
                                getActivity(),
                                "Footer",
                                EventLogger.params("site", "BookmarkList"),
                                "GP"
                        );
                        break;
                    case 2:
                        loadData("onMoreShow", false, true);
                        break;
                    case 3:
                        EventLogger.logEvent(
                                getActivity(),
                                "Footer",
                                EventLogger.params("site", "BookmarkList"),
                                "GP", "Show"
                        );
                        break;
                }
            }

            @Override
            public void onRetry() {
                // Retry reloads with the same flags as the footer's load-more action.
                loadData("OnMoreClick", false, true);
            }
        });

        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The list stays hidden until onDataLoaded or onPreviewLoaded makes it visible.
        swipeRefresh.setVisibility(View.INVISIBLE);
    }

    private void onItemClick(OnlineBookmarkItem item) {
        // Opens the bookmark with the source tag online_list and logs the click with the author
        // type.
        ContentOpener.openBookmark(getActivity(), item.getValue(), "online_list");

        EventLogger.logEvent(
                getActivity(),
                "Bookmarks",
                EventLogger.newParams()
                        .put("click", "item")
                        .put("author", item.getValue().getAuthorTypeName())
                        .build(),
                "Online", "Item", "Click"
        );
    }

    @Override
    public void setChecked(boolean visible) {
        // The visibility flag is kept even before the views exist, so the event handler already
        // honours it; the animation runs only once recyclerView is bound.
        userVisible = visible;
        if (recyclerView == null) {
            return;
        }

        if (visible) {
            ViewAnimator.show(recyclerView, null);
        } else {
            ViewAnimator.hide(recyclerView, null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_style_bookmark_list, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing in onCreate and unsubscribing in onDestroy ties the event subscription to
        // the fragment's whole life, not to its view.
        registerEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvents();
        if (adapter != null) {
            // clearItems also destroys loaded ads and detaches ad listeners from AdManager; the
            // footer callback is dropped afterwards.
            adapter.clearItems();
            adapter.refresh();
            adapter.setListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // replace is true and force is false, so when the adapter already holds items,
        // LoadDataTask only refreshes it instead of calling the API.
        loadData("FirstIn", true, false);
        adapter.resume();
        // The current items are filtered again against the latest report lists before the refresh.
        filterBookmarks(adapter.getItems2());
        adapter.refresh();
        // Asks AdManager to preload the ad configuration named pdb1.
        AdManager.getInstance().preload(AdConfig.of("pdb1"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    final void showLoading(final boolean showLoading) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(showLoading);
                // Sets the footer to state 2 while a load runs.
                adapter.updateFooterState(2);
            }
        }, 0, 0);
    }

    final void onDataLoaded(final String action, final boolean replace, final boolean hasMore, final List<FeedItem> items) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void run() {
                Logger.d("Main.Pack.Online", "onDataLoadSucc: count=" + items.size() + "; hadMore=" + hasMore);
                loadingView.hide();
                EventLogger.logEvent(
                        getContext(),
                        "Bookmarks",
                        EventLogger.newParams().put("action", action).build(),
                        "Online", "Succ"
                );
                swipeRefresh.setVisibility(View.VISIBLE);
                // Footer state 1 when the loader reports more pages, 4 otherwise.
                adapter.updateFooterState(hasMore ? 1 : 4);
                swipeRefresh.setRefreshing(false);
                // A replacing load that returns no items clears the adapter, destroying its ads,
                // and skips filtering and ad insertion.
                if (replace && items.isEmpty()) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                } else {

                    filterBookmarks(items);

                    // Feed ads are placed into the new items under the bookmark_online key. On a
                    // replacing load the existing list is passed as empty, because it is about to
                    // be discarded.
                    FeedAdHelper.insertFeedAds(
                            "bookmark_online",
                            replace ? Collections.<FeedItem>emptyList() : adapter.getItems2(),
                            items, 1);
                    if (!replace) {
                        // Appended pages refresh only the new items, while a replacing load clears
                        // and redraws the whole list.
                        adapter.appendItems(items);
                        adapter.refreshItems(items);
                    } else {
                        adapter.clearItems();
                        adapter.appendItems(items);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, 0, 0);
    }

    private void refreshList() {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void run() {
                // Scrolls to the top before a forced, replacing reload.
                recyclerView.smoothScrollToPosition(0);

                loadData("refresh", true, true);
            }
        }, 0, 0);
    }

    private void onPullRefresh() {
        // Pull-to-refresh forces a fresh load that replaces the list.
        loadData("onPull", true, true);
    }

    private void loadData(String action, boolean replace, boolean force) {
        // The argument order differs: replace is stored as LoadDataTask's showLoading. That flag
        // decides the refresh indicator and the replace flag used on preview-based failures.
        ThreadUtils.runTask(new LoadDataTask(this, force, replace, action), 0, 0);
    }

    final void onDataLoadFailed(final String action, final String error) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void run() {
                loadingView.hide();
                EventLogger.logEvent(
                        getContext(),
                        "Bookmarks",
                        EventLogger.newParams().put("action", action).put("error", error).build(),
                        "Online", "Failed"
                );
                // Footer state 0 when nothing is listed, 3 when earlier items remain on screen.
                if (adapter.isEmpty()) {
                    adapter.updateFooterState(0);
                } else {
                    adapter.updateFooterState(3);
                }
                swipeRefresh.setRefreshing(false);
            }
        }, 0, 0);
    }

    /**
     * A preview always replaces the whole list and sets footer state 4; no feed ads are inserted
     * into it.
     */
    final void onPreviewLoaded(final List<FeedItem> items) {
        ThreadUtils.runTask(new UiTask() {
            @Override
            public void run() {
                Logger.d("Main.Pack.Online", "onDataLoadPreview: count=" + items.size());
                loadingView.hide();
                EventLogger.logEvent(
                        getContext(),
                        "Bookmarks",
                        EventLogger.newParams().put("action", "preview").build(),
                        "Online", "Succ"
                );
                swipeRefresh.setVisibility(View.VISIBLE);
                adapter.updateFooterState(4);
                adapter.clearItems();

                filterBookmarks(items);

                adapter.appendItems(items);
                adapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }
}
