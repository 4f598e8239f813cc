/*
 * Shows a user's online stickers in a three-column staggered grid and hides reported stickers and
 * authors. loadStickers queues a LoadStickersTask, which either starts an API request with a
 * StickerLoadCallback or re-filters the current items. Results come back through AddStickersTask
 * or UpdateStickersTask, which call removeFiltered and then showPreview or showResult. Those
 * methods post adapter and refreshLayout updates through ThreadUtils.runOnUi. Both fields are
 * created in setupViews, so onViewCreated must run before onResume, pull-to-refresh or any footer
 * action. The report menu action stores the sticker id through LocalStickerHelper.
 */
package app.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ad.quit.FeedAdHelper;
import app.ads.GooglePlayHelper;
import app.ads.LocalStickerHelper;
import app.ads.UserFollowHelper;
import app.analytics.EventLogger;
import app.config.ConfigLoader;
import app.nav.ContentOpener;
import app.sticker.adapter.StickerBaseAdapter;
import app.sticker.feed.OnlineStickerVariantItem;
import app.sticker.feed.StickerItemBase;
import app.util2.GridSpacingItemDecoration;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import app.util2.ThreadUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import feed.item.FeedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import dialog.ReportDialog;
import logging.Logger;
import core.AppContext;
import task.UiTask;
import app.feedback.BaseFragment;

public class StickerListFragment extends BaseFragment {

    private String sourceKey;
    /**
     * Created in setupViews. Background tasks read and filter its items, so it must exist before
     * any load starts.
     */
    StickerBaseAdapter<OnlineStickerVariantItem> adapter;
    /**
     * Passed to the sticker API as the user whose stickers are listed. It is null when there is no
     * "user_id" argument.
     */
    String userId;
    private int page = 0;

    /**
     * A click opens the sticker detail and logs it. onItemSelected shows a popup menu whose report
     * action opens the report dialog.
     */
    private StickerBaseAdapter.ItemListener<OnlineStickerVariantItem> itemListener = new StickerBaseAdapter.ItemListener<OnlineStickerVariantItem>() {

        @Override
        public void onItemClicked(View view, OnlineStickerVariantItem feed) {
            ContentOpener.openStickerSimple(AppContext.get(), feed.getValue().getId(), false, "user_list");

            HashMap<String, String> map = new HashMap<>();
            map.put("author", feed.getValue().getAuthorTypeName());
            // The click event carries the sticker's author type name as its only parameter.
            EventLogger.logWithParams(getActivity(),"User", map, "Sticker", "Online", "Item", "Click");
        }

        @Override
        public void onItemSelected(View view, OnlineStickerVariantItem feed) {
            PopupMenu popupMenu = ViewUtils.showPopupMenu(view.getContext(), view, R.menu.sticker_detail);
            // Without a menu there is nothing to listen to, so the menu-click event is logged only
            // when the popup exists.
            if (popupMenu == null) {
                return;
            }
            EventLogger.logWithParams(getActivity(),"User",
                    EventLogger.newParamsBuilder().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang())).build(),
                    "Sticker", "Online", "Item", "Menu", "Click");

