/*
 * Shows a staggered grid of online stickers for one tab tag, with an optional header of child
 * tags, pull-to-refresh, paging through the footer and ad items placed between rows. Each load
 * goes through loadStickers, which posts a LoadTask. That task calls OnlineStickerApi, whose
 * LoadCallback posts a network, error or cache result task back to the fragment's onLoadSuccess,
 * onLoadError or onLoadPreview. Every list rebuild ends in insertAds, which drops reported,
 * downloaded or blocked-author stickers and places ad items by row. Bus events, visibility changes
 * and report submissions start new loads or rebuilds, and registerEvents in onCreate must be
 * matched by unregisterEvents in onDestroy.
 */
package sticker.adapter;

import ad.quit.FeedAdHelper;
import dialog.ReportDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.GooglePlayHelper;
import app.ads.LocalStickerHelper;
import app.ads.UserFollowHelper;
import app.analytics.EventLogger;
import app.config.ConfigLoader;
import app.nav.ContentOpener;
import app.store.Prefs;
import app.sticker.api.OnlineStickerApi;
import app.sticker.api.TagApi;
import app.sticker.feed.AdItem;
import app.sticker.feed.OnlineStickerVariantItem;
import app.sticker.feed.SelectableListItem;
import app.sticker.feed.StickerItemBase;
import app.sticker.adapter.StickerBaseAdapter;
import app.ui.extensions.FragmentExtensionKt;
import app.util2.CollectionUtils;
import app.util2.GridSpacingItemDecoration;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import com.google.android.material.internal.FlowLayout;
import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineTag;
import com.bratelio.sticker.pojo.SlConfig;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import feed.item.FeedItem;

import admanager.AdManager;
import adconfig.AdConfig;
import logging.Logger;
import core.AppContext;
import app.callback.PackLoadCallback;
import rx.disposable.CompositeDisposable;
import rx.disposable.Disposable;
import event.AppEvent;
import event.EventBus;
import event.EventListener;
import task.UiTask;
import anim.ViewAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

public class StickerListFragment extends SelectableListItem {
    private SwipeRefreshLayout refreshLayout;
    protected RecyclerView stickerList;
    /**
     * Passed to the sticker and tag APIs as the load kind; updateHeaderVisibility and
     * loadTagsIfNeeded also branch on its value.
     */
    int loadType = 3;
    protected StickerBaseAdapter<OnlineStickerVariantItem> adapter;
    TabTag tabTag;
    /**
     * Defaults to 3 until loadConfig reads the tab's config; insertAds and FeedAdHelper count rows
     * in units of this many items.
     */
    protected int columnCount = 3;
    /**
     * Holds the event bus subscription so that unregisterEvents can dispose it; it is null before
     * registerEvents runs and after unregisterEvents.
     */
    private CompositeDisposable pendingSubscription;
    boolean isSearch = false;
    /**
     * Written only by setChecked; bus events other than type 400 are ignored while it is false.
     */
    private boolean isVisibleToUser = false;
    private SlConfig slConfig;

    /**
     * Filters the list in place, and only sticker items whose value is an OnlineSticker are
     * tested. Such an item is removed if its id was reported, if its id is in the
     * "OnlineStickersDownloaded" pref array, or if its non-empty author id belongs to a reported
     * user. For example, with items A, B and an ad, where B's id is in the downloaded array, only
     * A and the ad remain. Removal is collected first and applied with removeAll afterwards, so
     * the loop never changes the list it iterates.
     */
    final void removeDownloaded(List<FeedItem> itemList) {
        Set<String> ids = LocalStickerHelper.getReportedStickerIds();
        List<String> downloadedIds = new ArrayList<>(Arrays.asList(Prefs.getInstance().getStringArray("OnlineStickersDownloaded")));
        List<FeedItem> removeItems = new ArrayList<>();
        List<String> influencerIds = UserFollowHelper.getReportedUserIds();
        for (FeedItem it : itemList) {
            if (it instanceof StickerItemBase && it.getValue() instanceof OnlineSticker) {
                StickerItemBase item = (StickerItemBase) it;
                if (ids.contains(item.getId())) {
                    removeItems.add(it);
                } else if (downloadedIds.contains(item.getId())) {
                    removeItems.add(it);
                } else if (!StringUtils.isEmpty(item.getAuthorId())
                        && influencerIds.contains(item.getAuthorId())) {
                    removeItems.add(it);
                }
            }
        }
        itemList.removeAll(removeItems);
    }

