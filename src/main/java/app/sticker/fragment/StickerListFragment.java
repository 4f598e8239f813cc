/*
 * Shows a two-column staggered grid of online stickers for one tag, fetched through
 * OnlineStickerApi with the configured page number. Loads start from onResume, pull-to-refresh,
 * the footer's load-more action or a retry. Each load runs as a background task that stops early
 * when the tag is empty or a request is already running, then calls the API. Results are wrapped
 * as feed items and filtered against reported, downloaded and blocked-author ids. showResult then
 * updates the footer on the UI thread and either replaces or appends adapter items. The loading
 * flag couples loadData to showResult, which both API callback paths reach.
 */
package app.sticker.fragment;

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

import dialog.ReportDialog;

import app.ads.GooglePlayHelper;
import app.ads.LocalStickerHelper;
import app.ads.UserFollowHelper;
import app.analytics.EventLogger;
import app.config.AppConfig;
import app.nav.ContentOpener;
import app.sticker.adapter.StickerBaseAdapter;
import app.sticker.api.OnlineStickerApi;
import app.sticker.feed.OnlineStickerVariantItem;
import app.sticker.feed.StickerItemBase;
import app.store.Prefs;
import app.util2.CollectionUtils;
import app.util2.GridSpacingItemDecoration;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import app.util2.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import feed.item.FeedItem;

import logging.Logger;

import core.AppContext;

import callback.OnlineTagCallback;

import task.Task;
import task.UiTask;

import app.feedback.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The tag must be set before the fragment resumes: with an empty tag every load returns before
 * showLoading, so the list stays hidden and the loading view stays up.
 */
public class StickerListFragment extends BaseFragment {
    private final static String TAG = "Tag.Sticker.Fragment";
    private StickerBaseAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView loadingView;
    /**
     * Guards against overlapping requests. It is set only inside loadData and cleared only in
     * showResult, which the error path also calls.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Empty by default, which makes every loadData call return at its first check.
     */
    private String tag = "";
    /**
     * Passed unchanged to every request, load-more ones included; only setPage changes it.
     */
    private int page = 1;

    // Removes reported stickers, already downloaded stickers and stickers whose pack id is in the user list
    private void removeDownloaded(List<FeedItem> list) {
        // Ids the user has reported locally; a sticker reported through the menu lands here and
        // disappears from later loads.
        Set<String> ss = LocalStickerHelper.getReportedStickerIds();
        List<String> dd = new ArrayList<>(Arrays.asList(Prefs.getInstance().getStringArray("OnlineStickersDownloaded")));
        // Matches are collected first and removed after the loop, because removing from the list
        // inside this for-each loop would throw ConcurrentModificationException.
        List<FeedItem> items = new ArrayList<>();
        List<String> users = UserFollowHelper.getReportedUserIds();
        for (FeedItem item : list) {
            if (item instanceof StickerItemBase) {
                // Only items wrapping an OnlineSticker are checked; every other feed item is kept
                // as is.
                if (item.getValue() instanceof OnlineSticker) {
                    StickerItemBase ot = (StickerItemBase) item;
                    if (ss.contains(ot.getId())) {
                        items.add(item);
                    } else if (dd.contains(ot.getId())) {
                        items.add(item);
                    } else if (!StringUtils.isEmpty(ot.getAuthorId()) && users.contains(ot.getAuthorId())) {
                        items.add(item);
                    }
                }
            }
        }

        // A page whose items all match comes back empty, and showResult then treats it like a page
        // with no results.
        list.removeAll(items);
    }