            popupMenu.setOnMenuItemClickListener(menuItem -> onMenuItemClick(feed, menuItem));
        }

        private boolean onMenuItemClick(OnlineStickerVariantItem item, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.action_report) {
                reportSticker(item);
            }
            // Returns true for every menu item, so clicks other than report are also consumed.
            return true;
        }
    };

    // Drops online stickers whose sticker id or author id has been reported.
    final void removeFiltered(List<FeedItem> items) {
        // Example: reported ids {"7"} and reported authors ["u1"]. Items with id 7, id 8 by u1 and
        // id 9 by u2 leave only id 9.
        Set<String> loadedStickerIds = LocalStickerHelper.getReportedStickerIds();
        List<FeedItem> filtered = new ArrayList<FeedItem>();
        List<String> loadedUserIds = UserFollowHelper.getReportedUserIds();
        for (FeedItem item : items) {
            // Items that are not StickerItemBase, or whose value is not an OnlineSticker, are
            // never removed.
            if (!(item instanceof StickerItemBase) || !(item.getValue() instanceof OnlineSticker)) {
                continue;
            }
            StickerItemBase sticker = (StickerItemBase) item;
            if (loadedStickerIds.contains(sticker.getId())) {
                filtered.add(item);
            } else if (!StringUtils.isEmpty(sticker.getAuthorId()) && loadedUserIds.contains(sticker.getAuthorId())) {
                filtered.add(item);
            }
        }
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is iterated. The caller's list is modified in place.
        items.removeAll(filtered);
    }

    private void readArguments() {
        Bundle args = getArguments();
        // With no arguments, userId and sourceKey both stay null.
        if (args == null) {
            return;
        }
        userId = args.getString("user_id", null);
        sourceKey = args.getString("key", "download");
    }

    private SwipeRefreshLayout refreshLayout;

    private void setupViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ViewUtils.setSwipeColors(refreshLayout);

        RecyclerView stickerList = view.findViewById(R.id.sticker_list);
        // Three vertical staggered columns, which matches the span count of 3 given to the spacing
        // decoration below.
        stickerList.setLayoutManager(new SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        int spacing = ViewUtils.getDimensionSize(R.dimen.common_20);
        stickerList.addItemDecoration(new GridSpacingItemDecoration(spacing, 3));

        adapter = new StickerBaseAdapter<>(getLayoutInflater(), itemListener);
        adapter.setColumnCount(2);
        adapter.setListener(new BaseViewHolder.ViewHolderCallback() {
            @Override
            public void onFooterAction(int footerType) {
                // Footer type 1 opens the store link, type 2 loads the next page, and type 3 only
                // logs that the footer was shown.
                switch (footerType) {
                    case 1: {
                        GooglePlayHelper.openUrlDefault(getActivity(), GooglePlayHelper.getFooterGpLink(), true);
                        EventLogger.logWithParams(getActivity(),"Footer", EventLogger.singleMap("index","StickerList"), "GP");
                        break;
                    }
                    case 2: {
                        // This is an appending load: refreshing false keeps the current items, and
                        // useCache true makes LoadStickersTask always send a request.
                        loadStickers("onMoreShow", false, true);
                        break;
                    }
                    case 3: {
                        EventLogger.logWithParams(getActivity(),"Footer", EventLogger.singleMap("index","StickerList"), "GP", "Show");
                        break;
                    }
                }
            }

            @Override
            public void onRetry() {
                // A retry uses the same appending request as the footer's load-more action.
                loadStickers("OnMoreClick", false, true);
            }
        });
        stickerList.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with markShown in onResume.
        adapter.markHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loaded feed ads reach their rows only while the adapter is marked shown.
        adapter.markShown();
        // Passes refreshing true and useCache false, so LoadStickersTask requests only when the
        // list is empty and otherwise re-filters the shown items.
        loadStickers(adapter.isEmpty() ? "FirstIn" : "onResume", true, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before setupViews, so userId is already set when onResume starts the first load.
        readArguments();
        setupViews(view);
    }

    private void onPullRefresh() {
        // Both flags are true, so a request is always sent and its results replace the list.
        loadStickers("onPull", true, true);
    }

    /**
     * The LoadStickersTask constructor takes useCache before reason, so the arguments are
     * reordered here by name.
     */
    private void loadStickers(String reason, boolean refreshing, boolean useCache) {
        ThreadUtils.runInBackground(new LoadStickersTask(this, useCache, reason, refreshing), 0L);
    }

    final void showPreview(List<FeedItem> items) {
        // Called from a background task, so the adapter update is posted through runOnUi.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                Logger.info("Main.Sticker.Online", "onDataLoadPreview: count=" + items.size());
                // Uses footer state 4, the same state showResult sets when no more pages are
                // expected, and then swaps in the preview items.
                adapter.updateFooterState(4);
                adapter.clearItems();
                adapter.appendItems(items);
                adapter.refresh();
            }
        }, 0L, 0L);
    }

    final void showLoading(String reason, boolean refreshing) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
                adapter.updateFooterState(2);
            }
        }, 0L, 0L);
    }

    final void showResult(String reason, boolean refreshing, boolean mayHasMore, List<FeedItem> items) {
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                // Footer state 1 when the load reports that more may exist, otherwise 4.
                adapter.updateFooterState(mayHasMore ? 1 : 4);

                // An empty refresh clears the list and returns before ad insertion.
                if (refreshing && items.isEmpty()) {
                    adapter.clearItems();
                    adapter.refresh();
                    return;
                }
                // Existing items are passed to the ad placement only when appending. On a refresh
                // they are about to be cleared, so an empty list is passed instead.
                FeedAdHelper.insertFeedAds("sticker_online", refreshing ? Collections.emptyList() : adapter.getItems2(), items, 3);

                if (!refreshing) {
                    adapter.appendItems(items);
                    // When appending, only the new items are refreshed rather than the whole list.
                    adapter.refreshItems(items);
                } else {
                    adapter.clearItems();
                    adapter.appendItems(items);
                    adapter.refresh();
                }
            }
        }, 0L, 0L);
    }

    private void reportSticker(StickerItemBase stickerItem) {
        // Builds a non-cancelable report dialog. Cancel dismisses it and logs. Submit dismisses
        // it, stores the sticker id, calls addItemAndRefresh with the item and logs.
        ThreadUtils.runOnUi(new UiTask() {
            @Override
            public void run() {
                EventLogger.logEvent(getContext(), "StickerList", "Online", "Report", "Show");

                ReportDialog dialog = new ReportDialog(getActivity());
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);

                dialog.setCancelListener(v -> onCancel(dialog, v));
                dialog.setSubmitListener(v -> onSubmit(dialog, stickerItem, v));

                dialog.show();
            }

            private void onCancel(ReportDialog dialog, View v) {
                dialog.dismiss();

                EventLogger.logEvent(getContext(), "StickerList", "Online", "Report", "Cancel");
            }

            private void onSubmit(ReportDialog dialog, StickerItemBase stickerItem, View v) {
                dialog.dismiss();

                // Later resumes and loads run removeFiltered, which reads reported ids through
                // LocalStickerHelper.
                LocalStickerHelper.reportSticker(stickerItem.getId());

                adapter.addItemAndRefresh(stickerItem);

                EventLogger.logEvent(getContext(), "StickerList", "Online", "Report", "Submit");
            }
        }, 0L, 0L);
    }

}