    private View header;

    /**
     * Returns null when there is no tab tag, when the tab has no child tags, or when inflating or
     * filling the views throws. Otherwise it returns one tag view per child tag inside the flow
     * container, and a click on a view opens that tag.
     */
    private View createTagHeader() {
        if (tabTag == null) {
            return null;
        }
        try {
            // Inflated before the child-tag check, so a tab without child tags still inflates this
            // layout and then discards it.
            View tagHeader = getLayoutInflater().inflate(R.layout.tag_header, stickerList, false);
            List<String> tags = tabTag.getChildTags();
            if (CollectionUtils.isNullOrEmpty(tags)) {
                return null;
            }
            FlowLayout layout = tagHeader.findViewById(R.id.tag_container);
            for (String str : tags) {
                View v = getLayoutInflater().inflate(R.layout.tag_item, (ViewGroup) tagHeader, false);
                v.setOnClickListener((View view) -> {
                    onTagClick(str,view);
                });
                TextView textView = v.findViewById(R.id.tag_tv);
                textView.setText(str);
                layout.addView(v);
            }
            return tagHeader;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Order matters here: loadConfig must run before the layout manager and spacing decoration are
     * built, because both read columnCount. The adapter must also exist before onSetupAdapter, the
     * footer listener and the header are attached.
     */
    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ViewUtils.setSwipeColors(refreshLayout);
        stickerList = rootView.findViewById(R.id.sticker_list);
        loadConfig();
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        stickerList.setLayoutManager(layoutManager);
        // Spacing is added when the hook returns false, which is the base-class default.
        if (!shouldAddSpacing()) {
            int spacing = ViewUtils.getDimensionSize(R.dimen.common_12);
            stickerList.addItemDecoration(new GridSpacingItemDecoration(spacing, columnCount));
        }
        StyleStickerAdapter styleAdapter = new StyleStickerAdapter(getLayoutInflater(), itemListener);
        adapter = styleAdapter;
        // Without a config for the tab, the adapter keeps its own default UI style.
        if (slConfig != null) {
            styleAdapter.setUiStyle(slConfig.getUiStyle());
        }
        onSetupAdapter();
        adapter.setListener(new BaseViewHolder.ViewHolderCallback() {
            @Override
            public void onFooterAction(int action) {
                // Footer action 2 loads more items without a refresh, action 1 opens the footer
                // link and logs it, and action 3 only logs that the footer was shown. Any other
                // action does nothing.
                switch (action) {
                    case 2: {
                        loadStickers("onMoreShow", false, true);
                        break;
                    }
                    case 1: {
                        GooglePlayHelper.openUrlDefault(getActivity(), GooglePlayHelper.getFooterGpLink(), true);
                        EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "StickerList"), "GP");
                        break;
                    }
                    case 3: {
                        EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "StickerList"), "GP", "Show");
                        break;
                    }
                }
            }

