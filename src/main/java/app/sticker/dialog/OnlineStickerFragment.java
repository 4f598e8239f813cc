/*
 * Shows an online sticker feed in a staggered grid with pull-to-refresh and an optional tag
 * header. Loads start in loadStickers, which submits a LoadTask. Its LoadCallback turns results
 * into tasks that call back into filterDownloaded, showPreview, onDataLoaded or onLoadFailed, and
 * each of those updates the adapter and refresh indicator inside a submitted task. Reported
 * stickers, downloaded stickers and stickers by reported authors are removed before display, and
 * feed ads plus a prompt item are woven into the list. Bus events act only while setChecked has
 * marked the fragment visible.
 */
package app.sticker.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import feed.item.FeedItem;

import com.google.android.material.internal.FlowLayout;
import com.calrolin.user.UserManager;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.analytics.EventLogger;

import app.ads.GooglePlayHelper;
import app.ads.LocalStickerHelper;
import app.ads.UserFollowHelper;

import app.util2.CollectionUtils;
import app.util2.GridSpacingItemDecoration;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import app.sticker.feed.OnlineStickerVariantItem;
import app.sticker.feed.SelectableListItem;
import app.sticker.feed.StickerItemBase;
import app.sticker.feed.TextFeedItem;
import app.sticker.feed.AdItem;

import app.store.Prefs;

import app.sticker.adapter.StickerBaseAdapter;

import app.config.ConfigLoader;

import app.nav.ContentOpener;

import core.AppContext;

import dialog.ReportDialog;

import app.util2.ThreadUtils;

import task.UiTask;

import event.AppEvent;
import event.EventBus;
import event.EventListener;

import rx.disposable.CompositeDisposable;
import rx.disposable.Disposable;

import logging.Logger;

import admanager.AdManager;

import adconfig.AdConfig;

import ad.quit.FeedAdHelper;

public class OnlineStickerFragment extends SelectableListItem {
    /**
     * Tag whose child tags build the header and whose name is sent with each request; may be null.
     */
    TabTag tag;
    StickerBaseAdapter<OnlineStickerVariantItem> adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View headerView;

    /**
     * Passed to the request and used in its key; insertAds does its work only when this is 1.
     */
    int mode = 0;
    /**
     * Sent with each request, and chooses between the animated and static click events under
     * search recommend.
     */
    boolean animate = false;
    /**
     * Set by setChecked; bus events are ignored while this is false.
     */
    private boolean visibleToUser = false;
    private CompositeDisposable eventSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(Boolean animate) {
        this.animate = animate;
    }

