/*
 * Shows a vertical, pull-to-refresh feed of online sticker packs and handles taps on them. A
 * request goes from requestPacks to LoadPacksTask, OnlinePackApi, PackLoadCallback and then one
 * result task, which calls onLoadSucceeded, onLoadFailed or onPreviewLoaded. Each of these updates
 * the adapter and footer state on the UI thread, and most then post showPlGuide. Views and the
 * adapter are built in onViewCreated, so the onResume request and anything that touches packList
 * assume the view exists. Bus subscriptions live from onCreate to onDestroy, and the guide flags
 * and disposable sets are shared by onResume, showPlGuide and onDestroy.
 */
package app.alnozo;

import rx.disposable.CompositeDisposable;
import rx.disposable.Disposable;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ad.quit.FeedAdHelper;

import app.dialog.ActivityUtils;
import dialog.ReportDialog;

import app.ads.GooglePlayHelper;
import app.ads.UserFollowHelper;
import app.ads.WhatsAppHelper;
import app.analytics.EventLogger;
import app.config.ABTestFlag;
import app.config.ConfigLoader;
import app.databinding.KingKongBannerBinding;
import app.nav.ContentOpener;
import app.sticker.UgcPackHelper;
import app.sticker.adapter.StickerWrapperAdapter;
import app.sticker.api.OnlinePackApi;
import app.sticker.feed.OnlineStickerPackItem;
import app.sticker.feed.SelectableListItem;
import app.sticker.fragment.TagConfigHolder;
import app.store.Prefs;
import app.ui.extensions.FragmentExtensionKt;
import app.util2.DebugUtils;
import app.util2.StringUtils;
import app.util2.ViewUtils;
import app.viewmodel.AdVisibilityViewModel;

import link.BookmarkLinkHelper;

import anim.ViewAnimator;

import deeplink.DeepLink;

import emoji.guide.EmojiMakerGuideDialog;

import feed.item.FeedItem;

import guide.GestureGuide;
import guide.ShowPlGuideEvent;

import packlist.CompactPackListFragment;

import admanager.AdManager;

import adconfig.AdConfig;

import event.AppEvent;
import event.EventBus;
import event.EventListener;

import spotlight.SpotlightListener;

import logging.Logger;

import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.avatar.ui.editor.AvatarEditorActivity;
import com.bratelio.avatar.ui.template.TemplateActivity;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.finder.page.FinderSearchActivity;
import com.bratelio.sticker.moudle.tag.Tag;
import com.bratelio.sticker.moudle.tag.TagPackActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PlConfig;

import core.AppContext;

import task.Task;
import task.UiTask;

import app.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * Rows report their actions through itemClickListener, and row actions that change a pack go
 * through onPackAction.
 */
public class OnlinePackListFragment extends SelectableListItem {
    @Nullable
    private KingKongBannerBinding emojiBanner;
    /**
     * Three-second timer started by onLoadingStateChanged; it is disposed by stopLoadingIndicator
     * or before a new one replaces it.
     */
    @Nullable
    private io.reactivex.rxjava3.disposables.Disposable timeoutDisposable;

    /**
     * Created in onCreate; holds the sticky guide-event subscription and is emptied and disposed
     * by disposeDisposables.
     */
    protected CompositeDisposable disposables;
    /**
     * Holds the AppEvent subscription; subscribeBus disposes any earlier set before it creates
     * this one.
     */
    private CompositeDisposable busDisposables;

    /**
     * Passed to the loader and used in the load log name, so the default 3 is logged as S3.
     */
    int sourceType = 3;
    /**
     * Forwarded unchanged to loadPackListForId on every request.
     */
    boolean useCache = false;
    RecyclerView packList;
    StickerWrapperAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * Written by setChecked; while it is false, bus codes other than 400 are ignored.
     */
    private boolean userVisible = false;
    private boolean loading = false;

    protected boolean guidePending = false;
    /**
     * Set when showPlGuide runs while the fragment is not resumed; onResume then calls showPlGuide
     * again and clears it.
     */
    private boolean guideDeferred = false;
    @Nullable
    private Disposable plGuideDisposable;

    private AdVisibilityViewModel viewModel;

