/*
 * Shows a pull-to-refresh list of online sticker packs. loadPacks asks OnlinePackApi for packs,
 * and its callbacks drop reported packs, installed packs and packs by reported authors. showPacks
 * or showPreview then fills OnlinePackAdapter and sets its footer state. Taps on pack rows reach
 * packListener, which opens packs or profiles, toggles likes, shares a WhatsApp link or opens a
 * report dialog. EventBus events scroll or refresh the list only while setChecked has marked the
 * fragment visible, and setSource must come before the view is created because initViews reads
 * source.
 */
package online.tallazo;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import ad.quit.FeedAdHelper;
import app.ads.GooglePlayHelper;
import app.ads.ShareHelper;
import app.ads.UserFollowHelper;
import app.ads.WhatsAppHelper;
import app.analytics.EventLogger;
import app.config.ConfigLoader;
import app.nav.ContentOpener;
import app.sticker.UgcPackHelper;
import app.sticker.api.OnlinePackApi;
import app.sticker.feed.OnlineStickerPackItem;
import app.sticker.feed.SelectableListItem;
import app.sticker.feed.TextFeedItem;
import app.store.Prefs;
import app.util2.CollectionUtils;
import app.util2.DebugUtils;
import app.util2.StringUtils;
import app.util2.ViewUtils;
import link.BookmarkLinkHelper;
import deeplink.DeepLink;
import feed.item.FeedItem;
import app.dialog.ActivityUtils;
import dialog.ReportDialog;
import core.AppContext;
import logging.Logger;
import admanager.AdManager;
import adconfig.AdConfig;
import event.AppEvent;
import event.EventBus;
import event.EventListener;
import app.decoration.ColorItemDecoration;
import callback.OnlineTagCallback;
import rx.disposable.CompositeDisposable;
import rx.disposable.Disposable;
import task.BackgroundTask;
import task.UiTask;
import app.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OnlinePackListFragment extends SelectableListItem {
    static final Integer[] ITEM_TYPES = {2, 107, 4, 8, 7, 109, 108, 9, 6, 1, 0, 3, 110};
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    OnlinePackAdapter adapter;
    TextView reloadButton;
    private AVLoadingIndicatorView loadingView;
    private String source;
    private CompositeDisposable subscriptions;

    /**
     * Selects the list variant: it goes into each API request and its key, labels events as "S"
     * plus mode, and value 2 adds a text item at index 7 after a refresh.
     */
    int mode = 0;

    /**
     * Passed unchanged to OnlinePackApi.loadPackListSimple with each request.
     */
    boolean reverseOrder = false;

    /**
     * Set through setChecked; while false, onEvent drops every EventBus event.
     */
    private boolean visible = false;

    /**
     * Handed to OnlinePackAdapter, which passes it to each pack row it binds, so row taps and row
     * actions land here.
     */
    private final BaseAdapter.ItemClickListener<OnlineStickerPackItem> packListener= new BaseAdapter.ItemClickListener<OnlineStickerPackItem>() {
        @Override
        public void onItemClick(OnlineStickerPackItem item) {
            logItemClick(item.getValue(), "item");
        }

        @Override
        public void onItemAction(int action, OnlineStickerPackItem item) {
            // Actions 2 and 4 go straight to handleAction, 3 opens the report dialog first, 5
            // opens the author profile, and any other code counts as a download tap that opens the
            // pack.
            switch (action) {
                case 2:
                case 4:
                    handleAction(action, item);
                    break;
                case 3:
                    reportPack(item);
                    break;
                case 5:
                    // The profile opens and the click is logged only when the pack has author info
                    // that builds a non-null user; otherwise the tap does nothing.
                    if (item.getValue().getAuthorInfo() != null && item.getValue().getAuthorInfo().buildUser() != null) {
                        ContentOpener.openUserProfile(getActivity(), item.getValue().getAuthorInfo().buildUser(), "PackList");
                        EventLogger.logEvent(getActivity(),"Packs", "Online", "Item", "User", "Click");
                    }
                    break;
                default:
                    logItemClick(item.getValue(), "download");
                    break;
            }
        }

        // Opens the pack before logging. For the search-recommend source the event goes under
        // "Search" with just the click kind; otherwise it goes under "Packs" with portal and
        // author type too.
        private void logItemClick(OnlineStickerPack pack, String action) {
            ContentOpener.openPackObject(getActivity(), pack, source);
            if ("portal_search_recommend".equals(source)) {
                EventLogger.logWithParams(getActivity(), "Search", EventLogger.newParamsBuilder().put("click", action).build(), "PackList", "Item", "Click");
            } else {
                EventLogger.logWithParams(getActivity(), "Packs", EventLogger.newParamsBuilder().put("click", action)
                        .put("portal", source).put("author", pack.getAuthorTypeName())
                        .build(), "Online", "Item", "Click");
            }
        }

        // Long presses are ignored.
        public void onItemLongClick(OnlineStickerPackItem item) {
        }
    };


    /**
     * 移除已举报的包、已安装的包和被举报作者的包
     */
    final void removeReportedPacks(List<FeedItem> items) {
        // Reported ids come from preferences, and installed ids and reported author ids from the
        // helpers below, each read once per call.
        String[] reportIds = Prefs.getInstance().getStringArray("report_pack_ids");
        List<String> reportList = Arrays.asList(reportIds);
        List<FeedItem> removeList = new ArrayList<>();
        // 已安装的包
        List<String> installedPacks = UgcPackHelper.getInstalledPackIds();
        // 已举报的作者
        List<String> reportedUsers = UserFollowHelper.getReportedUserIds();
        for (FeedItem item : items) {
            // Only pack items are filtered, so text items and other feed entries pass through
            // untouched.
            if (!(item instanceof OnlineStickerPackItem) || !(item.getValue() instanceof OnlineStickerPack)) {
                continue;
            }

            OnlineStickerPack pack = (OnlineStickerPack) item.getValue();
            String packId = pack.getIdentifier();
            // This one fixed identifier is never removed, whatever the reported and installed
            // lists hold.
            if (StringUtils.equalsString(packId, "ads_09a6440c-4023-476f-86fc-144826eb5cff")) {
                continue;
            }
            // The pack id is checked first. The author is checked only when its id is non-empty,
            // so a pack without an author id is never dropped by author.
            if (reportList.contains(packId) || installedPacks.contains(packId)) {
                removeList.add(item);
            } else if (pack.getAuthorInfo() != null
                    && !StringUtils.isEmpty(pack.getAuthorInfo().getId())
                    && reportedUsers.contains(pack.getAuthorInfo().getId())) {
                removeList.add(item);
            }
        }
        // Removal waits until after the loop because removing during the for-each would throw
        // ConcurrentModificationException. The list is changed in place, so callers see the result
        // through their own reference.
        items.removeAll(removeList);
    }

    /**
     * Runs from onViewCreated, so the adapter exists from then on; onResume and onPause use it
     * without a null check.
     */
    private void initViews(View v) {
        loadingView = v.findViewById(R.id.avi);
        refreshLayout = v.findViewById(R.id.swipeContainer);
        recyclerView = v.findViewById(R.id.sticker_pack_list);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        ViewUtils.setSwipeColors(refreshLayout);

        // recyclerView
        adapter = new OnlinePackAdapter(getLayoutInflater(), packListener);
        // source is copied into the adapter only here, so it must be set before the view is
        // created.
        adapter.setPortal(this.source);
        // The adapter's hasMore follows debug mode and is never changed by later loads, which
        // report paging through the footer state instead.
        adapter.setHasMore(DebugUtils.isDebugMode());
        // Footer action 1 opens the store link, 2 asks for more packs and 3 only logs that the
        // link was shown; retry also loads without refresh.
        adapter.setListener(new BaseViewHolder.ViewHolderCallback() {
            @Override
            public void onFooterAction(int action) {
                if (action == 1) {
                    GooglePlayHelper.openUrlDefault(getActivity(), GooglePlayHelper.getFooterGpLink(), true);
                    EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "PackList"), "GP");
                } else if (action == 2) {
                    // With refresh false, loadPacks fetches only when the adapter is empty;
                    // otherwise it just re-filters the current items.
                    loadPacks("onMoreShow", false, true);
                } else if (action == 3) {
                    EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "PackList"), "GP", "Show");
                }
            }

            @Override
            public void onRetry() {
                loadPacks("OnMoreClick", false, true);
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // 分割线
        if (!"portal_search_recommend".equals(source)) {
            ColorItemDecoration divider = new ColorItemDecoration(new ColorDrawable(Color.parseColor("#FFE2E2E2")), IoUtils.dp(15.0F), IoUtils.dp(15.0F));
            recyclerView.addItemDecoration(divider);
        }

        // reload
        reloadButton = v.findViewById(R.id.reload_btn);
        reloadButton.setOnClickListener(this::onReloadClick);
        // Both start hidden. The list appears once showPacks or showPreview runs, and the reload
        // button appears only after a failed load that leaves no items.
        reloadButton.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Applies a pack action locally and remotely, then records it with
     * UgcPackHelper.updatePackIds, which runs for every code, including ones the switch ignores.
     */
    private void handleAction(int action, OnlineStickerPackItem packItem) {
        OnlineStickerPack pack = packItem.getValue();
        switch (action) {
            case 2:
                EventLogger.logEvent(getContext(), "Packs", "Online", "Like", "Click");
                // Like state comes from whether the pack id is already in this action's category.
                // The server call is made only for a new like, but the local count changes either
                // way: lCount 10 and not liked gives a call and 11, while liked gives 9 and no
                // call.
                boolean liked = UgcPackHelper.isPackInCategory(pack.getIdentifier(), action);
                if (!liked) {
                    OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                }
                pack.setlCount(liked ? pack.getlCount() - 1 : pack.getlCount() + 1);
                adapter.refreshItem(packItem);
                break;
            case 3:
                // Reporting sends the operation and removes the row from the adapter at once,
                // without waiting for the request.
                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                adapter.removeItem(packItem);
                break;
            case 4:
                EventLogger.logEvent(getContext(), "Packs", "Online", "Share", "Click");
                adapter.refreshItem(packItem);
                pack.setsCount(pack.getsCount() + 1);
                // Link creation runs on a background task, so this case returns before the link is
                // sent.
                createShareLink(pack);
                ShareHelper.recordShareForPack(pack.getIdentifier());
                break;
            default:
                break;
        }
        UgcPackHelper.updatePackIds(pack.getIdentifier(), action);
    }

    private void subscribeEvents() {
        // Disposing any earlier subscription first means repeated calls leave only one listener.
        unsubscribeEvents();
        subscriptions = new CompositeDisposable();
        EventBus.getInstance().ofType(AppEvent.class).subscribe(new EventListener<AppEvent>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Each disposable goes into the composite so that unsubscribeEvents can stop the
                // listener.
                subscriptions.add(disposable);
            }

            @Override
            public void onEvent(AppEvent event) {
                if (!visible) {
                    return;
                }
                // Event type 100 scrolls to the top and reloads with refresh, 101 only scrolls,
                // and other types are ignored.
                switch (event.getType()) {
                    case 100:
                        scrollToTopAndRefresh();
                        break;
                    case 101:
                        recyclerView.smoothScrollToPosition(0);
                        break;
                }
            }
        });
    }

    private void unsubscribeEvents() {
        // Works on a local copy and nulls the field afterwards, so a later subscribeEvents starts
        // from a fresh composite.
        CompositeDisposable subs = subscriptions;
        if (subs == null) {
            return;
        }

        if (!subs.isDisposed()) {
            subs.clear();
            subs.dispose();
        }
        subscriptions = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, longer than the view it acts on.
        subscribeEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeEvents();
        // adapter is null if the view was never created. Otherwise its items are cleared and
        // redrawn and the footer callback is detached.
        if (adapter != null) {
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
        // Each resume calls loadPacks without refresh. An empty list is fetched with the spinner,
        // while a filled one is only pruned of packs installed or reported since.
        loadPacks("FirstIn", true, false);
        adapter.resume();
        // Also asks AdManager to load the ad configured under this key.
        AdManager.getInstance().loadAd(AdConfig.getAdInfo("pdb1"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_pack_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void onPullRefresh() {
        loadPacks("onPull", true, true);
    }

    private void onReloadClick(View v) {
        loadPacks("Reload", true, true);
    }

    /**
     * Every load goes through here: it posts to the UI thread and fetches only when refresh is
     * true or the adapter is empty. The request key is this fragment's hash code plus mode, added
     * as ints before conversion, so hash 1000 and mode 2 give "1002". Results come back through
     * three callbacks, and each reposts to the UI thread.
     */
    private void loadPacks(final String action, final boolean showLoading, final boolean refresh) {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void run() {
                if (refresh || adapter.getItems().isEmpty()) {
                    reloadButton.setVisibility(View.GONE);
                    showLoading(showLoading);
                    OnlinePackApi.loadPackListSimple(String.valueOf(OnlinePackListFragment.this.hashCode() + mode), action, showLoading, refresh, mode, reverseOrder, new OnlineTagCallback<OnlineStickerPack>() {
                        @Override
                        public void onSuccess(boolean refresh, boolean hasMore, List<OnlineStickerPack> results) {
                            ThreadUtils.runUi(new UiTask() {
                                @Override
                                public void run() {
                                    List<FeedItem> items = new ArrayList<>();
                                    List<String> installedIds = UgcPackHelper.getInstalledPackIds();
                                    String[] reported = Prefs.getInstance().getStringArray("report_pack_ids");
                                    for (OnlineStickerPack e : results) {
                                        // Reported and installed packs are skipped here;
                                        // removeReportedPacks below also drops packs by reported
                                        // authors.
                                        if (Arrays.asList(reported).contains(e.getIdentifier()) || installedIds.contains(e.getIdentifier())) {
                                            continue;
                                        }

                                        // In audit builds every kept pack gets the current time as
                                        // its update time.
                                        if(ConfigLoader.getInstance().isAuditBuild()){
                                            e.setUpdateTime(new Date(System.currentTimeMillis()));
                                        }

                                        items.add(new OnlineStickerPackItem(e));
                                    }
                                    removeReportedPacks(items);
                                    if (refresh) {
                                        // The preset pack is added after filtering, so it stays at
                                        // index 0 even if it is installed or reported.
                                        OnlineStickerPack pack = OnlinePackApi.loadPresetPack();
                                        if (pack != null) {

                                            if(ConfigLoader.getInstance().isAuditBuild()){
                                                pack.setUpdateTime(new Date(System.currentTimeMillis()));
                                            }

                                            items.add(0, new OnlineStickerPackItem(pack));
                                        }
                                    }
                                    // Needs more than 7 items: with 10 items the text item lands
                                    // at index 7 and the list grows to 11, and with exactly 7
                                    // nothing is added.
                                    if (mode == 2 && refresh && items.size() > 7) {
                                        items.add(7, new TextFeedItem("pack"));
                                    }
                                    showPacks(action, refresh, hasMore, items);
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onFailure(List<OnlineStickerPack> results, String errMessage) {
                            ThreadUtils.runUi(new UiTask() {
                                @Override
                                public void run() {
                                    // With no results the error state is shown. Otherwise the
                                    // returned packs are shown without any filtering, with hasMore
                                    // false, replacing the list only when showLoading was
                                    // requested.
                                    if (CollectionUtils.isNullOrEmpty(results)) {
                                        showLoadError(action, errMessage);
                                    } else {
                                        List<FeedItem> items = new ArrayList<>();
                                        for (OnlineStickerPack e : results) {
                                            items.add(new OnlineStickerPackItem(e));
                                        }
                                        showPacks(action, showLoading, false, items);
                                    }
                                }
                            }, 0L, 0L);
                        }

                        @Override
                        public void onCache(List<OnlineStickerPack> results) {
                            ThreadUtils.runUi(new UiTask() {
                                @Override
                                public void run() {
                                    // Cached packs are filtered and then passed to showPreview,
                                    // which replaces the whole list.
                                    List<FeedItem> items = new ArrayList<>();
                                    for (OnlineStickerPack e : results) {

                                        if(ConfigLoader.getInstance().isAuditBuild()){
                                            e.setUpdateTime(new Date(System.currentTimeMillis()));
                                        }

                                        items.add(new OnlineStickerPackItem(e));
                                    }
                                    removeReportedPacks(items);
                                    showPreview(items);
                                }
                            }, 0L, 0L);
                        }
                    });

                } else {
                    // No fetch happens here: the adapter's current list is pruned by
                    // removeReportedPacks and then redrawn.
                    removeReportedPacks(adapter.getItems());
                    adapter.refresh();
                }
            }
        }, 0L, 0L);
    }

    /**
     * With no items the reload button appears and the footer goes to state 0. With items the
     * button is hidden and the footer goes to state 3. The event label adds the mode, so mode 2
     * gives "S2".
     */
    final void showLoadError(final String action, final String error) {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void run() {
                loadingView.hide();
                EventLogger.logWithParams(getContext(), "Packs", EventLogger.newParamsBuilder().put("action", action).put("error", error).build(), "Online", "S" + mode, "Failed");
                if (adapter.isEmpty()) {
                    reloadButton.setVisibility(View.VISIBLE);
                    adapter.setFooterState(0);
                } else {
                    reloadButton.setVisibility(View.INVISIBLE);
                    adapter.setFooterState(3);
                }
                refreshLayout.setRefreshing(false);
            }
        }, 0L, 0L);
    }

    /**
     * Replaces the whole list with cached items and sets footer state 4, the same state showPacks
     * uses when no more pages were reported.
     */
    final void showPreview(final List<FeedItem> items) {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void run() {
                Logger.d("Main.Pack.Online", "onDataLoadPreview: count=" + items.size());
                loadingView.hide();
                EventLogger.logWithParams(getContext(), "Packs", EventLogger.newParamsBuilder().put("action", "preview").build(), "Online", "S" + mode, "Succ");
                refreshLayout.setVisibility(View.VISIBLE);
                adapter.setFooterState(4);
                adapter.clearItems();
                adapter.appendItems(items);
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }

    final void showLoading(final boolean showLoading) {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void run() {
                // The pull spinner follows the flag, while the footer is set to state 2 in every
                // case.
                refreshLayout.setRefreshing(showLoading);
                adapter.setFooterState(2);
            }
        }, 0L, 0L);
    }

    /**
     * Last step of a successful load: replace decides whether items replace the list or are
     * appended. An empty replace keeps the current items and only redraws. Feed ads go into items
     * first, using the existing items as context only when appending, under a key chosen by
     * source.
     */
    final void showPacks(final String action, final boolean replace, final boolean hasMore, final List<FeedItem> items) {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void run() {
                Logger.d("Main.Pack.Online", "onDataLoadSucc: count=" + items.size() + "; hadMore=" + hasMore);
                loadingView.hide();
                EventLogger.logWithParams(getContext(), "Packs", EventLogger.newParamsBuilder().put("action", action).build(), "Online", "S" + mode, "Succ");
                refreshLayout.setVisibility(View.VISIBLE);
                // Footer state 1 when the API reported more pages, 4 otherwise.
                adapter.setFooterState(hasMore ? 1 : 4);
                refreshLayout.setRefreshing(false);
                if (replace && items.isEmpty()) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                if ("portal_search_recommend".equals(OnlinePackListFragment.this.source)) {
                    FeedAdHelper.insertFeedAds(
                            "search_online",
                            replace? Collections.emptyList(): adapter.getItems(),
                            items,
                            1);
                } else {
                    FeedAdHelper.insertFeedAds(
                            "pack_online",
                            replace? Collections.emptyList(): adapter.getItems(),
                            items,
                            1);
                }
                // Appending redraws only the new items; replacing clears first and redraws
                // everything.
                if (!replace) {
                    adapter.appendItems(items);
                    adapter.refreshItems(items);
                } else {
                    adapter.clearItems();
                    adapter.appendItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }, 0L, 0L);
    }

    /**
     * Used for event 100; the scroll starts before the reload request.
     */
    private void scrollToTopAndRefresh() {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(0);
                loadPacks("refresh", true, true);
            }
        }, 0L, 0L);
    }

    /**
     * Runs off the UI thread and shows a progress toast first. A non-empty share link of the
     * deep-link kind is sent as is. Otherwise a bookmark link is created and stored on the pack if
     * creation succeeds, and the share link the pack then holds goes to WhatsApp with the pack
     * short id.
     */
    private void createShareLink(OnlineStickerPack pack) {
        ThreadUtils.runTask(new BackgroundTask() {
            @Override
            public void run() {
                showShareProgress(500L, AppContext.getApplication().getResources().getString(R.string.making_link));
                String link = pack.getShareLink();
                if (!TextUtils.isEmpty(link) && DeepLink.INSTANCE.isNlLink(link)) {
                    WhatsAppHelper.sendWhatsAppLinkWithExtras(AppContext.getApplication(),
                            pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
                    showShareResult();
                    return;
                }
                Pair<Boolean, String> result = BookmarkLinkHelper.createLink(
                        BookmarkLinkHelper.BookmarkLinkType.PACK,
                        pack.getIdentifier(),
                        pack.getShortId());
                if (result.first) {
                    // If creation fails, the pack keeps its earlier share link, and that earlier
                    // link is what gets sent.
                    pack.setShareLink(result.second);
                }
                WhatsAppHelper.sendWhatsAppLinkWithExtras(AppContext.getApplication(),
                        pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
                showShareResult();
            }
        }, 0L);
    }

    private void showShareResult() {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void run() {
                // Hides the progress after 500 ms; the toast's cancel action calls this too.
                ActivityUtils.hideProgress(getActivity(), 500L);
            }
        }, 0L, 0L);
    }

    private void showShareProgress(final long delay, final String title) {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void run() {
                // The toast lasts 5000 ms, and its action logs a cancel and hides the progress;
                // any exception thrown by that action is swallowed.
                ActivityUtils.showToastWithAction(getActivity(), title, false,
                        5000L, () -> {
                            try {
                                EventLogger.logEvent(AppContext.getApplication(), "Packs", "Share", "Cancel");
                                showShareResult();
                            } catch (Exception ignored) {
                            }
                        });
            }
        }, 0L, 0L);
    }

    /**
     * initViews reads this for the adapter portal and the divider; click logging and ad keys read
     * it when they run.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Read both when a request is built and again when its results are shown.
     */
    public void setMode(int newMode) {
        mode = newMode;
    }

    /**
     * The dialog is made non-cancelable. Cancel only logs, while submit runs handleAction with
     * action 3, which reports the pack and removes its row.
     */
    public void reportPack(OnlineStickerPackItem item) {
        ThreadUtils.runUi(new UiTask() {
            @Override
            public void run() {
                EventLogger.logEvent(getContext(), "Packs", "Online", "Report", "Show");
                ReportDialog dialog = new ReportDialog(getActivity());
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);
                dialog.setNegativeButton(view -> cancelReport(dialog, view));
                dialog.setPositiveButton(view -> submitReport(dialog, item, view));
                dialog.show();
            }

            private void cancelReport(ReportDialog dialog, View view) {
                dialog.dismiss();
                EventLogger.logEvent(getContext(), "Packs", "Online", "Report", "Cancel");
            }

            private void submitReport(ReportDialog dialog, OnlineStickerPackItem item, View view) {
                dialog.dismiss();
                handleAction(3, item);
                EventLogger.logEvent(getContext(), "Packs", "Online", "Report", "Submit");
            }
        }, 0L, 0L);
    }

    @Override
    public void setChecked(boolean isVisible) {
        // Gates EventBus handling in subscribeEvents.
        visible = isVisible;
    }

}