    private StickerBaseAdapter.ItemListener<OnlineStickerVariantItem> listener = new StickerBaseAdapter.ItemListener<OnlineStickerVariantItem>() {
        @Override
        public void onItemClicked(View view, OnlineStickerVariantItem value) {
            // The detail screen gets the URL and large thumbnail up front as preload data, plus
            // the source, HD and animation flags.
            StickerDetailPreLoadData previewData = new StickerDetailPreLoadData(value.getValue().getUrl(), value.getValue().getThumbWithSize(OnlineSticker.ThumbSize.LARGE));
            ContentOpener.openStickerSized(AppContext.get(), value.getValue().getId(), null, null, previewData, false, source, value.getValue().getIsHD(), value.getValue().getAnim());
            // Search-recommend taps are logged by list kind; any other source logs the portal and
            // the sticker's author type.
            if ("portal_search_recommend".equals(source)) {
                if (isAnimate()) {
                    EventLogger.logEvent(getActivity(), "Search", "AnimateList", "Item", "Click");
                } else {
                    EventLogger.logEvent(getActivity(), "Search", "StaticList", "Item", "Click");
                }
            } else {
                EventLogger.logWithParams(getActivity(), "StickerList",
                        EventLogger.newParamsBuilder()
                                .put("portal", source)
                                .put("author", value.getValue().getAuthorTypeName())
                                .build(),
                        "Online", "Item", "Click");
            }
        }

        // Returns Unit because the dialog's click setters take Kotlin function types.
        private Unit reportItem(OnlineStickerVariantItem value) {
            showReportDialog(value);
            return Unit.INSTANCE;
        }

        private Unit blockItem(OnlineSticker sticker, StickerActionDialog actionDialog, OnlineStickerVariantItem value) {
            // The id is stored under report_sticker_ids, then the dialog closes and the item goes
            // to adapter.addItemAndRefresh.
            Prefs.getInstance().addValue("report_sticker_ids", sticker.getId());
            actionDialog.dismissAllowingStateLoss();
            adapter.addItemAndRefresh(value);
            EventLogger.logEvent(getContext(), "StickerList", "Online", "Block", "Submit");
            return Unit.INSTANCE;
        }

        @Override
        public void onItemSelected(View view, OnlineStickerVariantItem value) {
            // Items without a sticker value open no menu.
            if (value.getValue() == null) {
                return;
            }
            OnlineSticker sticker = value.getValue();
            EventLogger.logWithParams(AppContext.get(), "StickerList",
                    EventLogger.newParamsBuilder()
                            .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                            .build(),
                    "Online", "Item", "Menu", "Click");

            StickerActionDialog actionDialog = StickerActionDialog.Companion.newInstance(false, false, true, true);
            actionDialog.setOnReportClick(() -> reportItem(value));
            actionDialog.setOnBlockClick(() -> blockItem(sticker, actionDialog, value));
            actionDialog.show(getChildFragmentManager(), "sticker_menu");
        }
    };

    /**
     * Removes, in place, every online sticker item whose id is reported or in the downloaded list,
     * or whose non-empty author id belongs to a reported user. Matches are collected during the
     * loop and removed afterwards with removeAll, so the loop never changes the list it walks. For
     * example, [a, b, c] with b downloaded leaves [a, c].
     */
    final void filterDownloaded(List<FeedItem> items) {
        Set<String> hidden = LocalStickerHelper.getReportedStickerIds();
        List<String> content = new ArrayList<>(Arrays.asList(Prefs.getInstance().getStringArray("OnlineStickersDownloaded")));
        List<FeedItem> available = new ArrayList<>();

        List<String> report = UserFollowHelper.getReportedUserIds();
        for (FeedItem item : items) {
            // Only sticker items carrying an OnlineSticker are checked; ads, prompts and other
            // item kinds stay.
            if (item instanceof StickerItemBase && item.getValue() instanceof OnlineSticker) {
                StickerItemBase base = (StickerItemBase) item;
                if (hidden.contains(base.getId())) {
                    available.add(item);
                    continue;
                }
                if (content.contains(base.getId())) {
                    available.add(item);
                    continue;
                }

                // Empty author ids are skipped, so they are never matched against the reported
                // users.
                if (!StringUtils.isEmpty(base.getAuthorId()) && report.contains(base.getAuthorId())) {
                    available.add(item);
                }
            }
        }

        items.removeAll(available);
    }

    private String source;