    /**
     * Action types 2, 3 and 4 correspond to like, report (which leads to CMD_DELETE) and share;
     * type 5 opens the author profile, and any other type opens the pack.
     */
    private final BaseAdapter.ItemClickListener<OnlineStickerPackItem> itemClickListener = new BaseAdapter.ItemClickListener<OnlineStickerPackItem>() {
        @Override
        public void onItemAction(int type, OnlineStickerPackItem item) {
            switch (type) {
                case 2: onPackAction(CMD_LIKE, item); break;
                case 3: showReportDialog(item); break;
                case 4: onPackAction(CMD_SHARE, item); break;
                case 5: {
                    OnlineStickerPack pack = item.getValue();
                    // The profile opens only when the pack has author info that builds a user;
                    // otherwise the tap does nothing and no event is logged.
                    if (pack.getAuthorInfo() != null && pack.getAuthorInfo().buildUser() != null) {
                        ContentOpener.openUserProfile(getActivity(), item.getValue().getAuthorInfo().buildUser(), "PackList");
                        EventLogger.logEvent(getActivity(), "Packs", "Online", "Item", "User", "Click");
                    }
                    break;
                }
                default: openPack(item.getValue(), "download");
            }
        }

        @Override
        public void onItemClick(OnlineStickerPackItem item) {
            // Counts pack clicks under the isHasPlClick key before the pack is opened.
            Prefs.getInstance().increase("isHasPlClick");
            Logger.d("Main.Pack.Online", "onItemClicked: isHasPlClick " + Prefs.getInstance().has("isHasPlClick"));
            openPack(item.getValue(), "item");
        }

        public void onItemLongClick(OnlineStickerPackItem item) {

        }

        // Each open goes to the pack page with the source online_list and logs the pack's author
        // type under the for_you portal.
        private void openPack(OnlineStickerPack pack, String label) {
            ContentOpener.openPackObject(getActivity(), pack, "online_list");
            EventLogger.logWithParams(getActivity(), "Packs", EventLogger.newParamsBuilder()
                    .put("portal", "for_you")
                    .put("author", pack.getAuthorTypeName())
                    .build(), "Online", "Item", "Click");
        }
    };

    /**
     * Removes, in place, every pack item whose identifier is in the reported-id pref array or the
     * local blocked list, or whose author id is among the reported users. Items of other types are
     * left untouched. For example, packs A, B and C, where B was reported and C's author was
     * reported, end as just A.
     */
    final void removeReportedPacks(List<FeedItem> items) {
        String[] reportedIds = Prefs.getInstance().getStringArray("report_pack_ids");
        List<FeedItem> toRemove = new ArrayList<>();
        List<String> localReportedIds = UgcPackHelper.getBlockedPackIds();
        List<String> blockedUserIds = UserFollowHelper.getReportedUserIds();
        for (FeedItem item : items) {
            // Anything that is not an OnlineStickerPackItem wrapping an OnlineStickerPack is
            // skipped, so other feed item types stay in the list.
            if (!(item instanceof OnlineStickerPackItem) || !(item.getValue() instanceof OnlineStickerPack)) {
                continue;
            }
            OnlineStickerPack pack = (OnlineStickerPack) item.getValue();
            String identifier = pack.getIdentifier();
            // A pack with this fixed identifier is always kept, whatever the report lists hold.
            if (StringUtils.equalsString(identifier, "ads_09a6440c-4023-476f-86fc-144826eb5cff")) {
                continue;
            }
            if (Arrays.asList(reportedIds).contains(identifier) || localReportedIds.contains(identifier)) {
                toRemove.add(item);
            } else if (pack.getAuthorInfo() != null && !StringUtils.isEmpty(pack.getAuthorInfo().getId())
                    && blockedUserIds.contains(pack.getAuthorInfo().getId())) {
                // packs from blocked authors are hidden as well
                toRemove.add(item);
            }
        }
        // Matches are collected first and removed after the loop, because removing inside the
        // for-each would throw ConcurrentModificationException.
        items.removeAll(toRemove);
    }

    /**
     * Subclass hook. The page name is passed to the loader, and it is null here. It is not the
     * tab's page name (getPageName), which the home tab matches its tab requests against.
     */
    protected String getLoadPageName() {
        return null;
    }