            @Override
            public void onRetry() {
                loadStickers("OnMoreClick", false, true);
            }
        });

        // The header starts hidden; updateHeaderVisibility shows it or scrolls to it once a load
        // delivers items.
        header = createTagHeader();
        if (header != null) {
            header.setVisibility(View.GONE);
            adapter.setHeaderView(header);
        }
        stickerList.setAdapter(adapter);
    }

    private void onTagClick(String tag, View view) {
        EventLogger.logEvent(getContext(), "StickerList", "Online", "Tag", "Clicked");
        TagStickerActivity.start(getActivity(), tag, tag, "OnlineSticker");
    }

    /**
     * Scrolls to adapter position 1 with no offset and then shows the header. Setting a list tag
     * marks the scroll as done, so a later updateHeaderVisibility call returns early and does not
     * jump the list again.
     */
    private void scrollToTagHeader() {
        stickerList.scrollToPosition(1);
        ((StaggeredGridLayoutManager) stickerList.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        header.setVisibility(View.VISIBLE);
        stickerList.setTag(0);
    }

    /**
     * Hook for subclasses; the base returns false, which makes initViews add the grid spacing
     * decoration.
     */
    protected boolean shouldAddSpacing() {
        return false;
    }

    protected void onSetupAdapter() {

    }

    /**
     * The column count comes from config and is clamped: a value below 2 becomes 3, and a value
     * above 5 becomes 5. For example, 1 gives 3, 4 stays 4 and 7 gives 5. Without a config, the
     * earlier value of columnCount is kept.
     */
    protected void loadConfig() {
        slConfig = ConfigLoader.getInstance().getSlConfig(getTabTag());
        if (slConfig != null) {
            columnCount = slConfig.getSl_column_count() >= 2 ? Math.min(5, slConfig.getSl_column_count()) : 3;
        }
    }

    public void setLoadType(int type) {
        this.loadType = type;
    }

    public void setTabTag(TabTag info) {
        this.tabTag = info;
    }

    /**
     * Tags are requested only while the local tag list is empty and loadType is 10, so once tags
     * are loaded, later resumes and pulls send no request.
     */
    final void loadTagsIfNeeded() {
        if (CollectionUtils.isNullOrEmpty(tags) && loadType == 10) {
            TagApi.loadTagList(this.toString(), true, true, tagCallback);
        }
    }

    /**
     * Posted to the UI thread. The flag is stored even when the view is not yet created, and the
     * list is animated in or out only if it exists.
     */
    @Override
    public void setChecked(boolean checked) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void run() {
                isVisibleToUser = checked;
                if (stickerList == null) {
                    return;
                }
                if (isVisibleToUser) {
                    ViewAnimator.show(stickerList, null);
                } else {
                    ViewAnimator.hide(stickerList, null);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed in onCreate and not in onCreateView, so events are received for the whole
        // fragment lifetime, including while its view is destroyed.
        registerEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the tag callback field so that later loadTagsIfNeeded calls pass null rather than
        // a callback bound to this destroyed fragment.
        tagCallback = null;
        unregisterEvents();
        // The adapter is emptied, redrawn and detached from its footer listener so that it holds
        // no items or callbacks into this fragment.
        if (adapter != null) {
            adapter.clearItems();
            adapter.refresh();
            adapter.setListener(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logs a show event only when the fragment becomes unhidden while already visible and
        // resumed, and only for a non-null tab tag.
        if (!hidden && isVisible() && isResumed() && getTabTag() != null) {
            EventLogger.logWithParams(getContext(), "StickerList", EventLogger.singleMap("site", getTabTag()), "Show");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on onViewCreated having created the adapter; onPause and onResume do not check it
        // for null.
        adapter.markHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().preload(AdConfig.forKey("sdb1"));
        adapter.markShown();
        // An empty adapter triggers a first load with refresh. Otherwise LoadTask, since reload is
        // false here, only reruns insertAds on the current items and skips the network.
        loadStickers(adapter.isEmpty() ? "FirstIn" : "onResume", true, false);
        loadTagsIfNeeded();
        if (getTabTag() != null) {
            EventLogger.logWithParams(getContext(), "StickerList", EventLogger.singleMap("site", getTabTag()), "Show");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    private String getPortal() {
        // Returns an empty string for a null or empty tab tag, so the analytics portal value is
        // never null.
        return StringUtils.isEmpty(getTabTag()) ? "" : getTabTag();
    }

    private void onPullRefresh() {
        loadStickers("onPull", true, true);
    }

    /**
     * Final and filled only by onTagsLoaded; a null or empty result leaves the previous tags
     * unchanged.
     */
    private final List<OnlineTag> tags = new ArrayList<>();

    /**
     * Posted to the UI thread because the tag API callback may arrive on another thread. After
     * storing the tags, the list is rebuilt with insertAds and redrawn.
     */
    private void onTagsLoaded(final List<OnlineTag> resultList) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void run() {
                if (adapter != null && !CollectionUtils.isNullOrEmpty(resultList)) {
                    tags.clear();
                    tags.addAll(resultList);
                    insertAds(adapter.getItems2());
                    adapter.refresh();
                }
            }
        }, 0L, 0L);
    }

    private PackLoadCallback<OnlineTag> tagCallback = new PackLoadCallback<OnlineTag>() {
        @Override
        public void onSuccess(boolean refresh, boolean hasMore, List<OnlineTag> resultList) {
            onTagsLoaded(resultList);
        }

        @Override
        public void onError(List<OnlineTag> resultList, String exception) {

        }

        @Override
        public void onCache(List<OnlineTag> resultList) {

        }
    };

    // Moves ad items behind the configured row, then after every interval of rows
    final void insertAds(List<FeedItem> itemList) {
        List<FeedItem> items = new ArrayList<>(itemList);
        List<FeedItem> originItems = new ArrayList<>();
        List<AdItem> adItems = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            FeedItem item = items.get(i);
            if (item instanceof AdItem) {
                adItems.add((AdItem) item);
            } else {
                originItems.add(item);
            }
        }
        removeDownloaded(originItems);
        List<FeedItem> withAds = new ArrayList<>();
        int colNum = 0;
        int lineNum = 0;
        int repeat = 0;
        FeedAdHelper.FeedAdConfig adConfig = FeedAdHelper.loadConfig("sticker_online");
        for (int i = 0; i < originItems.size(); ++i) {
            FeedItem item = originItems.get(i);
            withAds.add(item);
            ++colNum;
            if (adConfig != null && colNum == columnCount) {
                ++lineNum;
                ++repeat;
                if (lineNum == adConfig.start) {
                    AdItem adItem = adItems.isEmpty() ? null : adItems.remove(0);
                    if (adItem != null) {
                        withAds.add(adItem);
                        ++lineNum;
                        repeat = 0;
                    }
                } else if (lineNum > adConfig.start && repeat == adConfig.interval) {
                    AdItem adItem = adItems.isEmpty() ? null : adItems.remove(0);
                    if (adItem != null) {
                        withAds.add(adItem);
                        ++lineNum;
                        repeat = 0;
                    }
                }
                colNum = 0;
            }
        }
        // Ads still in adItems after the last slot are dropped. With no config for
        // "sticker_online" every ad item is dropped, since only withAds is written back.
        itemList.clear();
        itemList.addAll(withAds);
    }

    /**
     * For any loadType other than 4 the header is simply shown. For loadType 4, the scroll to the
     * header happens at most once, and only with a staggered grid manager. It is posted so that it
     * runs after the list has laid out its new items.
     */
    private void updateHeaderVisibility() {
        if (header == null) {
            return;
        }
        if (loadType != 4) {
            header.setVisibility(View.VISIBLE);
        } else {
            if (stickerList.getTag() != null) {
                return;
            }
            if (!(stickerList.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
                return;
            }
            stickerList.post(this::scrollToTagHeader);
        }
    }

    private void registerEvents() {
        // Calling unregisterEvents first keeps repeated registration from stacking subscriptions.
        unregisterEvents();
        pendingSubscription = new CompositeDisposable();
        EventBus.getDefault().ofType(AppEvent.class).subscribe(new EventListener<AppEvent>() {
            @Override
            public void onEvent(AppEvent event) {
                // Type 400 is handled even while the tab is not visible, but runWhenResumed defers
                // the refresh until the fragment is resumed. Type 100 reloads the list and type
                // 101 scrolls it to the top, and both of these are ignored unless setChecked
                // marked the tab visible.
                if (event.getType() == 400) {
                    FragmentExtensionKt.runWhenResumed(StickerListFragment.this, this::refreshFromEvent);
                } else {
                    if (!isVisibleToUser) {
                        return;
                    }
                    if (event.getType() == 100) {
                        refreshList();
                    } else if (event.getType() == 101) {
                        if (stickerList != null) {
                            stickerList.smoothScrollToPosition(0);
                        }
                    }
                }
            }

            private Unit refreshFromEvent() {
                refreshList();
                return Unit.INSTANCE;
            }

            @Override
            public void onSubscribe(Disposable channel) {
                // Each subscription handle is kept in the composite so that unregisterEvents can
                // dispose of it later.
                pendingSubscription.add(channel);
            }
        });
    }

    /**
     * Clears and disposes the composite only if it is still live, then drops the field so that a
     * later registerEvents starts a new one.
     */
    private void unregisterEvents() {
        if (pendingSubscription == null) {
            return;
        }
        if (!pendingSubscription.isDisposed()) {
            pendingSubscription.clear();
            pendingSubscription.dispose();
        }
        pendingSubscription = null;
    }

    /**
     * Every load goes through the UI thread. Note that the LoadTask constructor takes reload
     * before reason and refresh, which is a different order from this method's parameters.
     */
    private void loadStickers(String reason, boolean refresh, boolean reload) {
        ThreadUtils.post(new LoadTask(StickerListFragment.this, reload, reason, refresh), 0L, 0L);
    }

    /**
     * A static task that keeps an explicit fragment reference; LoadCallback and the result tasks
     * reach the fragment through this task as loadCallback.task.fragment.
     */
    static class LoadTask extends UiTask {
        final StickerListFragment fragment;
        final boolean reload;
        final String reason;
        final boolean refresh;

        LoadTask(StickerListFragment fragment, boolean reload, String reason, boolean refresh) {
            this.fragment = fragment;
            this.reload = reload;
            this.reason = reason;
            this.refresh = refresh;
        }

        @Override
        public void run() {
            // A request is sent only when reload is set or the adapter has no items. Otherwise the
            // current items are only re-filtered and re-placed by insertAds, and the adapter is
            // notified.
            if (reload || fragment.adapter.getItems2().isEmpty()) {
                fragment.onLoadStart(reason, refresh);
                // A pull refresh also retries the tag list, which still requests only when no tags
                // are stored and loadType is 10.
                if (refresh && StringUtils.equalsString(reason, "onPull")) {
                    fragment.loadTagsIfNeeded();
                }
                String tag = fragment.tabTag != null ? fragment.tabTag.getTag() : "";
                LoadCallback loadCallback = new LoadCallback(this);
                // The request key is the int sum of the fragment's hash code and loadType, turned
                // into text. It is not a string concatenation, so a hash of 100 with loadType 3
                // gives "103". The argument 1 is passed as a fixed value on every request.
                OnlineStickerApi.loadOnlineStickerList(String.valueOf(fragment.hashCode() + fragment.loadType), reason, fragment.loadType, tag, null, 1, fragment.isSearch, refresh, reload, loadCallback);
            } else {
                fragment.insertAds(fragment.adapter.getItems2());
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each API callback is turned into a task posted to the UI thread; the callback itself never
     * touches views.
     */
    static class LoadCallback implements PackLoadCallback<OnlineSticker> {
        final LoadTask task;

        LoadCallback(LoadTask fragmentRequestTask) {
            this.task = fragmentRequestTask;
        }

        @Override
        public void onSuccess(boolean refresh, boolean hasMore, List<OnlineSticker> resultList) {
            ThreadUtils.post(new NetworkResultTask(this, resultList, refresh, hasMore), 0L, 0L);
        }

        @Override
        public void onError(List<OnlineSticker> resultList, String exception) {
            ThreadUtils.post(new ErrorResultTask(this, resultList, exception), 0L, 0L);
        }

        @Override
        public void onCache(List<OnlineSticker> resultList) {
            ThreadUtils.post(new CacheResultTask(this, resultList), 0L, 0L);
        }
    }

    static class NetworkResultTask extends UiTask {
        final LoadCallback loadCallback;
        final List<OnlineSticker> list;
        final boolean refresh;
        final boolean hasMore;

        NetworkResultTask(LoadCallback loadCallback, List<OnlineSticker> list, boolean refresh, boolean hasMore) {
            this.loadCallback = loadCallback;
            this.list = list;
            this.refresh = refresh;
            this.hasMore = hasMore;
        }

        @Override
        public void run() {
            List<FeedItem> feedItems = new ArrayList<>();
            for (OnlineSticker value : list) {
                feedItems.add(new OnlineStickerVariantItem(value));
            }
            // Blocked, downloaded and reported stickers are filtered before the items reach the
            // adapter; insertAds filters the whole list again afterwards.
            loadCallback.task.fragment.removeDownloaded(feedItems);
            loadCallback.task.fragment.onLoadSuccess(loadCallback.task.reason, refresh, hasMore, feedItems);
        }
    }

    static class ErrorResultTask extends UiTask {
        final LoadCallback loadCallback;
        final List<OnlineSticker> list;
        final String message;

        ErrorResultTask(LoadCallback loadCallback, List<OnlineSticker> list, String message) {
            this.loadCallback = loadCallback;
            this.list = list;
            this.message = message;
        }

        @Override
        public void run() {
            // A failed request that still returns stickers is shown as a success, with the task's
            // own refresh flag and hasMore set to false, so the footer stops offering more. The
            // error path runs only when the list is null or empty.
            if (!CollectionUtils.isNullOrEmpty(list)) {
                List<FeedItem> feedItems = new ArrayList<>();
                for (OnlineSticker value : list) {
                    feedItems.add(new OnlineStickerVariantItem(value));
                }
                loadCallback.task.fragment.onLoadSuccess(loadCallback.task.reason, loadCallback.task.refresh, false, feedItems);
            } else {
                loadCallback.task.fragment.onLoadError(loadCallback.task.reason, message);
            }
        }
    }

    /**
     * Ignores results once the view is gone, the fragment is detached or the activity context is
     * invalid, because the load may finish after any of these. The footer state is 1 when the API
     * reports more pages and 4 otherwise.
     */
    final void onLoadSuccess(final String reason, final boolean refresh, final boolean hasMore, final List<FeedItem> itemList) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void run() {
                if (getView() == null || !isAdded() || ViewUtils.isContextInvalid(getActivity())) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                adapter.updateFooterState(hasMore ? 1 : 4);
                // An empty refresh result returns early, before the header update and before the
                // ad and filter pass run.
                if (refresh) {
                    if (itemList.isEmpty()) {
                        // show empty
                        adapter.refresh();
                        return;
                    }
                }
                updateHeaderVisibility();
                // insert ad
                List<FeedItem> previousList = refresh ? Collections.emptyList() : adapter.getItems2();
                FeedAdHelper.insertFeedAds("sticker_online", previousList, itemList, columnCount);
                // An append adds the new items, rebuilds the whole list with insertAds and then
                // refreshes only the new items. A refresh clears the list first and then redraws
                // all of it.
                if (!refresh) {
                    adapter.appendItems(itemList);
                    insertAds(adapter.getItems2());
                    adapter.refreshItems(itemList);
                } else {
                    // clear items
                    adapter.clearItems();
                    adapter.appendItems(itemList);
                    insertAds(adapter.getItems2());
                    adapter.refresh();
                }
            }
        }, 0L, 0L);
    }

    /**
     * The reason and message are not used. An empty adapter sets footer state 0 and a non-empty
     * one sets footer state 3, and the refresh spinner stops in both cases.
     */
    final void onLoadError(final String reason, final String message) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                if (adapter.isEmpty()) {
                    adapter.updateFooterState(0);
                } else {
                    adapter.updateFooterState(3);
                }
            }
        }, 0L, 0L);
    }

    /**
     * The spinner is shown only for refresh loads; load-more and first loads without refresh only
     * change the footer to state 2.
     */
    final void onLoadStart(final String reason, final boolean refresh) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refresh);
                adapter.updateFooterState(2);
            }
        }, 0L, 0L);
    }

    /**
     * Cached items are shown only while the adapter is empty, so a cache result never overwrites
     * items already shown from the network. Unlike onLoadSuccess, this path runs no filtering or
     * ad placement, and the footer is set to state 4.
     */
    final void onLoadPreview(final List<FeedItem> list) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void run() {
                if (adapter == null || !CollectionUtils.isNullOrEmpty(adapter.getItems2())) {
                    return;
                }
                Logger.debug("Style.Sticker", "onDataLoadPreview: count=" + list.size());
                adapter.updateFooterState(4);
                updateHeaderVisibility();
                adapter.clearItems();
                adapter.appendItems(list);
                adapter.refresh();
            }
        }, 0L, 0L);
    }

    static class CacheResultTask extends UiTask {
        final LoadCallback loadCallback;
        final List<OnlineSticker> list;

        CacheResultTask(LoadCallback loadCallback, List<OnlineSticker> list) {
            this.loadCallback = loadCallback;
            this.list = list;
        }

        @Override
        public void run() {
            List<FeedItem> feedItems = new ArrayList<>();
            for (OnlineSticker value : list) {
                // In an audit build, each cached sticker's update time is set to the current time
                // before it is wrapped.
                if (ConfigLoader.getInstance().isAuditBuild()) {
                    value.setUpdateTime(new Date(System.currentTimeMillis()));
                }
                feedItems.add(new OnlineStickerVariantItem(value));
            }
            loadCallback.task.fragment.onLoadPreview(feedItems);
        }
    }

    /**
     * A click opens the sticker detail with preload data, the URL and large thumbnail, so the
     * detail screen can draw before its own load, and then logs the portal and author type. A long
     * selection opens a popup menu whose report entry starts the report dialog.
     */
    private StickerBaseAdapter.ItemListener<OnlineStickerVariantItem> itemListener = new StickerBaseAdapter.ItemListener<OnlineStickerVariantItem>() {
        @Override
        public void onItemClicked(View view, OnlineStickerVariantItem item) {
            StickerDetailPreLoadData preLoadData = new StickerDetailPreLoadData(item.getValue().getUrl(), item.getValue().getThumbWithSize(OnlineSticker.ThumbSize.LARGE));
            ContentOpener.openStickerSized(AppContext.getContext(), item.getValue().getId(), null, null, preLoadData, false, getTabTag(), item.getValue().getIsHD(), item.getValue().getAnim());
            Map<String, String> params = EventLogger.newParamsBuilder()
                    .put("portal", getPortal())
                    .put("author", item.getValue().getAuthorTypeName())
                    .build();
            EventLogger.logWithParams(getActivity(), "StickerList", params, "Online", "Item", "Click");
        }

        // Returns true for every menu item, so the menu treats any selection as handled, even
        // though only the report action does anything.
        private boolean onMenuClick(OnlineStickerVariantItem item, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.action_report) {
                showReportDialog(item);
            }
            return true;
        }

        @Override
        public void onItemSelected(View view, OnlineStickerVariantItem item) {
            PopupMenu menu = ViewUtils.showPopupMenu(view.getContext(), view, R.menu.sticker_detail);
            // When no popup menu could be shown, nothing is logged and no listener is set.
            if (menu == null) {
                return;
            }
            Map<String, String> params = EventLogger.newParamsBuilder()
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                    .build();
            EventLogger.logWithParams(getActivity(), "StickerList", params, "Online", "Item", "Menu", "Click");
            menu.setOnMenuItemClickListener((MenuItem menuItem) -> onMenuClick(item, menuItem));
        }
    };

    /**
     * Posted so that the scroll and the reload run on the UI thread, even when called from the
     * event bus.
     */
    private void refreshList() {
        ThreadUtils.post(new UiTask() {
            @Override
            public void run() {
                stickerList.smoothScrollToPosition(0);
                // Passes both refresh and reload as true, so the request is sent even if items are
                // shown, and the result replaces the list.
                loadStickers("refresh", true, true);
            }
        }, 0L, 0L);
    }

    /**
     * The dialog cannot be dismissed by the back key or an outside touch; it closes only through
     * cancel or submit, and each path logs its own event.
     */
    private void showReportDialog(StickerItemBase item) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void run() {
                EventLogger.logEvent(getContext(), "StickerList", "Online", "Report", "Show");
                ReportDialog reportDialog = new ReportDialog(getActivity());
                reportDialog.setTitle(getString(R.string.warning_tip));
                reportDialog.setMessage(getString(R.string.report_pack_tip));
                reportDialog.setCancelable(false);
                reportDialog.setCancelListener((View v) -> onReportCancel(reportDialog, v));
                reportDialog.setSubmitListener((View v) -> onReportSubmit(reportDialog, item, v));
                reportDialog.show();
            }

            private void onReportCancel(ReportDialog dialog, View v) {
                dialog.dismiss();
                EventLogger.logEvent(getContext(), "StickerList", "Online", "Report", "Cancel");
            }

            private void onReportSubmit(ReportDialog dialog, StickerItemBase item, View v) {
                dialog.dismiss();
                // Once the id is recorded as reported, the insertAds pass calls removeDownloaded,
                // which drops this sticker from the shown list before the redraw.
                LocalStickerHelper.reportSticker(item.getId());
                insertAds(adapter.getItems2());
                adapter.refresh();
                EventLogger.logEvent(getContext(), "StickerList", "Online", "Report", "Submit");
            }
        }, 0L, 0L);
    }
}