    /**
     * The adapter calls onItemClicked for a tapped item and onItemSelected when an item asks for
     * its menu.
     */
    private StickerBaseAdapter.ItemListener<OnlineStickerVariantItem> listener = new StickerBaseAdapter.ItemListener<OnlineStickerVariantItem>() {
        @Override
        public void onItemClicked(View view, OnlineStickerVariantItem item) {
            ContentOpener.openStickerSimple(AppContext.getContext(), item.getValue().getId(), false, "online");
            EventLogger.logEvent(getActivity(), "STag", "Sticker", "Item", "Click");
        }

        // Returns true for every menu entry, marking the click consumed; only action_report does
        // anything.
        private boolean handleMenuItem(OnlineStickerVariantItem variantItem, MenuItem item) {
            int id = item.getItemId();

            if (id == R.id.action_report) {
                showReportDialog(variantItem);
            }

            return true;
        }

        private void onCancelReport(ReportDialog dialog, View view) {
            dialog.dismiss();
            EventLogger.logEvent(getContext(), "STag", "Sticker", "Report", "Cancel");
        }

        private void onSubmitReport(ReportDialog dialog, StickerItemBase item, View view) {
            dialog.dismiss();
            // Recording the id means removeDownloaded drops this sticker from every later load,
            // even if the adapter still holds it.
            LocalStickerHelper.reportSticker(item.getId());
            adapter.addItemAndRefresh(item);
            EventLogger.logEvent(getContext(), "STag", "Sticker", "Report", "Submit");
        }

        private void showReportDialog(StickerItemBase item) {
            EventLogger.logEvent(getContext(), "STag", "Sticker", "Report", "Show");
            final ReportDialog dialog = new ReportDialog(getActivity());
            dialog.setTitle(getString(R.string.warning_tip));
            dialog.setMessage(getString(R.string.report_pack_tip));
            dialog.setCancelable(false);
            dialog.setNegativeListener(
                    (View view) -> onCancelReport(dialog, view));
            dialog.setPositiveListener((View view) -> onSubmitReport(dialog, item, view));
            dialog.show();
        }

        @Override
        public void onItemSelected(View view, OnlineStickerVariantItem item) {

            PopupMenu popupMenu = ViewUtils.showPopupMenu(view.getContext(), view, R.menu.sticker_detail);
            // When no popup can be built, nothing is logged and no click handler is attached.
            if (popupMenu == null) {
                return;
            }


            EventLogger.logWithParams(getActivity(), "STag",
                    EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(),
                    "Sticker", "Item", "Menu", "Click");

            popupMenu.setOnMenuItemClickListener((menuItem) -> handleMenuItem(item, menuItem));
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is created only in initViews, so it stays null when the view was never
        // created.
        StickerBaseAdapter adapter1 = adapter;
        if (adapter1 != null) {
            adapter1.cancelAdRequests();
        }
    }

    /**
     * input is only a label for the request ("FirstIn", "onPull", "loadMore"). onResume passes
     * firstIn true and forceRefresh false, pull-to-refresh passes both true, and load-more and
     * retry pass both false.
     */
    private void loadData(String input, boolean firstIn, boolean forceRefresh) {
        ThreadUtils.postTask(new Task() {
                                 @Override
                                 public void run() {
                                     if (StringUtils.isEmpty(tag)) {
                                         return;
                                     }
                                     // Skips the automatic load on resume once the adapter already
                                     // has items, so returning to the fragment keeps the current
                                     // list; a pull refresh is never stopped here.
                                     if (firstIn && !forceRefresh && !CollectionUtils.isNullOrEmpty(adapter.getItems2())) {
                                         return;
                                     }
                                     Logger.log(TAG, "loadData: " + tag);
                                     // The flag is claimed only after the cheap early returns, so
                                     // those returns never leave it set and block later loads.
                                     if (!loading.compareAndSet(false, true)) {
                                         return;
                                     }
                                     showLoading();
                                     // The fragment's hash code, as a string, identifies this
                                     // instance's requests to the API.
                                     OnlineStickerApi.loadOnlineStickerList(String.valueOf(StickerListFragment.this.hashCode()), input, 4, tag, null, page, false, firstIn, forceRefresh, new OnlineTagCallback<OnlineSticker>() {
                                         @Override
                                         public void onLoaded(boolean refresh, boolean hasMore, List<OnlineSticker> list) {
                                             // Wrapping and filtering run in another background
                                             // task; only showResult touches views.
                                             ThreadUtils.postTask(new Task() {
                                                 @Override
                                                 public void run() {
                                                     List<FeedItem> items = new ArrayList<>();
                                                     for (OnlineSticker it : list) {
                                                         items.add(new OnlineStickerVariantItem(it));
                                                     }
                                                     removeDownloaded(items);
                                                     showResult(items, refresh);
                                                 }
                                             }, 0);

                                         }

                                         @Override
                                         public void onError(List<OnlineSticker> list, String msg) {

                                             ThreadUtils.postTask(new Task() {
                                                 @Override
                                                 public void run() {
                                                     Logger.log(TAG, msg);
                                                     // An error counts as an empty, non-refresh result:
                                                     // the footer gets state 4, existing items stay, and
                                                     // the loading flag is cleared.
                                                     showResult(new ArrayList<>(), false);
                                                 }
                                             }, 0);

                                         }
                                     });
                                 }
                             }
                , 0);
    }

    /**
     * The pull spinner shows only when the list is empty. With items already shown, only the
     * footer changes, to state 2, so a load-more doesn't cover the grid.
     */
    private void showLoading() {
        ThreadUtils.postUi(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(adapter.getItems2().isEmpty());
                adapter.updateFooterState(2);
            }
        }, 0, 0);

    }

    /**
     * Runs on the UI thread. It reveals the list, hides both loading indicators and releases the
     * loading flag before touching the adapter.
     */
    private void showResult(List<FeedItem> items, boolean refresh) {

        ThreadUtils.postUi(new UiTask() {
            @Override
            public void execute() {
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                // Cleared here rather than in the callbacks, so a new load can begin only after
                // this result has reached the UI.
                loading.set(false);
                // Example: a refresh returning 20 stickers that are all downloaded arrives here as
                // an empty list, so the footer gets 4 and the branch below clears the grid.
                adapter.updateFooterState(items.isEmpty() ? 4 : 1);
                // An empty refresh empties the grid instead of keeping stale items.
                if (refresh && items.isEmpty()) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Non-refresh results are appended after the existing items; a refresh replaces
                // the whole list.
                if (!refresh) {
                    adapter.appendItems(items);
                    adapter.refreshItems(items);
                } else {
                    adapter.clearItems();
                    adapter.appendItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }, 0, 0);

    }

    /**
     * The refresh layout starts hidden and the loading view visible; showResult swaps them on the
     * first result.
     */
    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        refreshLayout.setVisibility(View.GONE);
        loadingView = view.findViewById(R.id.default_loading);

        ViewUtils.setSwipeColors(refreshLayout);
        refreshLayout.setOnRefreshListener(() -> onSwipeRefresh());

        RecyclerView listView = view.findViewById(R.id.content_list);
        adapter = new StickerBaseAdapter(getLayoutInflater(), listener);
        // Two vertical columns; the spacing decoration below is given the same span of 2.
        listView.setLayoutManager(new SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        int itemSpace = ViewUtils.getDimensionSize(R.dimen.common_12);
        listView.addItemDecoration(new GridSpacingItemDecoration(itemSpace, 2));
        adapter.setListener(new BaseViewHolder.ViewHolderCallback() {
            @Override
            public void onRetry() {
                loadData("loadMore", false, false);
            }

            // 1: open the market link, 2: load more, 3: market footer shown
            @Override
            public void onFooterAction(int index) {
                switch (index) {
                    case 1:
                        GooglePlayHelper.openUrlDefault(getActivity(), GooglePlayHelper.getFooterGpLink(), true);
                        EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "STag"), "GP");
                        break;
                    case 3:
                        EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "STag"), "GP", "Show");
                        break;
                    case 2:
                        loadData("loadMore", false, false);
                        break;
                }
            }
        });
        listView.setAdapter(adapter);
        adapter.updateFooterState(1);
        adapter.updateFooterState(2);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }


    private void onSwipeRefresh() {
        loadData("onPull", true, true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, and loadData's firstIn check turns it into a no-op once items are
        // present.
        loadData("FirstIn", true, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    private String badge;

    public void setPage(int page) {
        this.page = page;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The label its tab carries ("New").
     */
    public void setBadge(String badge) {
        this.badge = badge;
    }
}