    /**
     * Subclass hook, called in initViews right after the adapter is created and before its UI
     * style and listener are set.
     */
    protected void setupAdapter(StickerWrapperAdapter adapter){}
    /**
     * When a subclass returns true, addHeaderBanner adds no header.
     */
    protected boolean isHeaderHidden() {
        return false;
    }

    /**
     * LoadPacksTask reads this at each request, so a change applies from the next load.
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Builds the report dialog on the UI thread and sets it non-cancelable. Cancel only dismisses
     * it and logs the event, while submit removes the pack through CMD_DELETE.
     */
    public void showReportDialog(OnlineStickerPackItem packItem) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                EventLogger.logEvent(getContext(), "Packs", "Online", "Report", "Show");
                ReportDialog reportDialog = new ReportDialog(getActivity());
                reportDialog.setTitleText(getString(R.string.warning_tip));
                reportDialog.setMessageText(getString(R.string.report_pack_tip));
                reportDialog.setCancelable(false);
                reportDialog.setOnCancelClick(view -> onCancelReport(reportDialog, view));
                reportDialog.setOnSubmitClick(view -> onSubmitReport(reportDialog, packItem, view));
                reportDialog.show();
            }

            private void onCancelReport(ReportDialog reportDialog, View view) {
                reportDialog.dismiss();
                EventLogger.logEvent(getContext(), "Packs", "Online", "Report", "Cancel");
            }

            private void onSubmitReport(ReportDialog reportDialog, OnlineStickerPackItem packItem, View view) {
                reportDialog.dismiss();
                // Submitting sends the report operation and removes the row from the list right
                // away.
                onPackAction(CMD_DELETE, packItem);
                EventLogger.logEvent(getContext(), "Packs", "Online", "Report", "Submit");
            }
        }, 0, 0);
    }

    /**
     * Tries to show the click-here gesture guide on the item just after the first fully visible
     * one: if the first fully visible position is 0, the guide targets item 1. Any failure, such
     * as an index past the end of the list, is caught and only printed.
     */
    void showPlGuide() {
        try {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) packList.getLayoutManager();
            // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible,
            // which makes the target index 0.
            int firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition() + 1;
            Logger.d("Main.Pack.Online", "showPlGuide: Fragment " + isResumed());
            // When the fragment is not resumed, nothing is shown, and guideDeferred makes onResume
            // retry.
            if (!isResumed()) {
                guideDeferred = true;
                Logger.d("Main.Pack.Online", "!isResumed return");
                return;
            }
            boolean isFirstViewNotNull = adapter.getItems().get(firstVisibleItemPosition) != null;
            boolean isFirstItemOnlineItem = adapter.getItems().get(firstVisibleItemPosition) instanceof OnlineStickerPackItem;
            // A config value of -1 means no limit. Otherwise the guide shows only while the stored
            // count is below the value, so a value of 3 allows at most three showings.
            boolean showTimesLimit = ConfigLoader.getInstance().getPlClickHereGuide() == -1 || Prefs.getInstance().getInt("showPlGuideTimes", 0) < ConfigLoader.getInstance().getPlClickHereGuide();
            boolean allConditionMatch = isFirstViewNotNull && isFirstItemOnlineItem && !hasShownGuide && showTimesLimit;
            packList.getChildAt(firstVisibleItemPosition);
            Logger.d("Main.Pack.Online", "show guide condition " +
                    " firstItemNotNull = " + isFirstViewNotNull +
                    " firstIsOnlineItem = " + isFirstItemOnlineItem +
                    " hasShownGuide = " + hasShownGuide +
                    " showTimesLimit = " + showTimesLimit +
                    " allConditionMatch = " + allConditionMatch);
            if (allConditionMatch) {
                // This also disposes the ShowPlGuideEvent subscription and sets disposables to null. The
                // onResume subscriber checks for null before adding to it.
                disposeDisposables();
                Prefs.getInstance().increase("showPlGuideTimes");
                EventLogger.logWithParams(getContext(), "Guide", EventLogger.singleMap("portal", "PackList"), "List", "Show");
                Logger.d("Main.Pack.Online", "showPlGuide: view " + ViewCompat.isLaidOut(mLayoutManager.findViewByPosition(firstVisibleItemPosition)));
                // hasShownGuide is never reset in this class, so one fragment instance shows the
                // guide at most once.
                hasShownGuide = true;
                GestureGuide.INSTANCE.show(getActivity(), mLayoutManager.findViewByPosition(firstVisibleItemPosition), new SpotlightListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismissed() {

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the guide target acts like a normal item click, including the
                        // click counter.
                        itemClickListener.onItemClick((OnlineStickerPackItem) adapter.getItems().get(firstVisibleItemPosition));
                    }
                });
                // This is cleared only after the guide is shown, so a pending request stays
                // pending when the conditions fail.
                guidePending = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores visibility for the bus handler and animates the list in or out only once the view
     * exists; before onViewCreated, only the flag changes.
     */
    @Override
    public void setChecked(boolean userVisible) {
        this.userVisible = userVisible;
        if (packList == null) {
            return;
        }
        if (userVisible) {
            ViewAnimator.show(packList, null);
        } else {
            ViewAnimator.hide(packList, null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_style_pack_list, container, false);
    }

    /**
     * Subscribing here rather than in the view callbacks keeps the bus listener across view
     * recreation until onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subscribeBus();
        disposables = new CompositeDisposable();
    }

    /**
     * Releases the bus subscription, the guide subscriptions and the adapter's items and listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        disposeBusDisposables();
        disposeDisposables();
        if (plGuideDisposable != null) {
            plGuideDisposable.dispose();
            plGuideDisposable = null;
        }
        // adapter is null when the view was never created.
        if (adapter != null) {
            adapter.clearItems();
            adapter.refresh();
            adapter.setListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLoadingIndicator();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden() && isVisible() && isResumed()) {
            EventLogger.logWithParams(getContext(), "PackList", EventLogger.singleMap("site", "foryou"), "Show");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // adapter is created in initViews, so this assumes the view was created.
        adapter.pause();
        GestureGuide.INSTANCE.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A guide attempt skipped while the fragment was paused is replayed before the new request
        // starts.
        if (guideDeferred) {
            showPlGuide();
            guideDeferred = false;
        }
        // A sticky ShowPlGuideEvent only sets guidePending. The event is then removed so it is handled
        // once. A new subscription is made on every resume, replacing the previous one.
        if (plGuideDisposable != null) {
            plGuideDisposable.dispose();
            plGuideDisposable = null;
        }
        EventBus.getDefault().toStickyObservable(ShowPlGuideEvent.class).subscribe(new EventListener<ShowPlGuideEvent>() {
            @Override
            public void onEvent(ShowPlGuideEvent event) {
                Logger.d("Main.Pack.Online", "onNext: showPlGuide + class code " + " " + OnlinePackListFragment.this.hashCode());
                Logger.d("Main.Pack.Online", "onNext: showPlGuide + class code " + " " + OnlinePackListFragment.this.hashCode() + " is Resumed" + isResumed());

                if (!guidePending) {
                    guidePending = true;
                }
                EventBus.getDefault().removeStickyEvent(ShowPlGuideEvent.class);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                plGuideDisposable = disposable;
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }
        });
        // requestPacks passes false as allowCache here. On resume, LoadPacksTask therefore loads
        // only when the list is empty; when items are already shown, it just filters reported
        // packs again and refreshes the adapter.
        requestPacks("FirstIn", true, false);
        adapter.resume();
        AdManager.getInstance().preload(AdConfig.of("pdb1"));
        EventLogger.logWithParams(getContext(), "PackList", EventLogger.singleMap("site", "foryou"), "Show");
    }

    boolean hasShownGuide = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because the ViewModel observer may touch emojiBanner and
        // packList.
        initViews(view);
        bindViewModel();
    }

    private void initViews(View view) {
        loadingIndicator = view.findViewById(R.id.avi);
        swipeRefresh = view.findViewById(R.id.swipeContainer);
        packList = view.findViewById(R.id.sticker_pack_list);

        swipeRefresh.setOnRefreshListener(this::onPull);
        ViewUtils.setSwipeColors(swipeRefresh);

        adapter = new StickerWrapperAdapter(getLayoutInflater(), itemClickListener);
        setupAdapter(adapter);
        // The compact subclass always uses UI style 104. Other lists use the configured style only
        // when config provides one, and otherwise keep the adapter default.
        if (this instanceof CompactPackListFragment) {
            adapter.setUiStyle(104);
        } else {
            PlConfig uiConfig = ConfigLoader.getInstance().getPlUiConfig();
            if (uiConfig != null) {
                adapter.setUiStyle(uiConfig.getUiStyle());
            }
        }
        adapter.setDebug(DebugUtils.isDebugMode());
        // Retry and footer action 2 both fetch the next page with refreshing false and allowCache
        // true. Footer action 1 opens the store footer link, and action 3 only logs.
        adapter.setListener(new BaseViewHolder.ViewHolderCallback() {
            @Override
            public void onRetry() {
                requestPacks("OnMoreClick", false, true);
            }

            @Override
            public void onFooterAction(int action) {
                switch (action) {
                    case 1:
                        GooglePlayHelper.openUrlDefault(getActivity(), GooglePlayHelper.getFooterGpLink(), true);
                        EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "PackList"), "GP");
                        break;
                    case 2:
                        requestPacks("onMoreShow", false, true);
                        break;
                    case 3:
                        EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "PackList"), "GP", "Show");
                        break;
                }
            }
        });
        packList.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);


        packList.setLayoutManager(linearLayoutManager);
        // The list stays invisible until the first successful or preview load shows it; a failure
        // leaves it hidden.
        swipeRefresh.setVisibility(View.INVISIBLE);
        packList.setPadding(0, IoUtils.dp2px(8.0F), 0, 0);
        addHeaderBanner();
    }

    /**
     * Adds at most one header. The emoji maker banner is used when the A/B flag picks variant A
     * and a template id is configured; otherwise the tag header is used when the tag config is
     * enabled.
     */
    private void addHeaderBanner() {
        if (isHeaderHidden()) return;
        String templateId = ConfigLoader.getInstance().getPackEmojiMakerTemplateId();
        if (ABTestFlag.STYLE_PACK_KING_KONG_EMOJI_MAKER_BANNER.isVariantA() &&
                !TextUtils.isEmpty(templateId)) {
            emojiBanner = KingKongBannerBinding.inflate(getLayoutInflater(), packList, false);
            EventLogger.logEvent(AppContext.get(), "EmojiMaker_Banner_Show");
            emojiBanner.getRoot().setOnClickListener(v -> onEmojiMakerBannerClick(templateId, v));
            adapter.addHeader(emojiBanner.getRoot());
        } else if (TagConfigHolder.INSTANCE.getConfig().getEnable()) {
            RecommendHeaderView recommendHeaderView = new RecommendHeaderView(requireContext());
            recommendHeaderView.setOnHeaderTap(this::onTagClick);
            adapter.addHeader(recommendHeaderView);
        }
    }

    /**
     * The ViewModel is scoped to the activity, so other parts of that activity share its visible
     * flag. Observing with the view lifecycle owner stops the callbacks once the view is
     * destroyed.
     */
    private void bindViewModel() {
        ComponentActivity activity = requireActivity();
        viewModel = new ViewModelProvider(activity.getViewModelStore(), activity.getDefaultViewModelProviderFactory())
                .get(AdVisibilityViewModel.class);
        viewModel.getVisible().observe(getViewLifecycleOwner(), this::onLoadingStateChanged);
    }

    private void onEmojiMakerBannerClick(String templateId, View v) {
        HashMap<String, String> logParams = new HashMap<>();
        logParams.put("portal", templateId);
        EventLogger.logWithParams(AppContext.get(), "EmojiMaker_Banner_Click", logParams);
        AvatarEditorActivity.startEmojiEditor(requireContext(), templateId, "EmojiMaker");
    }

    /**
     * Routes a tag tap. Discord opens an external browser view, _FINDER opens search and _Avatar
     * opens templates. Any other tag starting with _ is posted on the bus as event 700000 carrying
     * the tag, and the rest open the tag's pack page. It returns Unit because the header callback
     * is a Kotlin function.
     */
    private Unit onTagClick(Tag tag) {
        // The log portal drops underscores from the tag and capitalizes it through StringUtils.
        String portal = StringUtils.capitalize(tag.getTag().replace("_", ""));
        String action = "Tab";
        EventLogger.logWithParams(getContext(), "Packs",
                EventLogger.newParamsBuilder().put("portal", portal).build(), "Tag", action);

        if (TextUtils.equals(tag.getTag(), "Discord")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/example"));
            startActivity(browserIntent);
            return Unit.INSTANCE;
        }

        if (StringUtils.equalsString("_FINDER", tag.getTag())) {
            FinderSearchActivity.Companion.start(getContext());
            return Unit.INSTANCE;
        }

        if (StringUtils.equalsString("_Avatar", tag.getTag())) {
            TemplateActivity.start(requireContext());
            return Unit.INSTANCE;
        }

        if (StringUtils.startsWith(tag.getTag(), "_")) {
            EventBus.getDefault().post(new AppEvent(700000, tag.getTag()));
        } else {
            TagPackActivity.Companion.start(requireActivity(), tag);
        }
        return Unit.INSTANCE;
    }

    /**
     * Plays the banner animation only the first time the flag turns true while a banner exists.
     * The pref key is written before playing, so later calls return early. The animation stops
     * after three seconds or on the list's first scroll state change, whichever comes first.
     */
    private void onLoadingStateChanged(Boolean visible) {
        if (visible && emojiBanner != null) {
            if (Prefs.getInstance().getBoolean(EmojiMakerGuideDialog.getBannerGuideKey())) return;
            Prefs.getInstance().put(EmojiMakerGuideDialog.getBannerGuideKey(), true);
            emojiBanner.lottieAnimationView.setVisibility(View.VISIBLE);
            emojiBanner.lottieAnimationView.playAnimation();
            // Disposing the old timer first keeps at most one stop timer running.
            if (timeoutDisposable != null) timeoutDisposable.dispose();
            timeoutDisposable = io.reactivex.rxjava3.core.Completable.timer(3L, TimeUnit.SECONDS, io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::stopLoadingIndicator, Throwable::printStackTrace);
            packList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The listener removes itself, so it runs only once.
                    packList.removeOnScrollListener(this);
                    stopLoadingIndicator();
                }
            });
        }
    }

    /**
     * Can run several times, from the timer, a scroll or view destruction; each call disposes the
     * timer and hides the animation again.
     */
    private void stopLoadingIndicator() {
        if (timeoutDisposable != null) timeoutDisposable.dispose();
        if (emojiBanner != null) {
            emojiBanner.lottieAnimationView.cancelAnimation();
            emojiBanner.lottieAnimationView.setVisibility(View.GONE);
        }
    }

    private void onPull() {
        requestPacks("onPull", true, true);
    }

    /**
     * The third argument becomes LoadPacksTask's allowCache. onPull and refreshList pass true and
     * always load, while onResume passes false and loads only into an empty list.
     */
    private void requestPacks(String action, boolean refreshing, boolean preview) {
        LoadPacksTask task = new LoadPacksTask(this, preview, refreshing, action);
        ThreadUtils.runOnUiThread(task, 0, 0);
    }
    //***************************************数据展示****************************************

    final void onLoadFailed(final String action, final String message) {
        // Runs on the UI thread: hides the loader, logs the failure with its action and message,
        // and keeps the current list items.
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                loadingIndicator.hide();
                EventLogger.logWithParams(getContext(), "Packs",
                        EventLogger.newParamsBuilder().put("action", action).put("error", message).build(),
                        "Online", "S" + sourceType, "Failed");
                // Footer 0 is used when nothing is shown, and footer 3 when earlier items remain.
                if (adapter.isEmpty()) {
                    adapter.setFooterState(0);
                } else {
                    adapter.setFooterState(3);
                }
                swipeRefresh.setRefreshing(false);
                // The guide attempt is posted to the list's queue, so it runs after the current
                // update finishes.
                packList.post(OnlinePackListFragment.this::showPlGuide);
            }
        }, 0, 0);
    }

    /**
     * Replaces the whole list with the preview items and sets footer 4; no ads are inserted and no
     * guide is tried.
     */
    final void onPreviewLoaded(final List<FeedItem> items) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                Logger.d("Main.Pack.Online","onDataLoadPreview: count=" + items.size());
                loadingIndicator.hide();
                EventLogger.logWithParams(getContext(), "Packs",
                        EventLogger.newParamsBuilder().put("action", "preview").build(),
                        "Online", "S" + sourceType, "Succ");
                swipeRefresh.setVisibility(View.VISIBLE);
                adapter.setFooterState(4);
                adapter.clearItems();
                adapter.appendItems(items);
                adapter.notifyDataSetChanged();
            }
        }, 0, 0);
    }

    /**
     * Called by LoadPacksTask before a request: matches the swipe spinner to refreshing and puts
     * the footer in state 2.
     */
    final void onRefreshState(final boolean refreshing) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                swipeRefresh.setRefreshing(refreshing);
                adapter.setFooterState(2);
            }
        }, 0, 0);
    }

    /**
     * The footer becomes 1 when more pages exist and 4 otherwise. A refresh replaces the list and
     * a page load appends to it. Ads are inserted into the new items first, and the current list
     * is passed in only when appending.
     */
    final void onLoadSucceeded(final String action, final boolean isRefresh, final boolean hadMore, final List<FeedItem> items) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                Logger.d("Main.Pack.Online","onDataLoadSucc: count=" + items.size() + "; hadMore=" + hadMore);
                loadingIndicator.hide();
                EventLogger.logWithParams(getContext(), "Packs",
                        EventLogger.newParamsBuilder().put("action", action).build(),
                        "Online", "S" + sourceType, "Succ");
                swipeRefresh.setVisibility(View.VISIBLE);
                adapter.setFooterState(hadMore ? 1 : 4);
                swipeRefresh.setRefreshing(false);
                // An empty refresh clears the list instead of keeping stale items.
                if (isRefresh && items.isEmpty()) {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    packList.post(OnlinePackListFragment.this::showPlGuide);
                    return;
                }
                // On refresh, an empty list is passed in place of the existing items, since those
                // are about to be replaced.
                FeedAdHelper.insertFeedAds("pack_online", isRefresh ? Collections.emptyList() : adapter.getItems(), items, 1);
                if (!isRefresh) {
                    adapter.appendItems(items);
                    adapter.insertItemsOrRefresh(items, true);
                    packList.post(OnlinePackListFragment.this::showPlGuide);
                } else {
                    adapter.clearItems();
                    adapter.appendItems(items);
                    adapter.notifyDataSetChanged();
                    packList.post(OnlinePackListFragment.this::showPlGuide);
                }
            }
        }, 0, 0);
    }

    /**
     * Scrolls to the top and starts a full reload with allowCache true, so it loads even when
     * items are shown.
     */
    private void refreshList() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                packList.smoothScrollToPosition(0);
                requestPacks("refresh", true, true);
            }
        }, 0, 0);
    }
    //***************************************消息处理****************************************

    private static final int CMD_LIKE = 2;
    /**
     * The command codes equal the row action types and are also used as the operation code and as
     * the UgcPackHelper category.
     */
    private static final int CMD_DELETE = 3;
    private static final int CMD_SHARE = 4;

    /**
     * Applies a like, report or share to one pack, updating the local row, and finally records the
     * pack id under the action code.
     */
    private void onPackAction(final int action, final OnlineStickerPackItem packItem) {
        final OnlineStickerPack pack = packItem.getValue();
        switch (action) {
            case CMD_LIKE: {
                EventLogger.logEvent(getContext(), "Packs", "Online", "Like", "Click");
                // isLike checks whether the pack id is already stored under the like category. If
                // it is, the count drops and no operation is sent. If it is not, a like is sent
                // and the count rises, so 10 becomes 11.
                boolean isLike = UgcPackHelper.isPackInCategory(pack.getIdentifier(), action);
                if (!isLike) {
                    OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                }
                pack.setlCount(isLike ? pack.getlCount() - 1 : pack.getlCount() + 1);
                adapter.refreshItem(packItem);
                break;
            }
            case CMD_DELETE: {
                // Report sends the operation and removes the row at once.
                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                adapter.removeItem(packItem);
                break;
            }
            case CMD_SHARE: {
                EventLogger.logEvent(getContext(), "Packs", "Online", "Share", "Click");
                adapter.refreshItem(packItem);
                pack.setsCount(pack.getsCount() + 1);
                shareStickerPack(pack);
                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                break;
            }
        }
        // Runs after every action, including an unlike, with the action code as the category.
        UgcPackHelper.updatePackIds(pack.getIdentifier(), action);
    }

    /**
     * Code 400 refreshes the list once the fragment is resumed, even when it is not visible. Codes
     * 100 (refresh) and 101 (scroll to top) act only while userVisible is true, and other codes
     * are ignored.
     */
    private void subscribeBus() {
        disposeBusDisposables();
        busDisposables = new CompositeDisposable();
        EventBus.getDefault().toObservable(AppEvent.class).subscribe(new EventListener<AppEvent>() {
            @Override
            public void onEvent(AppEvent event) {
                switch (event.getCode()) {
                    case 400:
                        FragmentExtensionKt.runWhenResumed(OnlinePackListFragment.this, () -> {
                            refreshList();
                            return Unit.INSTANCE;
                        });
                        break;
                    default:
                        if (!userVisible) {
                            break;
                        }
                        switch (event.getCode()) {
                            case 100:
                                refreshList();
                                break;
                            case 101:
                                packList.smoothScrollToPosition(0);
                                break;
                        }
                        break;
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Added to busDisposables so that disposeBusDisposables ends the subscription.
                busDisposables.add(disposable);
            }

        });
    }

    /**
     * Nulls the field after disposing, so a second call does nothing.
     */
    private void disposeDisposables() {
        if (disposables != null) {
            if (!disposables.isDisposed()) {
                disposables.clear();
                disposables.dispose();
            }
            disposables = null;
        }
    }

    private void disposeBusDisposables() {
        if (busDisposables == null) {
            return;
        }
        if (!busDisposables.isDisposed()) {
            busDisposables.clear();
            busDisposables.dispose();
        }
        busDisposables = null;
    }

    /**
     * Runs on a background thread and first shows a loading dialog. It reuses the pack's share
     * link when that link is non-empty and passes isNlLink, and otherwise creates one. It then
     * sends the link through WhatsApp and dismisses the dialog. If creation fails, whatever share
     * link the pack already had is sent.
     */
    private void shareStickerPack(final OnlineStickerPack pack) {
        Task task = new Task() {
            @Override
            public void run() {
                showShareDialog(500, AppContext.get().getResources().getString(R.string.making_link));
                //先查询已创建
                String shareLink = pack.getShareLink();
                if (!TextUtils.isEmpty(shareLink) && DeepLink.INSTANCE.isNlLink(shareLink)) {
                    WhatsAppHelper.sendWhatsAppLinkWithExtras(AppContext.get(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
                    dismissShareDialog();
                    return;
                }
                Pair<Boolean, String> pair = BookmarkLinkHelper.createLink(BookmarkLinkHelper.BookmarkLinkType.PACK, pack.getIdentifier(), pack.getShortId());
                boolean result = pair.first;
                if (result) {
                    // A created link is stored on the pack, so a later share can reuse it when
                    // isNlLink accepts it.
                    pack.setShareLink(pair.second);
                }
                WhatsAppHelper.sendWhatsAppLinkWithExtras(AppContext.get(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
                dismissShareDialog();
            }
        };
        ThreadUtils.runInBackground(task, 0);
    }

    /**
     * Posts the dismissal to the UI thread, so the background share task can call it.
     */
    private void dismissShareDialog() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                ActivityUtils.dismissLoading(getActivity(), 500);
            }
        }, 0, 0);
    }

    /**
     * Shows the loading dialog on the UI thread; its cancel callback logs the cancel and dismisses
     * the dialog, swallowing any exception.
     */
    private void showShareDialog(final long delayMillis, final String message) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void execute() {
                ActivityUtils.showLoading(getActivity(), message, false, 5000, this::onCancel);
            }

            private void onCancel() {
                try {
                    EventLogger.logEvent(AppContext.get(), "Packs", "Share", "Cancel");
                    dismissShareDialog();
                } catch (Exception ignored) {
                }
            }
        }, 0, 0);
    }
}