    /**
     * Returns null when there is no tag, the tag has no child tags, or inflation throws; in each
     * case the adapter gets no header. Each child tag becomes a "#name" chip whose click opens the
     * tag sticker screen.
     */
    private View createTagHeader() {
        if (tag == null) {
            return null;
        }

        try {
            View header = getLayoutInflater().inflate(R.layout.tag_header, recyclerView, false);
            List<String> tags = tag.getChildTags();
            if (CollectionUtils.isNullOrEmpty(tags)) {
                return null;
            }

            FlowLayout container = header.findViewById(R.id.tag_container);
            for (String name : tags) {
                View item = getLayoutInflater().inflate(R.layout.tag_item, (ViewGroup) header, false);
                item.setOnClickListener(v -> onTagClick(name, v));
                TextView label = item.findViewById(R.id.tag_tv);
                label.setText("#" + name);
                container.addView(item);
            }

            return header;
        } catch (Exception e) {
            return null;
        }
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(this::onPull);
        ViewUtils.setSwipeColors(refreshLayout);

        final boolean recommend = "portal_search_recommend".equals(source);
        recyclerView = view.findViewById(R.id.sticker_list);
        // The search-recommend source uses three columns with common_15 spacing, and other sources
        // use two with common_20. The same count goes to the spacing decoration so the gaps match
        // the grid.
        final int columns = recommend ? 3 : 2;
        StaggeredGridLayoutManager manager = new SafeStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        // The layout manager does not move items between spans to fill gaps.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(manager);
        int spacing = ViewUtils.getDimensionSize(recommend ? R.dimen.common_15 : R.dimen.common_20);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing, columns));

        // The adapter must exist before onPause and onResume, which call it without a null check.
        adapter = new StickerBaseAdapter<>(getLayoutInflater(), listener);
        if (recommend) {
            adapter.setColumnCount(1);
        }
        adapter.setListener(new BaseViewHolder.ViewHolderCallback() {
            @Override
            public void onFooterAction(int action) {
                // Footer action 2 loads the next page through the cache path without the spinner.
                // Action 1 opens the footer Play link and logs it, and action 3 only logs that the
                // link was shown.
                switch (action) {
                    case 2: {
                        loadStickers("onMoreShow", false, true);
                        break;
                    }
                    case 1: {
                        String lastVisitGpUrl = GooglePlayHelper.getFooterGpLink();
                        GooglePlayHelper.openUrlDefault(getActivity(), lastVisitGpUrl, true);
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
                // Retry repeats the next-page load with its own reason string.
                loadStickers("OnMoreClick", false, true);
            }
        });

        headerView = createTagHeader();
        if (headerView != null) {
            // The header stays hidden until showPreview runs or onDataLoaded receives items.
            headerView.setVisibility(View.GONE);
            adapter.setHeaderView(headerView);
        }

        recyclerView.setAdapter(adapter);
    }

    private void onTagClick(String name, View view) {
        EventLogger.logEvent(getContext(), "StickerList", "Online", "Tag", "Clicked");
        TagStickerActivity.start(getActivity(), name, name, "OnlineSticker");
    }

    /**
     * Rebuilds the list from its sticker items, puts each ad back at the index it had once the
     * first text prompt was taken out, then places at most one prompt. It runs only in mode 1 when
     * UserManager reports a missing info type. Items that are neither stickers nor ads are
     * dropped.
     */
    private void insertAds(List<FeedItem> items) {
        if (mode != 1) {
            return;
        }

        sticker.target.TargetGroup missingInfoType = UserManager.getInstance().getMissingInfoType();
        if (missingInfoType == null) {
            return;
        }

        List<FeedItem> temp = new ArrayList<>(items);
        List<FeedItem> stickers = new ArrayList<>();
        List<FeedItem> ads = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        TextFeedItem prompt = null;
        for (int i = 0; i < temp.size(); i++) {
            FeedItem item = temp.get(i);
            if (item instanceof TextFeedItem) {
                prompt = (TextFeedItem) item;
                break;
            }
        }
        if (prompt != null) {
            temp.remove(prompt);
        }

        // Indices are taken after the prompt is removed, so ad positions refer to the prompt-free
        // list.
        for (int i = 0; i < temp.size(); i++) {
            FeedItem item = temp.get(i);
            if (item instanceof AdItem) {
                indices.add(i);
                ads.add(item);
                continue;
            }
            if (item instanceof StickerItemBase) {
                stickers.add(item);
            }
        }

        List<FeedItem> combinedItems = new ArrayList<>();
        for (int i = 0; i < stickers.size(); i++) {
            FeedItem sticker = stickers.get(i);
            combinedItems.add(sticker);
        }

        // Ads are inserted in ascending index order, so each lands where it was. For example,
        // [S,S,A,S,S,S,A,S] yields six stickers, then A at 2 and A at 6, which restores the
        // sequence.
        Iterator<FeedItem> iterator = ads.iterator();
        for (int i = 0; i < indices.size(); i++) {
            if (iterator.hasNext()) {
                FeedItem advertisement = iterator.next();
                int index = indices.get(i);
                combinedItems.add(index, advertisement);
            }
        }
        // A fresh prompt is created when the list had none.
        if (prompt == null) {
            prompt = new TextFeedItem("sticker");
        }

        // With ads at 2 and 6 in eight items, min(6 + 3, 8) = 8 appends the prompt. With fewer
        // than two ads, the prompt goes at index 10 only when there are more than ten stickers;
        // otherwise no prompt is added.
        if (indices.size() >= 2) {
            combinedItems.add(Math.min(indices.get(1) + 3, combinedItems.size()), prompt);  // three items after the second ad, or at the end
        } else if (stickers.size() > 10) {
            combinedItems.add(10, prompt);
        }

        // The caller's list is rewritten in place, so the caller sees the rebuilt order.
        items.clear();
        items.addAll(combinedItems);
    }

    private void subscribeEvents() {
        // Any earlier subscription is dropped first, so each event is handled once. Code 200
        // scrolls to the top and reloads, and 201 only scrolls.
        unsubscribeEvents();
        eventSubscription = new CompositeDisposable();
        EventBus.getInstance().observe(
                AppEvent.class
        ).subscribe(
                new EventListener<AppEvent>() {
                    @Override
                    public void onEvent(AppEvent event) {
                        if (!visibleToUser) {
                            return;
                        }
                        switch (event.getCode()) {
                            case 200: {
                                scrollToTopAndRefresh();
                                break;
                            }
                            case 201: {
                                recyclerView.smoothScrollToPosition(0);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The disposable is kept in the composite so unsubscribeEvents can end the
                        // subscription.
                        eventSubscription.add(disposable);
                    }
                }
        );
    }

    private void unsubscribeEvents() {
        if (eventSubscription == null) {
            return;
        }

        if (!eventSubscription.isDisposed()) {
            eventSubscription.clear();
            eventSubscription.dispose();
        }

        // The field is nulled so a later subscribeEvents starts from a new composite.
        eventSubscription = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeEvents();

        // Empties the adapter and removes its footer listener, so footer actions stop calling
        // loadStickers.
        if (adapter != null) {
            adapter.clearItems();
            adapter.refresh();
            adapter.setListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.markHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preloads the sdb1 ad, then loads with refreshing on and cache off. LoadTask requests
        // data only when the list is empty and otherwise re-filters what is shown, so stickers
        // downloaded in the meantime disappear.
        AdManager.getInstance().preload(AdConfig.create("sdb1"));
        adapter.markShown();
        loadStickers(adapter.isEmpty() ? "FirstIn" : "onResume", true, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void onPull() {
        // Pull-to-refresh reloads with the spinner and the cache path.
        loadStickers("onPull", true, true);
    }

    /**
     * The argument order here is reason, refreshing, useCache, which differs from the LoadTask
     * constructor's order.
     */
    private void loadStickers(String reason, boolean refreshing, boolean useCache) {
        ThreadUtils.submit(new LoadTask(this, useCache, reason, refreshing), 0, 0);
    }

    /**
     * Stops the spinner and sets footer state 0 for an empty list, or 3 when items remain.
     */
    final void onLoadFailed(String reason, String message) {
        ThreadUtils.submit(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);

                if (adapter.isEmpty()) {
                    adapter.updateFooterState(0);
                } else {
                    adapter.updateFooterState(3);
                }
            }
        }, 0, 0);
    }

    /**
     * Makes the header visible, then fills the adapter with preview items and sets footer state 4
     * only while the adapter is empty, so a preview never replaces loaded data.
     */
    final void showPreview(List<FeedItem> items) {
        ThreadUtils.submit(new UiTask() {
            @Override
            public void execute() {
                Logger.debug("Main.Sticker.Online", "onDataLoadPreview: count=" + items.size());
                if (headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }

                if (adapter == null || !CollectionUtils.isNullOrEmpty(adapter.getItems2())) {
                    return;
                }

                adapter.updateFooterState(4);
                adapter.clearItems();
                adapter.appendItems(items);
                adapter.refresh();
            }
        }, 0, 0);
    }

    final void setRefreshing(String reason, boolean refreshing) {
        ThreadUtils.submit(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(refreshing);
                adapter.updateFooterStateAndNotify(2, true);
            }
        }, 0, 0);
    }

    /**
     * Footer state is 1 when more pages exist and 4 otherwise, and a cleared empty page only
     * refreshes. In every other case, FeedAdHelper.insertFeedAds gets the current list (empty when
     * clearing), the new items and the grid's column count of 3 or 2. The items are then appended
     * to or replace the list, and insertAds runs outside search recommend.
     */
    final void onDataLoaded(String reason, final boolean clear, final boolean hasMore, final List<FeedItem> items) {
        ThreadUtils.submit(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
                adapter.updateFooterState(hasMore ? 1 : 4);

                if (clear && items.isEmpty()) {
                    adapter.refresh();
                    return;
                }

                if (headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }

                final boolean recommend = "portal_search_recommend".equals(source);
                if (recommend) {
                    FeedAdHelper.insertFeedAds("search_online", clear ? Collections.emptyList() : adapter.getItems2(), items, 3);
                } else {
                    FeedAdHelper.insertFeedAds("sticker_online", clear ? Collections.emptyList() : adapter.getItems2(), items, 2);
                }

                if (!clear) {
                    adapter.appendItems(items);
                    if (!recommend) {
                        insertAds(adapter.getItems2());
                    }

                    // Appending refreshes only the new items, while clearing does a full refresh.
                    adapter.refreshItems(items);
                } else {
                    adapter.clearItems();
                    adapter.appendItems(items);
                    if (!recommend) {
                        insertAds(adapter.getItems2());
                    }
                    adapter.refresh();
                }
            }
        }, 0, 0);
    }

    @Override
    public void setChecked(boolean checked) {
        // The host's selection state gates bus events.
        visibleToUser = checked;
    }

    private void scrollToTopAndRefresh() {
        ThreadUtils.submit(new UiTask() {
            @Override
            public void execute() {
                // Scrolling and reloading run together in one submitted task.
                recyclerView.smoothScrollToPosition(0);
                loadStickers("refresh", true, true);
            }
        }, 0, 0);
    }

    private void showReportDialog(final StickerItemBase item) {
        ThreadUtils.submit(new UiTask() {
            private void onCancel(ReportDialog dialog, View v) {
                dialog.dismiss();
                EventLogger.logEvent(getContext(), "StickerList", "Online", "Report", "Cancel");
            }

            @Override
            public void execute() {
                EventLogger.logEvent(getContext(), "StickerList", "Online", "Report", "Show");
                final ReportDialog dialog = new ReportDialog(getActivity());
                dialog.setTitleText(getString(R.string.warning_tip));
                dialog.setMessageText(getString(R.string.report_pack_tip));

                // The dialog cannot be cancelled, so only its two buttons close it.
                dialog.setCancelable(false);
                dialog.setCancelClickListener(v -> onCancel(dialog, v));
                dialog.setConfirmClickListener(v -> onSubmit(dialog, item, v));
                dialog.show();
            }

            private void onSubmit(ReportDialog dialog, StickerItemBase item, View v) {
                dialog.dismiss();
                LocalStickerHelper.reportSticker(item.getId());
                // The cast holds because showReportDialog is called only from reportItem, which
                // passes an OnlineStickerVariantItem.
                adapter.addItemAndRefresh((OnlineStickerVariantItem) item);
                EventLogger.logEvent(getContext(), "StickerList", "Online", "Report", "Submit");
            }
        }, 0, 0);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
