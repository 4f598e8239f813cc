/*
 * Shows one sticker pack's detail page. The page has a staggered grid of sticker previews followed
 * by related packs, a collapsing header, and a row of buttons to download the pack, add it to
 * WhatsApp or Telegram, or try a slot-machine reward. The activity is the view half of a
 * PackDetailPresenter: user actions go to the presenter, and the presenter calls back through the
 * PackDetailView methods, most of which post their work to the UI thread. A single
 * SimulateDownloadDialog, held in downloadDialog, carries each download flow. Its close state
 * decides the notification prompt and the auto-scroll to related packs. onCreate must build the
 * views before the title bar and the new-style relocation, because both read views that initViews
 * finds.
 */
package com.bratelio.sticker.moudle.detail;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.calrolin.user.User;
import com.calrolin.user.UserManager;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.uikit.widget.ITextView;
import com.calrolin.uikit.widget.SnackBarUtils;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.billing.BillingActivity;
import com.bratelio.sticker.moudle.detail.view.PackOperateBtnView;
import com.bratelio.sticker.moudle.detail.view.PackOperateHeaderView;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadHelper;
import com.bratelio.sticker.moudle.make.noti.NotificationPermissionRequester;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.stickers.detail.vm.NoWaterAdViewModel;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ProgressBtn;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.dialog.ActivityUtils;
import dialog.ReportDialog;
import limit.DailyLimit;
import titlebar.TitleBar;
import core.AppContext;
import feed.item.FeedItem;
import deeplink.DeepLink;
import dn.LocalStickerPack;
import dn.LocalSticker;
import app.analytics.DownloadTracker;
import app.analytics.EventLogger;
import hq.RewardDialog;
import adhelper.AdRenderer;
import ik.ViewVisibilityUtil;
import jq.PresenterActivity;
import logging.Logger;
import app.nav.ContentOpener;
import app.packdetail.PackDetailPresenter;
import app.packdetail.PackDetailView;
import app.status.StepChain;
import app.status.ViewTransition;
import app.status.ui.PrepareLoadingSendStatus;
import app.status.ui.SuccessStatus;
import app.store.Prefs;
import app.sticker.api.OnlinePackApi;
import app.sticker.dialog.StickerActionDialog;
import app.ui.decoration.PageStack;
import app.sticker.detail2.DownloadRequest;
import app.config.ABTestFlag;
import app.config.ConfigLoader;
import task.Task;
import task.UiTask;
import packdetail.PackDetailAdapter;
import slotmachine.help.SlotMachineDialogFragment;
import app.packdetail2.PackDetailReporter;
import vp.AdLifecycleHelper;
import ads.AdWrapper;
import app.sticker.dialogs.PackDetailShareDialog;

import app.ads.PageChangeAd;
import app.ads.PhotoCropLauncher;
import app.ads.ShareFeatureCheck;
import app.ads.WhatsAppHelper;

import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.ImagePickerHelper;
import app.util2.LocaleUtils;
import app.util2.RatioFormatter;
import app.util2.SpacingItemDecoration;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import app.databinding.RelatedPackHeaderBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.sticker.feed.HeaderItem;
import app.sticker.feed.StickerItemBase;

public class StylePackDetailsActivity extends PresenterActivity<PackDetailPresenter> implements PackDetailView {

    /**
     * Static, so it is shared by every live instance: onCreate adds one and onDestroy removes one.
     * Once three or more pages are open, the close icon appears.
     */
    private static int openCount = 0;
    /**
     * Static holder for the identifier and online pack of the last previewed pack, written in
     * openPreview and read through getPendingPair. It outlives this activity, and the last write
     * wins.
     */
    private static Pair<String, Object> pendingPair;
    private final int defaultSpan = 1;
    /**
     * Column count from remote config, read once per instance. It drives the grid layout, the
     * row-height maths and the extra spacing decoration used only for three columns.
     */
    private final int spanCount;
    private final NotificationPermissionRequester notificationRequester;
    /**
     * A/B flag fixed at construction. When true, the header is hidden, the buttons and ad are
     * moved to the new containers, the app-bar fade is not installed, the title shows at once, and
     * long sticker lists start collapsed behind see-more.
     */
    private final boolean newStyleEnabled;
    public ActivityResultLauncher<Intent> resultLauncher;
    private ITextView titleText;
    /**
     * The one download dialog of this page. While it is non-null, showDownloadDialog returns
     * without creating another. The close and see-more callbacks set it back to null so the next
     * download builds a fresh one.
     */
    @Nullable
    private SimulateDownloadDialog downloadDialog;
    private RecyclerView recyclerView;
    private PackOperateBtnView btnView;
    private RelatedPackHeaderBinding headerBinding;
    private ViewGroup adContainer;
    private FrameLayout adPlaceholder;
    private AVLoadingIndicatorView adLoading;
    private AdWrapper adWrapper;
    private PackOperateHeaderView headerView;
    private PackDetailViewModel viewModel;
    private boolean japanLocale;
    private StickerPreviewAdapter adapter;
    private PackDetailAdapter packAdapter;
    private CustomTitleBar titleBar;
    private ProgressBtn downloadProgress;
    /**
     * Volatile because setLoading can be reached from UI tasks posted by presenter callbacks.
     */
    private volatile boolean loading = false;
    private AppBarLayout appBarLayout;
    /**
     * Makes the see-more setup in showPackInfo happen only on its first call; later sticker
     * updates leave the collapse state alone.
     */
    private boolean listUpdated;
    /**
     * Set by each button handler before the dialog is created, so the dialog shows the matching
     * action; showDownloadDialog falls back to DOWNLOAD when it is still null.
     */
    private SimulateDownloadDialog.DownloadAction downloadAction;
    private View seeMoreView;
    /**
     * Computed in updateButtons; when both are false, the menu icon does nothing.
     */
    private boolean showBlock = false, showDelete = false;
    private final rx.disposable.CompositeDisposable disposables = new rx.disposable.CompositeDisposable();
    /**
     * Holds the one-second delay subscriptions from startDownload; onDestroy clears it so a
     * pending delay cannot reach the dialog of a finished page.
     */
    private final CompositeDisposable downloadDelays = new CompositeDisposable();
    /**
     * rowHeight is set in showPackInfo and scrollOffset adds up every dy of the list;
     * scrollToNextRow uses both to compute how far to scroll.
     */
    private int rowHeight = 0, itemSpacing = 0, scrollOffset = 0;
    /**
     * Filled once after the first layout by measureAppBar. While start or end is still zero,
     * onAppBarOffsetChanged ignores offsets.
     */
    private int appBarStartY = 0, appBarEndY = 0, appBarRange = 0;
    private String portal;
    private NoWaterAdViewModel noWaterAdViewModel;
    private boolean pendingNotification;
    /**
     * Last online flag reported by updateButtons, used to show or hide the active button of new
     * download dialogs; it stays true until the first report.
     */
    private boolean onlineAvailable = true;
    private ImagePickerHelper imagePicker;

    /**
     * Stored once as fields, so every showOnlinePack passes the same callback instances to the
     * button view.
     */
    private final Function0<Unit> onDownload = this::onDownloadPressed;
    private final Function0<Unit> onDownloadWithAd = this::onDownloadWithAdPressed;
    private final Function0<Unit> onAddWa = this::onAddWaPressed;
    private final Function0<Unit> onSlotMachine = this::onSlotMachinePressed;
    private final Function0<Unit> onAddTelegram = this::onAddTelegramPressed;

    {
        // The instance initializer runs before onCreate, which matters for
        // registerForActivityResult: AndroidX requires the launcher to be registered before the
        // activity reaches STARTED.
        notificationRequester = new NotificationPermissionRequester(this, "AddPack");
        resultLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                this::onRegisteredResult);
        // Config and A/B values are read at construction, so later config changes do not affect an
        // open page.
        spanCount = ConfigLoader.getInstance().getPdColumnCount();
        newStyleEnabled = ABTestFlag.PD_STYLE.isVariantA();
    }

    /**
     * Runs on a background thread via showShareMenu. If the stored link is empty or not a
     * recognised deep link, a "making link" message appears and the view model resolves a new one.
     * The share operation is reported for any pack with an identifier, even if no link results.
     * The share dialog opens on the UI thread only when a link exists, and it is given the pack
     * itself.
     */
    private void sharePackLink() {
        OnlineStickerPack pack = presenter().getOnlinePack();
        if (pack == null) {
            return;
        }
        String shareLink = viewModel.getShareLink();
        if (StringUtils.isEmpty(shareLink) || !DeepLink.INSTANCE.isNlLink(shareLink)) {
            showMessage(500L, AppContext.get().getResources().getString(R.string.making_link));
            shareLink = viewModel.resolveShareLink();
        }
        if (!StringUtils.isEmpty(pack.getIdentifier())) {
            OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.SHARE);
        }
        ActivityUtils.dismissLoading(this, 500L);
        if (StringUtils.isEmpty(shareLink)) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> openShareDialog(pack));
    }

    /**
     * Closing after a SUCCESS state marks the notification prompt as pending and schedules the
     * scroll to related packs. The reference is then dropped so the next download starts a new
     * dialog, and the pending prompt is shown once and reset.
     */
    private Unit onDownloadDialogClosed() {
        if (downloadDialog != null && downloadDialog.getState() == SimulateDownloadDialog.DialogState.SUCCESS) {
            pendingNotification = true;
            scheduleScroll();
        }
        downloadDialog = null;
        if (pendingNotification) {
            pendingNotification = false;
            notificationRequester.checkAndShowCustomAlertInAdd(this);
        }
        return Unit.INSTANCE;
    }

    /**
     * A retry always asks for load type 1, not rewarded, whatever type the first attempt used.
     */
    private Unit onDownloadRetry() {
        EventLogger.logEvent(getActivity(), "PackDetail", "Dlg", "Retry", "Download");
        var request = new DownloadRequest(1, false);
        presenter().startPackLoad(null, request);
        return Unit.INSTANCE;
    }

    /**
     * Drops the dialog reference so a later download creates a new one, then scrolls past the
     * stickers to the related packs.
     */
    private Unit onDownloadSeeMore() {
        HashMap<String, String> params = new HashMap<>();
        params.put("portal", "FwDown_succDLG");
        EventLogger.logWithParams(getActivity(), "PackDetail", params,
                "Dlg", "Seemore", "Click");
        downloadDialog = null;
        scheduleScroll();
        return Unit.INSTANCE;
    }

    private Unit onDeleteClicked() {
        presenter().deletePack();
        return Unit.INSTANCE;
    }

    private Unit onReportClicked() {
        ((PackDetailPresenter) presenter()).openReportPage();
        return Unit.INSTANCE;
    }

    /**
     * Records the pack as reported, then leaves the page unless the activity context is already
     * invalid.
     */
    private Unit onBlockClicked() {
        ((PackDetailPresenter) presenter()).recordReportedPack();
        if (!ViewUtils.isContextInvalid(this)) {
            finish();
        }
        return Unit.INSTANCE;
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing StyleActivity in the task are
     * finished, so this returns to that screen instead of stacking a new one.
     */
    private void openStyleActivity() {
        Intent intent = new Intent(this, StyleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens the full preview for a tapped thumbnail. The pack URIs, minus bundled "res:/"
     * placeholders, become the swipe list. The entry equal to the tapped URI is the starting item;
     * if none matches, the first URI is used. Example: [res:/a, x/1, x/2] with x/2 tapped gives
     * list [x/1, x/2] starting at x/2. An empty URI list throws at get(0); the catch below logs it
     * and nothing opens.
     */
    private void openPreview(String previewUri) {
        if (TextUtils.isEmpty(previewUri)) {
            return;
        }
        try {
            if (presenter().isNotified()) {
                EventLogger.logEvent(AppContext.get(), "Noti",
                        "Pack", "Detail",
                        "Sticker", "Preview");
            }
            var uris = new ArrayList<String>();
            var packUris = ((PackDetailPresenter) presenter()).getPackUris();
            String defaultUri = packUris.get(0).toString();
            for (Uri uri : packUris) {
                if (!StringUtils.startsWith(uri.toString(), "res:/")) {
                    uris.add(uri.toString());
                }
                if (StringUtils.equalsString(previewUri, uri.toString())) {
                    defaultUri = uri.toString();
                }
            }
            OnlineStickerPack onlineStickerPack = presenter().getOnlinePack();
            // For a local pack with no online copy, animated is false and the hd and anim values
            // sent to the preview are -1.
            boolean animated = onlineStickerPack != null && onlineStickerPack.getAnim() == 1;
            int hd = onlineStickerPack != null ? onlineStickerPack.getIsHD() : -1;
            int anim = onlineStickerPack != null ? onlineStickerPack.getAnim() : -1;
            String ralreLin = null;
            if (onlineStickerPack != null) {
                Pair<String, Object> pair = new Pair<>(
                        onlineStickerPack.getIdentifier(), onlineStickerPack);
                // Published through the static getPendingPair before launching, so the pair is in
                // place when the next screen starts.
                pendingPair = pair;
                ralreLin = onlineStickerPack.getRalreLin();
            }
            StickerPreviewActivity.launchPreviewFull(this, onlineStickerPack != null ?
                            onlineStickerPack.getIdentifier() : "",
                    viewModel.getTelegramName(),
                    defaultUri, uris, new ArrayList<>(((PackDetailPresenter) presenter()).getTags()),
                    onlineStickerPack != null, animated, "PackDetail", hd, anim, ralreLin);
        } catch (Exception e) {
            Logger.i("StylePackDetails", e.getMessage());
        }
    }

    /**
     * Only in new style: hides the collapsing header and re-parents the button row and ad layout
     * into the new-style containers. Each view is removed from its old parent first, because
     * addView throws IllegalStateException for a view that still has a parent. btnView keeps
     * pointing at the same moved view.
     */
    private void relocateNewStyleViews() {
        if (!newStyleEnabled) {
            return;
        }
        var header = findViewById(R.id.pack_header);
        var btnLayout = findViewById(R.id.pack_btn_layout);
        var adLayout = findViewById(R.id.ad_layout);

        header.setVisibility(View.GONE);

        var btnContainer = (FrameLayout) findViewById(R.id.pack_new_style_btn_container);
        var adContainer = (FrameLayout) findViewById(R.id.pack_new_style_ad_container);
        ((ViewGroup) btnLayout.getParent()).removeView(btnLayout);
        btnContainer.addView(btnLayout);
        ((ViewGroup) adLayout.getParent()).removeView(adLayout);
        adContainer.addView(adLayout);
    }

    /**
     * Replaces the title bar's left panel with a custom layout holding back, title and close. The
     * title starts transparent; the app-bar fade, or updateTitlePadding in new style, makes it
     * visible. Close is shown only when isFrequentUser is true. The padding update is posted
     * because the icon widths are zero before layout.
     */
    private void setupLeftMenu(CustomTitleBar titleBar, View menuView, View shareView) {
        LinearLayout leftMenuPanel = titleBar.findViewById(R.id.left_menu_pannel);
        leftMenuPanel.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        View leftMenuView = inflater.inflate(
                R.layout.sticker_detail_titlebar_left, leftMenuPanel, false);
        AppCompatImageView backIcon = leftMenuView.findViewById(R.id.back);
        backIcon.setOnClickListener(this::onBackClick);
        titleText = leftMenuView.findViewById(com.appsflyer.R.id.title);
        titleText.setAlpha(0);
        titleText.post(() -> {
            updateTitlePadding(menuView);
        });
        ImageView iconClose = leftMenuView.findViewById(R.id.close);
        iconClose.setVisibility(isFrequentUser() ? View.VISIBLE : View.GONE);
        iconClose.setOnClickListener(this::onCloseClick);
        leftMenuPanel.addView(leftMenuView);
    }

    /**
     * Builds and shows the single download dialog. The ad tag and subtitle are set only when an
     * online pack exists. Close, retry and make-more are wired to this activity's callbacks.
     */
    private void showDownloadDialog() {
        if (downloadDialog != null) {
            return;
        }
        if (downloadAction == null) {
            downloadAction = SimulateDownloadDialog.DownloadAction.DOWNLOAD;
        }
        Logger.i("StylePackDetails", "showDownloadDlg page hashcode = " + hashCode());
        downloadDialog = SimulateDownloadDialog.Companion.create(
                SimulateDownloadDialog.ItemType.STYLE, downloadAction);
        downloadDialog.setActiveButtonVisible(onlineAvailable);
        OnlineStickerPack pack = presenter().getOnlinePack();
        if (pack != null) {
            downloadDialog.setAdTag(pack.getTelegramName());
        }
        downloadDialog.setOnCloseListener(this::onDownloadDialogClosed);
        downloadDialog.setOnRetryListener(this::onDownloadRetry);
        downloadDialog.setOnMakeMoreListener(this::onDownloadSeeMore);
        downloadDialog.setPayload(presenter().getOnlinePack());
        if (pack != null) {
            downloadDialog.setSubtitle(pack.getShortId());
        }
        downloadDialog.show(getSupportFragmentManager(), "simulate_dialog");
    }

    /**
     * The flags come from the last updateButtons call; with neither set, no dialog is built.
     */
    private void showMenuDialog() {
        if (!showBlock && !showDelete) {
            return;
        }
        var menuDialog = StickerActionDialog.Companion.newInstance(showDelete, false, showBlock, showBlock);
        menuDialog.setOnDeleteClick(this::onDeleteClicked);
        menuDialog.setOnReportClick(this::onReportClicked);
        menuDialog.setOnBlockClick(this::onBlockClicked);
        menuDialog.show(getSupportFragmentManager(), "menu");
    }

    /**
     * Makes sure a dialog is showing, then counts toward the daily limit only for type 0, the
     * plain download button. The single tick of the interval runs onDownloadResult on the main
     * thread.
     */
    @SuppressLint("CheckResult")
    private void startDownload(int downloadType) {
        if (downloadDialog == null) {
            showDownloadDialog();
        }
        if (downloadType == 0) {
            DailyLimit.Download.increase();
        }
        // Shows the simulated progress for one second before the real download starts
        downloadDelays.add(Observable.interval(1L, TimeUnit.SECONDS).take(1L).onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    onDownloadResult(downloadType, time);
                }));
    }

    /**
     * The ad view model is scoped to this activity, and its ad-closed callback leads to a type-1
     * download. It is tagged with this instance's hashCode, the same value onCreate registers with
     * PageStack.
     */
    private void initAdViewModel() {
        noWaterAdViewModel = new ViewModelProvider(this).get(NoWaterAdViewModel.class);
        noWaterAdViewModel.setOnAdClosed(this::onDownloadFromAd);
        AdLifecycleHelper.bindAdClosed(this, noWaterAdViewModel);
        AdLifecycleHelper.bindAdLoaded(this, noWaterAdViewModel);
        AdLifecycleHelper.bindProgress(this, noWaterAdViewModel);
        getLifecycle().addObserver(noWaterAdViewModel);
        noWaterAdViewModel.setCurrentCode(hashCode());
    }

    /**
     * Two icon items are added: the share icon opens the share menu and the three-dot icon opens
     * the action dialog. The share item is added before the menu item. Their views are handed to
     * setupLeftMenu so it can size the title margin.
     */
    private void initTitleBar() {
        TitleBar.Item shareIcon = new TitleBar.IconItem(this, R.drawable.menu_icon);
        shareIcon.setOnClickListener(this::onMenuClick);
        View menuView = shareIcon.getView();
        TitleBar.Item searchIcon = new TitleBar.IconItem(this, R.drawable.icon_detail_share);
        searchIcon.setOnClickListener(this::onShareMenuClick);
        View shareView = searchIcon.getView();
        var titleBarConfig = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener(this::onTitleBackClick).addItem(searchIcon).addItem(shareIcon)
                .setBackIcon(R.drawable.thin_back).setShowBack(true).build();
        titleBar.setConfig(titleBarConfig);
        titleBar.setTitle("");
        setupLeftMenu(titleBar, menuView, shareView);
    }

    /**
     * Finds the views and builds the list. The sticker previews come first and the related packs
     * (online header plus local view) follow in one ConcatAdapter. measureAppBar is posted to the
     * root so it runs after the first layout, when screen positions are real. The fade listener is
     * attached only in the old style.
     */
    private void initViews() {
        titleBar = findViewById(R.id.main_title);
        headerView = findViewById(R.id.pack_header);
        findViewById(R.id.root).post(this::measureAppBar);
        btnView = findViewById(R.id.pack_btn_layout);
        appBarLayout = findViewById(R.id.app_bar_layout);
        if (!newStyleEnabled) {
            appBarLayout.addOnOffsetChangedListener(this::onAppBarOffsetChanged);
        }
        StaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = findViewById(R.id.sticker_list);
        recyclerView.setLayoutManager(layoutManager);
        Logger.i("StylePackDetails", "initView: mRecyclerView inited");

        headerBinding = RelatedPackHeaderBinding.inflate(getLayoutInflater(), recyclerView, false);
        var margin = (FrameLayout.LayoutParams) headerBinding.relatedTitle.getLayoutParams();
        margin.setMargins(IoUtils.dpToPx(15), 0, IoUtils.dpToPx(15), IoUtils.dpToPx(6));
        headerBinding.relatedTitle.setLayoutParams(margin);
        headerBinding.relatedTitle.setVisibility(View.GONE);
        packAdapter = new PackDetailAdapter(getLayoutInflater());
        packAdapter.setOnlinePackClickListener(this::onRelatedPackClick);
        packAdapter.setLocalPackClickListener(this::onRelatedPackSelected);
        packAdapter.setOnlineView(headerBinding.getRoot());
        packAdapter.setLocalView(new FrameLayout(this));

        // The extra spacing decoration is only used with three columns; showPackInfo uses the
        // matching 3dp spacing in its row-height formula for that case.
        if (spanCount == 3) {
            int decoration = getResources().getDimensionPixelSize(R.dimen.common_3);
            recyclerView.addItemDecoration(new SpacingItemDecoration(decoration, spanCount));
        }
        adapter = new StickerPreviewAdapter<>(getLayoutInflater(), new StickerPreviewAdapter.OnPackActionListener<FeedItem>() {
            @Override
            public void onStickerClick(View view, FeedItem item) {
                // Sticker items open the full preview at their thumbnail. Taps on the avatar or
                // author view treat the item as a HeaderItem and open its author's profile.
                if (item instanceof StickerItemBase) {
                    String uriString = ((StickerItemBase) item).getThumbUrl();
                    EventLogger.logEvent(getActivity(), "PackDetail",
                            "ImgItem", "Click");
                    openPreview(uriString);
                }
                if (view.getId() == R.id.user_avatar || view.getId() == R.id.author) {
                    User user = ((HeaderItem) item).getPack().getAuthorInfo().buildUser();
                    ContentOpener.openUserProfile(StylePackDetailsActivity.this, user, "PackDetail");
                    EventLogger.logEvent(StylePackDetailsActivity.this, "Packs",
                            "Online", "Item", "User", "Click");
                }
            }

            @Override
            public void onNoWaterClick() {
                // Guarded so a tap arriving after the activity is gone does nothing.
                if(getActivity() == null){
                    return;
                }
                presenter().openReportPage();
            }

            @Override
            public void onDownloadClick() {

            }

            @Override
            public void onAddClick() {
                EventLogger.logEvent(getActivity(), "PackDetail",
                        "CreateItem", "Click");
                StickerGalleryActivity.startGallery(StylePackDetailsActivity.this);
            }

            @Override
            public void onShareClick(int groupIndex) {
                ((PackDetailPresenter) presenter()).sharePack(groupIndex);
                EventLogger.logWithParams(getActivity(), "PackDetail",
                        EventLogger.newParamsBuilder().put("pos",
                                "share group btn").build(), "Share", "Click");
            }

            @Override
            public void onSendClick() {

            }

            @Override
            public void onReportClick() {

            }

            @Override
            public void onRatingSubmit(int rating) {

            }
        });
        seeMoreView = getLayoutInflater().inflate(R.layout.view_pack_see_more, recyclerView, false);
        seeMoreView.setVisibility(View.GONE);
        seeMoreView.setOnClickListener(this::onSeeMoreClick);
        // The see-more view is the header of the sticker adapter and stays hidden until
        // showPackInfo decides the list should be collapsed.
        adapter.setHeaderView(seeMoreView);
        recyclerView.setAdapter(new ConcatAdapter(adapter, packAdapter));
        resetUploadState();
        resetDownloadState();
        adContainer = findViewById(R.id.adView);
        adPlaceholder = findViewById(R.id.ad_placeholder);
        adLoading = findViewById(R.id.ad_loading);
        // The bottom padding covers the navigation bar plus 50dp, so the last row can scroll clear
        // of it.
        recyclerView.setPadding(IoUtils.dpToPx(3), 0, IoUtils.dpToPx(3),
                IoUtils.getNavBarHeight(AppContext.get()) + IoUtils.dpToPx(50));
        // Keys are distinct layout positions of related-pack holders seen at the first visible
        // position; the map makes repeat sightings count once.
        Map<Integer, Integer> seenItems = new HashMap<>();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Running total of vertical scroll since creation; scrollToNextRow subtracts it so
                // its target is measured from the top of the list.
                scrollOffset += dy;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Reports the related section once more than three of its items were seen
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.i("Scrolled", "dx = " + dx);
                // After the threshold is crossed, the next scroll event removes this listener, so
                // the Related Show event is logged once per page.
                if (seenItems.size() > 3) {
                    StylePackDetailsActivity.this.recyclerView.removeOnScrollListener(this);
                    return;
                }
                try {
                    int[] positionArray = layoutManager.findFirstVisibleItemPositions(null);
                    int firstVisibleItemPosition = positionArray[0];
                    Logger.i("ScrollPosition", "position = " + firstVisibleItemPosition);
                    // Only the holder at the first span's first visible position is checked, so a
                    // related pack counts once it reaches the top edge. Example: positions 12, 12,
                    // 14, 15, 16 give sizes 1, 1, 2, 3, 4, and the event fires at 16.
                    if (recyclerView.findViewHolderForLayoutPosition(firstVisibleItemPosition) instanceof PackDetailAdapter.StickerViewHolder) {
                        seenItems.put(firstVisibleItemPosition, firstVisibleItemPosition);
                        if (seenItems.size() > 3) {
                            EventLogger.logEvent(getActivity(), "PackDetail",
                                    "Related", "Show");
                            Logger.i("ScrollCollect", "满足采集条件了");
                        }
                    }
                } catch (Exception e) {
                    Logger.e("StylePackDetails", e);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Runs after layout through post, when the icons have real widths. It reserves their width
     * plus 15dp on the right so a long title does not run under them. In new style there is no
     * app-bar fade, so the title becomes opaque here. Errors are only logged.
     */
    private void updateTitlePadding(View menuView) {
        try {
            int menuWidth = menuView.getWidth();
            int shareWidth = menuView.getWidth();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            params.rightMargin = menuWidth + shareWidth + IoUtils.dpToPx(15);
            titleText.setLayoutParams(params);
            titleText.requestLayout();
            if (newStyleEnabled) {
                titleText.setAlpha(1);
            }
        } catch (Throwable e) {
            Logger.i("StylePackDetails", "set padding error = " + e);
        }
    }

    /**
     * Logs how many detail pages are open, then returns to StyleActivity, clearing the pages above
     * it.
     */
    private void onCloseClick(View view) {
        EventLogger.logWithParams(this, "PackDetail", EventLogger.newParamsBuilder()
                .put("open_times", "" + openCount).build(), "Close");
        openStyleActivity();
    }

    /**
     * Runs one second after startDownload. If the dialog was closed during that second, the
     * reference is null and no load starts. The footer tag depends on the type: 1 gives FwDown, 0
     * Down, 2 BMDown, and any other, such as the slot type 3, gives UNDown. The load is then
     * started with no explicit pack.
     */
    private void onDownloadResult(int downloadType, Long aLong) throws Exception {
        if (downloadDialog == null) {
            return;
        }

        if (downloadType == 1) {
            downloadDialog.setFooterText("FwDown_succDlg");
        } else if (downloadType == 0) {
            downloadDialog.setFooterText("Down_succDlg");
        } else if (downloadType == 2) {
            downloadDialog.setFooterText("BMDown_succDlg");
        } else {
            downloadDialog.setFooterText("UNDown_succDlg");
        }
        var request = new DownloadRequest(downloadType, false);
        presenter().startPackLoad(null, request);

    }

    /**
     * Called when the no-watermark ad closes, so an unlocked ad always leads to the ad-download
     * type 1.
     */
    private Unit onDownloadFromAd() {
        Logger.i("StylePackDetails", "OnDownload " + hashCode());
        startDownload(1);
        return Unit.INSTANCE;
    }

    /**
     * Routes each related-list state to the pack adapter. WhatsApp packs and online packs replace
     * their sections and show the related title only when the list is non-empty. Mutable packs
     * update previews without touching the title. Any other state is ignored.
     */
    private void onPackListStateChanged(PackListState state) {
        if (state instanceof PackListState.WaPacksState) {
            var waState = (PackListState.WaPacksState) state;
            packAdapter.replaceLocalPacks(waState.getWaPacks());
            headerBinding.relatedTitle.setVisibility(!CollectionUtils.isNullOrEmpty(waState.getWaPacks()) ? View.VISIBLE : View.GONE);
        } else if (state instanceof PackListState.MutablePacksState) {
            var mState = (PackListState.MutablePacksState) state;
            packAdapter.setPreviewPacks(mState.getPacks());
        } else if (state instanceof PackListState.PacksState) {
            var aState = (PackListState.PacksState) state;
            packAdapter.replaceAlnoZo(aState.getPacks());
            headerBinding.relatedTitle.setVisibility(!CollectionUtils.isNullOrEmpty(aState.getPacks()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs on the UI thread after the presenter's data callback. It leaves the page when neither
     * an online nor a local pack exists. Otherwise it hands both to the view model, observes the
     * related-pack state and starts loading it.
     */
    private void loadPacksIfNeeded() {
        if (ViewUtils.isContextInvalid(this) || viewModel == null) {
            return;
        }
        OnlineStickerPack pack = presenter().getOnlinePack();
        StickerPack stickerPack = presenter().getLocalPack();
        if (pack == null && stickerPack == null) {
            finish();
            return;
        }
        viewModel.setOnlinePack(pack);
        viewModel.setStickerPack(stickerPack);
        viewModel.getRelatedLiveData().observe(this, this::onPackListStateChanged);
        viewModel.loadRelatedPacks();
    }

    private void onShareMenuClick(View view) {
        EventLogger.logEvent(AppContext.get(), "PackDetail",
                "Share", "Menu", "Click");
        showShareMenu();
    }

    private Unit onRelatedPackSelected(LocalStickerPack localStickerPack) {
        EventLogger.logEvent(getActivity(), "PackDetail",
                "Related", "Select");
        importWaPack(localStickerPack);
        return Unit.INSTANCE;
    }

    /**
     * Fast repeated taps are ignored. Expanding hides see-more, since isShowAll is then true.
     */
    private void onSeeMoreClick(View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        adapter.setShowAll(true);
        seeMoreView.setVisibility(adapter.isShowAll() ? View.GONE : View.VISIBLE);
    }

    /**
     * startY is the header's screen top minus the title bar height, and endY adds the header
     * height, so the range equals that height. Example: header top 400px, title bar 150px, height
     * 300px give start 250, end 550, range 300.
     */
    private void measureAppBar() {
        int[] positions = new int[2];
        headerView.getViewBinding().headerContent.getLocationOnScreen(positions);
        int y = positions[1];
        int height = headerView.getViewBinding().headerContent.getHeight();
        appBarStartY = y - titleBar.getHeight();
        appBarEndY = appBarStartY + height;
        appBarRange = appBarEndY - appBarStartY;
        Logger.i("StylePackDetails", "appbar滑动距离 startY = " + appBarStartY + " endY = " + appBarEndY);
    }

    /**
     * Cross-fades header and title as the app bar collapses. Offsets up to startY keep the header
     * fully shown; offsets from endY on show only the title. In between, alpha is (offset - start)
     * / range: with start 250 and range 300, an offset of 400 gives title 0.5 and header 0.5.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Logger.i("StylePackDetails", "appbar滑动距离= " + verticalOffset);
        int offset = Math.abs(verticalOffset);
        if (appBarStartY == 0 || appBarEndY == 0) {
            Logger.i("StylePackDetails", "appbar滑动距离  startScrollY或endScrollY = 0 ");
            return;
        }
        if (offset <= appBarStartY) {
            titleText.setAlpha(0.0f);
            headerView.getViewBinding().headerContent.setAlpha(1f);
        } else if (offset >= appBarEndY) {
            titleText.setAlpha(1.0f);
            headerView.getViewBinding().headerContent.setAlpha(0.0f);
        } else {
            Logger.i("StylePackDetails", "appbar滑动距离 需要正常地去改变title alpha");
            try {
                int distance = offset - appBarStartY;
                float alphaRatio = RatioFormatter.instance.divide(distance, appBarRange);
                titleText.setAlpha(alphaRatio);
                headerView.getViewBinding().headerContent.setAlpha(1 - alphaRatio);
            } catch (Throwable e) {
                Logger.i("StylePackDetails", "appbar滑动距离 error = " + e);
            }
        }
    }

    private Unit onRelatedPackClick(OnlineStickerPack onlineStickerPack) {
        EventLogger.logWithParams(getActivity(), "PackDetail", EventLogger.newParamsBuilder()
                .put("author", onlineStickerPack.getAuthorTypeName()).build(), "Related", "Select");
        ContentOpener.openPackObject(this, onlineStickerPack, "related");
        return Unit.INSTANCE;
    }

    /**
     * A result code of 222 from an activity started through resultLauncher closes this page as
     * well.
     */
    private void onRegisteredResult(ActivityResult r) {
        if (r.getResultCode() == 222) {
            finish();
        }
    }

    /**
     * The daily limit is checked before anything starts; the counter itself is increased in
     * startDownload for type 0.
     */
    private Unit onDownloadPressed() {
        downloadAction = SimulateDownloadDialog.DownloadAction.DOWNLOAD;
        if (DailyLimit.Download.isReached()) {
            ToastUtils.showLongToast(this, R.string.today_download_limit);
            return Unit.INSTANCE;
        }
        DownloadTracker.track(getActivity(), "PackDetail", "Download");
        startDownload(0);
        return Unit.INSTANCE;
    }

    /**
     * Without an earned reward, the locked flow starts and the download waits for the ad-closed
     * callback (onDownloadFromAd). With a reward, type 1 starts at once.
     */
    private Unit onDownloadWithAdPressed() {
        downloadAction = SimulateDownloadDialog.DownloadAction.DOWNLOAD;
        logDownloadClick(true);
        if (!noWaterAdViewModel.isRewarded()) {
            noWaterAdViewModel.onNoWaterLocked();
            return Unit.INSTANCE;
        }
        startDownload(1);
        return Unit.INSTANCE;
    }

    /**
     * Copies the presenter's waitAction into pendingAction before the download runs, so the
     * presenter can finish the WhatsApp add afterwards. The download runs on a background thread.
     */
    private Unit onAddWaPressed() {
        downloadAction = SimulateDownloadDialog.DownloadAction.ADD_WA;
        DownloadTracker.track(getActivity(), "PackDetail", "AddWA");
        ((PackDetailPresenter) presenter()).pendingAction = ((PackDetailPresenter) presenter()).waitAction;
        ThreadUtils.runInBackground(this::startDownloadPack);
        return Unit.INSTANCE;
    }

    /**
     * Result of the slot machine: loads the given pack as type 3, passing the reward flag. The
     * reward click is reported only when rewarded. Any exception, such as a pack without a sticker
     * list while logging its size, is swallowed and nothing starts.
     */
    private Unit onSlotResult(OnlineStickerPack pack, Boolean reward) {
        if (pack == null) {
            return Unit.INSTANCE;
        }
        try {
            Logger.i("StylePackDetails", "slot download start size = " + pack.getStickers().size());
            var request = new DownloadRequest(3, reward);
            presenter().startPackLoad(pack, request);
            if (reward) {
                PackDetailReporter.instance.reportDownloadClick();
            }
        } catch (Exception e) {

        }
        return Unit.INSTANCE;
    }

    /**
     * The slot machine is offered only for online packs; local packs get no dialog.
     */
    private Unit onSlotMachinePressed() {
        OnlineStickerPack onlineStickerPack = presenter().getOnlinePack();
        if (onlineStickerPack != null) {
            SlotMachineDialogFragment dialog = SlotMachineDialogFragment.Companion.newInstance("pdd1");
            dialog.setResultListener(this::onSlotResult);
            dialog.showPack(getSupportFragmentManager(), onlineStickerPack);
        }
        return Unit.INSTANCE;
    }

    /**
     * Step function for the preparing status. It returns TRUE in every case. An invalid context
     * returns before any work. On finish, the online pack is recorded among the user's downloads
     * and the step is told it finished, which lets the chain move on. onError does nothing, so the
     * step stays where it is.
     */
    private Boolean onAddTelegramStep(String tgName, ViewTransition step, File file) {
        HashMap<String, String> params = new HashMap<>();
        params.put("portal", "Add");
        EventLogger.logWithParams(getActivity(), "PackDetail",
                params, "Dlg", "Show", "Doing");
        if (ViewUtils.isContextInvalid(this)) {
            return Boolean.TRUE;
        }
        ShareFeatureCheck.checkAndRun(this, tgName, new ShareFeatureCheck.Callback() {
            @Override
            public void onFinish() {
                OnlineStickerPack onlineStickerPack = presenter().getOnlinePack();
                if (onlineStickerPack != null) {
                    MineDownloadHelper.INSTANCE.insertPack(onlineStickerPack);
                }
                step.notifyFinished();
            }

            @Override
            public void onError() {

            }
        });
        return Boolean.TRUE;
    }

    private Unit onAddSeeMoreClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("portal", "Add");
        EventLogger.logWithParams(getActivity(), "PackDetail",
                params, "Dlg", "Seemore", "Click");
        scheduleScroll();
        return Unit.INSTANCE;
    }

    /**
     * Needs the Telegram app and a non-empty Telegram pack name; otherwise a toast explains why
     * and nothing opens. The Add event with the count is logged only when the stored add count is
     * exactly 1.
     */
    private Unit onAddTelegramPressed() {
        if (!ShareFeatureCheck.isInstalled()) {
            ToastUtils.showShortToastRes(this, R.string.add_to_telegram_no_install);
            return Unit.INSTANCE;
        }
        String tgName = viewModel.getTelegramName();
        if (TextUtils.isEmpty(tgName)) {
            ToastUtils.showShortToastRes(this, R.string.add_to_telegram_add_failed);
            return Unit.INSTANCE;
        }
        DownloadTracker.track(getActivity(), "PackDetail", "AddTG");
        int count = Prefs.getInstance().getInt("pack_add_count");
        if(count == 1){
            EventLogger.logEvent(getActivity(), "PackDetail", "Add", String.valueOf(count));
        }
        Function2<ViewTransition, File, Boolean> stepFunction = (s, file) -> onAddTelegramStep(tgName, s, file);
        Function1<View, Unit> seeMoreFunction = this::onAddSeeMoreClick;
        String[] hints = getResources().getStringArray(R.array.pack_connecting_hint_download);
        String connectingHint = "";
        // The hint array may be shorter than two entries; in that case the connecting hint is the
        // empty string.
        if (hints.length >= 2) {
            connectingHint = hints[1];
        }
        StepChain.create("pdd1")
                .add(PrepareLoadingSendStatus.create
                        (getString(R.string.preparing_pack),
                                connectingHint, null, null, stepFunction))
                .add(SuccessStatus.create(null,
                        getString(R.string.download_pack_warning), seeMoreFunction))
                .setListener(new StepChain.Listener() {
                    @Override
                    public void onStepSelected(@Nullable ViewTransition lastStep) {
                        // When the chain settles on its success step, the list scrolls to related
                        // packs and the notification prompt is offered.
                        if (lastStep instanceof SuccessStatus) {
                            scheduleScroll();
                            notificationRequester.checkAndShowCustomAlertInAdd(StylePackDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onStepChanged(@NonNull ViewTransition previousStep, @NonNull ViewTransition currentStep) {
                        if (currentStep instanceof SuccessStatus) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("portal", "Add");
                            EventLogger.logWithParams(
                                    getActivity(), "PackDetail",
                                    params, "Dlg", "Show", "Result");
                        }
                    }
                }).show(getSupportFragmentManager());
        HashMap<String, String> params = new HashMap<>();
        params.put("portal", "Add");
        EventLogger.logWithParams(getActivity(), "PackDetail",
                params, "Dlg", "Show");
        return Unit.INSTANCE;
    }

    /**
     * Scrolls just past the sticker grid. rows is the display count divided by columns, rounded
     * up. Old style adds 190dp for the header, and a visible see-more view adds its height.
     * Example: 10 stickers in 3 columns give 4 rows; with rowHeight 357px that is 1428px, and if
     * scrollOffset is 400 the list scrolls by 1028px.
     */
    private void scrollToNextRow() {
        int packSize = adapter.getDisplayCount();
        int remainder = packSize % spanCount;
        int rows = packSize / spanCount;
        if (remainder > 0) {
            rows += 1;
        }
        int verticalScrollY = rowHeight * rows;
        if (!newStyleEnabled) {
            verticalScrollY += IoUtils.dpToPx(190);
        }
        if (seeMoreView.getVisibility() == View.VISIBLE) {
            verticalScrollY += seeMoreView.getHeight();
        }
        Logger.i("StylePackDetails", "total scroll y = " + verticalScrollY + " column count = " + rows +
                " currentV" + recyclerView.computeVerticalScrollOffset());
        // The programmatic scroll is wrapped in a non-touch nested scroll, so nested-scrolling
        // parents such as the app bar can follow it.
        recyclerView.startNestedScroll(View.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        recyclerView.smoothScrollBy(0, verticalScrollY - scrollOffset);
        recyclerView.stopNestedScroll();
    }

    /**
     * Returns without showing anything when the page is already finishing or destroyed.
     */
    private void openShareDialog(OnlineStickerPack onlineStickerPack) {
        if (ViewUtils.isContextInvalid(this)){
            return;
        }
        var dialog = PackDetailShareDialog.Companion.newInstance(
                PackDetailShareDialog.Style.PACK);
        dialog.setPack(onlineStickerPack);
        dialog.show(getSupportFragmentManager(), "Share");
    }

    @Override
    public void showOnlinePack(OnlineStickerPack onlineStickerPack) {
        // A local pack has no online copy: the title, like the header and buttons, stays as it is.
        if (onlineStickerPack != null) {
            titleText.setText(onlineStickerPack.getName());
        }
        headerView.setHeaderData(onlineStickerPack);
        // The five stored callbacks are passed in the order bindPack expects: Telegram, download,
        // WhatsApp, download with ad, slot machine.
        btnView.bindPack(onlineStickerPack, onAddTelegram,
                onDownload, onAddWa, onDownloadWithAd,onSlotMachine);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both the crop helper and the WhatsApp helper along with its
        // request code.
        PhotoCropLauncher.cropImage(this, imagePicker, requestCode, data);
        WhatsAppHelper.onWaActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details_style);
        japanLocale = LocaleUtils.isJapanLocale();
        ShareFeatureCheck.init();
        PageStack.register(hashCode());
        initAdViewModel();
        setPageName("PackDetail");
        statusBar.setTintColor(R.color.transparent);
        // initViews must come before initTitleBar, which uses titleBar, and before
        // relocateNewStyleViews, which moves the views it found.
        initViews();
        initTitleBar();
        relocateNewStyleViews();
        openCount += 1;
        Intent intent = getIntent();
        viewModel = new ViewModelProvider(this).get(PackDetailViewModel.class);
        // Saved state is restored first, then the intent's portal is applied on top of it.
        viewModel.restoreState(savedInstanceState);
        if (intent != null) {
            portal = intent.getStringExtra("trans_pack_portal");
            ((PackDetailPresenter) presenter()).setSource(portal);
            viewModel.setPortal(intent.getStringExtra("trans_pack_portal"));
        }
        if (intent != null && intent.hasExtra("TRANS_OBJ_PRE_LOCAL_ID")) {
            String query = intent.getStringExtra("TRANS_OBJ_PRE_LOCAL_ID");
            viewModel.setQuery(query);
        }
        // The data callback is registered before initData, so a load that finishes quickly still
        // reaches loadPacksIfNeeded.
        initPackDataListener();
        presenter().initData("trans_pack_data");
        PageChangeAd.preloadPageChangeAd();
        presenter().loadBannerAd();
        viewModel.recheckWaAppStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PageStack.unregister();
        // Cancels any pending one-second download delay so it cannot fire after destruction.
        downloadDelays.clear();
        openCount -= 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens show here. Related packs
        // reported meanwhile are hidden from the list.
        presenter().reloadPack();
        presenter().loadPack();
        if (packAdapter != null) {
            packAdapter.hideReportedPacks();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the view model write its share-link and query state so restoreState in onCreate can
        // read it back.
        viewModel.saveState(outState);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Releases the last banner ad kept by showAddDialog and resets its container.
        AdRenderer.release(adWrapper);
        ViewVisibilityUtil.reset(adContainer);
        disposables.clear();
    }

    /**
     * Turns a WhatsApp pack into a StickerPack and opens it on a new style page. It needs at least
     * three stickers and no null entries; otherwise one toast appears and nothing opens. The
     * identifier is "wa_" plus a hash of the local identifier joined with the user id, so the same
     * pack and user always map to the same id. Animation is judged from the first sticker's file.
     */
    private void importWaPack(LocalStickerPack localStickerPack) {
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                if (CollectionUtils.isNullOrEmpty(localStickerPack.getStickers()) ||
                        localStickerPack.getStickers().size() < 3) {
                    ToastUtils.showShortToast(AppContext.get(),
                            "sticker count less then 3 or pack stickers not found");
                    return;
                }
                for (LocalSticker localSticker : localStickerPack.getStickers()) {
                    if (localSticker == null) {
                        ToastUtils.showShortToast(AppContext.get(),
                                "sticker count less then 3 or pack stickers not found");
                        return;
                    }
                }
                String identifier = "wa_" + IoUtils.hash(localStickerPack.getIdentifier() + UserManager.getInstance().getUserId());
                ArrayList<Sticker> stickers = new ArrayList<>();
                for (LocalSticker localSticker : localStickerPack.getStickers()) {
                    Sticker sticker = new Sticker(localSticker.getUri(), new ArrayList<>());
                    // Each sticker keeps its source file path in its extras under "src_path".
                    sticker.getExtras().putExtra("src_path", localSticker.getPath());
                    stickers.add(sticker);
                }
                StickerPack stickerPack = new StickerPack(localStickerPack.getName(), "", stickers);
                stickerPack.setIdentifier(identifier);
                stickerPack.setPublisher(localStickerPack.getPublisher());
                stickerPack.setAnimatedStickerPack(BitmapUtils.isAnimated(localStickerPack.getStickers().get(0).getPath()));
                stickerPack.getExtras().putExtra("from", "wa");
                ContentOpener.openStylePack(StylePackDetailsActivity.this, stickerPack, localStickerPack.getIdentifier(), "wa_pack_list");
            }
        }, 0L);
    }

    /**
     * Clears the loading flag and resets the progress button when one is set; the upload reset
     * below does the same.
     */
    private void resetDownloadState() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                setLoading(false);
                if (downloadProgress == null) {
                    return;
                }
                downloadProgress.reset();
            }
        }, 0L, 0L);
    }

    private void resetUploadState() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                setLoading(false);
                if (downloadProgress == null) {
                    return;
                }
                downloadProgress.reset();
            }
        }, 0L, 0L);
    }

    private void showShareMenu() {
        // Link resolution in sharePackLink may take time, so it runs off the UI thread.
        ThreadUtils.runInBackground(this::sharePackLink);
    }

    private void logDownloadClick(boolean adClick) {
        EventLogger.logEvent(this, "PackDetail", adClick ? "Fwdown"
                : "Download", "Click");
    }

    /**
     * Returns whatever openPreview last stored, possibly from an earlier page, or null if no
     * online preview has opened yet.
     */
    public static Pair<String, Object> getPendingPair() {
        return pendingPair;
    }

    private void initPackDataListener() {
        presenter().bindCallback(this::onPackDownloaded);
    }

    private boolean isFrequentUser() {
        // True once three detail pages are open at the same time, counted by openCount.
        return openCount >= 3;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPackDownloaded() {
        // Hops to the UI thread, because loadPacksIfNeeded touches views and LiveData.observe must
        // be called on the main thread.
        ThreadUtils.runOnUiThread(this::loadPacksIfNeeded);
    }

    private void onMenuClick(View view) {
        showMenuDialog();
    }

    private void onTitleBackClick(View view) {
        finish();
    }

    private void scheduleScroll() {
        // Posted so the scroll runs after any pending layout, when row heights and see-more
        // visibility are current.
        recyclerView.post(this::scrollToNextRow);
    }

    private void startDownloadPack() {
        presenter().downloadPack();
    }

    /**
     * Offers a reward dialog. Reward loads a rewarded video, and billing opens the purchase
     * screen. Each choice dismisses the dialog and logs which one was picked.
     */
    @Override
    public void showLoading() {
        ThreadUtils.runOnUiThread(new UiTask() {

            private void onCloseClick(RewardDialog rewardDialog, View view) {
                EventLogger.logEvent(getActivity(), "PackDetail", "RewardDlg", "Close");
                rewardDialog.dismiss();
            }

            private void onRewardClick(RewardDialog rewardDialog, View view) {
                presenter().loadRewardVideo();
                rewardDialog.dismiss();
                EventLogger.logEvent(getActivity(), "PackDetail", "RewardDlg", "Reward");
            }

            private void onBillingClick(RewardDialog rewardDialog, View view) {
                rewardDialog.dismiss();
                EventLogger.logEvent(getActivity(), "PackDetail", "RewardDlg", "Billing");
                BillingActivity.start(getActivity());
            }

            @Override
            public void run() {
                RewardDialog rewardDialog = new RewardDialog(getActivity());
                rewardDialog.setCloseClick(view -> onCloseClick(rewardDialog, view));
                rewardDialog.setRewardClick(view -> onRewardClick(rewardDialog, view));
                rewardDialog.setBillingClick(view -> onBillingClick(rewardDialog, view));
                rewardDialog.show();
                EventLogger.logEvent(getActivity(), "PackDetail", "RewardDlg", "Show");
            }

        }, 0L, 0L);
    }

    /**
     * Button state reported by the presenter. When a dialog is showing, its active button follows
     * the downloaded flag or the added flag, depending on the WhatsApp-to-download setting.
     */
    @Override
    public void updateButtons(boolean adAdded, boolean adOnline, boolean adDownload, boolean adUpload, boolean adFavorite, boolean adSynced, int adLocalPackCount, boolean showCountDownDlg) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.i("StylePackDetails", "updateBtns isAdded=" + adAdded
                        + "; isOnline=" + adOnline + "; isDownloaded=" + adDownload
                        + "; isUploaded=" + adUpload + "; isLiked=" + adFavorite + "; isUGC=" + adSynced + "; isFromEditor" + showCountDownDlg);
                onlineAvailable = adOnline;
                if (downloadDialog != null && downloadDialog.getDialog() != null && downloadDialog.getDialog().isShowing()) {
                    if (WhatsAppHelper.getWaToDownloadEnabled(Boolean.FALSE)) {
                        downloadDialog.setActiveButton(adDownload);
                    } else {
                        downloadDialog.setActiveButton(adAdded);
                    }
                }
                boolean showDeletePrivately = false;
                boolean showReportPrivately = false;
                // For online packs, the first "res:/" placeholder item is removed from the grid.
                // Delete is offered only for downloaded packs opened from the local list, and
                // report/block only when the upload flag is false. Offline packs clear both flags.
                if (adOnline) {
                    for (Object obj : adapter.getItems2()) {
                        if (obj instanceof StickerItemBase && StringUtils.startsWith(((StickerItemBase) obj).getThumbUrl(), "res:/")) {
                            adapter.removeItem(obj);
                            break;
                        }
                    }
                    if (adDownload && StringUtils.equalsString("local_list", portal)) {
                        showDeletePrivately = true;
                    }
                    showReportPrivately = !adUpload;
                }
                showDelete = showDeletePrivately;
                showBlock = showReportPrivately;
            }
        }, 0L, 0L);
    }

    @Override
    public PackDetailPresenter createPresenter() {
        return new PackDetailPresenter(this);
    }

    /**
     * Download success: fills the progress, resets the loading state, marks the dialog successful
     * and refreshes the presenter's UI.
     */
    @Override
    public void hideLoading() {
        ThreadUtils.runOnUiThread(new UiTask() {

            @Override
            public void run() {
                Logger.i("StylePackDetails", "downloadSucc: ");
                if (downloadProgress != null) {
                    downloadProgress.setProgress(1000);
                }
                resetDownloadState();
                if (downloadDialog != null) {
                    downloadDialog.success(true);
                }
                presenter().refreshUI();
            }
        }, 0L, 0L);
    }

    public void setLoading(boolean state) {
        loading = state;
    }

    @Override
    public void showProgress(long progress, long total) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.i("StylePackDetails", "uploadProgress: ");
                if (downloadProgress != null) {
                    // Scales progress to 0–1000: 250 of 1000 gives 250. With a total of 0 the
                    // float division gives NaN, which casts to 0, or Infinity, which casts to
                    // Integer.MAX_VALUE.
                    downloadProgress.setProgress((int) ((progress * 1.0f / total) * 1000));
                }
            }
        }, 0L, 0L);
    }

    /**
     * Upload failure: resets the state and shows a snackbar whose Retry starts the upload again.
     */
    @Override
    public void showUploadState(int result) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.i("StylePackDetails", "uploadFailed: ");
                resetUploadState();
                SnackBarUtils.alert(getActivity())
                        .withMessage("Upload Failed")
                        .withActionMessage("Retry")
                        .withOnClickListener(this::onRetryClick)
                        .show();
            }

            private void onRetryClick(Parcelable parcelable) {
                presenter().uploadPack();
            }
        }, 0L, 0L);
    }

    @Override
    public void showDetail() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // Dismisses the loading indicator after a 500ms delay.
                ActivityUtils.dismissLoading(getActivity(), 500L);
            }
        }, 0L, 0L);
    }

    /**
     * Delete confirmation for a local pack. The dialog cannot be cancelled, so one of its buttons
     * must be pressed. The positive button cancels and the negative button confirms, which calls
     * the presenter's onDeleteSuccess.
     */
    @Override
    public void showLocalPack(StickerPack stickerPack, boolean isAdded) {
        ThreadUtils.runOnUiThread(new UiTask() {

            private void onCancelClick(boolean isAdded, ReportDialog dialog, View view) {
                EventLogger.logWithParams(getActivity(), "PackDetail",
                        EventLogger.newParamsBuilder().put("is_added", String.valueOf(isAdded)).build(),
                        "Del", "Cancel");
                dialog.dismiss();
            }

            private void onSubmitClick(boolean isAdded, ReportDialog dialog, View view) {
                EventLogger.logWithParams(getActivity(), "PackDetail",
                        EventLogger.newParamsBuilder().put("is_added", String.valueOf(isAdded)).build(),
                        "Del", "Submit");
                dialog.dismiss();
                presenter().onDeleteSuccess();
            }

            @Override
            public void run() {
                ReportDialog dialog = new ReportDialog(getActivity());
                dialog.setTitle(getString(R.string.warning_tip));
                dialog.setMessage(getString(R.string.del_pack_tip));
                dialog.setCancelable(false);
                dialog.setPositiveClick(v -> onCancelClick(isAdded, dialog, v));
                dialog.setNegativeClick(v -> onSubmitClick(isAdded, dialog, v));
                dialog.show();
            }

        }, 0L, 0L);
    }

    @Override
    public void dismissDialog() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // Only a dialog that is currently showing is moved to its connect state; otherwise
                // nothing happens.
                if (downloadDialog == null || downloadDialog.getDialog() == null || !downloadDialog.getDialog().isShowing()) {
                    return;
                }
                downloadDialog.connect();
            }
        }, 0L, 0L);
    }

    @Override
    public void showMessage(long style, String result) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // A five-second snackbar; its action logs a share cancel and dismisses the loading
                // indicator through showDetail.
                ActivityUtils.showSnackBar(getActivity(), result, false, 5000L, this::onUndoClick);
            }

            private void onUndoClick() {
                try {
                    EventLogger.logEvent(AppContext.get(), "PackDetail", "Share", "Cancel");
                    showDetail();
                } catch (Exception e) {

                }
            }
        }, 0L, 0L);
    }

    @Override
    public void showRemoveDialog(AdWrapper adWrapper) {
    }

    @Override
    public void showShareDialog(AdWrapper adWrapper) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                AdRenderer.show(getActivity(), adWrapper, "pdr1");
            }
        }, 0L, 0L);
    }

    @Override
    public void showAddDialog(AdWrapper adWrapper) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                // A disabled ad container turns the banner away. Otherwise the wrapper is kept for
                // releaseResources, the placeholder is hidden, and the Japanese locale uses the
                // native content layout instead of the banner layout.
                if (!adContainer.isEnabled()) {
                    return;
                }
                StylePackDetailsActivity.this.adWrapper = adWrapper;
                ViewVisibilityUtil.reset(adContainer);
                adPlaceholder.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                int layoutId = japanLocale ? R.layout.ads_native_content1 : R.layout.ads_banner_content;
                View adView = View.inflate(getActivity(), layoutId, null);
                AdRenderer.render(getActivity(), adContainer, adView, adWrapper, "pdb1");
            }
        }, 0L, 0L);
    }

    @Override
    public StickerPreviewAdapter getPresenter() {
        return adapter;
    }

    /**
     * Download start: starts the progress animation and moves a showing dialog to its prepare
     * state, or shows a new dialog if none is visible.
     */
    @Override
    public void refreshUi() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.i("StylePackDetails", "downloadStart: ");
                presenter().refreshUI();
                setLoading(true);
                if (downloadProgress != null) {
                    downloadProgress.startProgress(1000, 950, 3500);
                }
                if (downloadDialog != null && downloadDialog.getDialog() != null &&
                        downloadDialog.getDialog().isShowing()) {
                    downloadDialog.prepare();
                } else {
                    showDownloadDialog();
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void showEmpty() {

    }

    /**
     * Upload start: sets loading and starts the progress animation; no dialog is involved.
     */
    @Override
    public void updateFavorite() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.i("StylePackDetails", "uploadStart: ");
                setLoading(true);
                if (downloadProgress != null) {
                    downloadProgress.startProgress(1000, 950, 3500);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void showContent() {
        ThreadUtils.runOnUiThread(new UiTask() {

            @Override
            public void run() {
                // If an instance exists but is not showing, showDownloadDialog returns early and
                // the oops state goes to that existing instance.
                if (downloadDialog == null || downloadDialog.getDialog() == null || !downloadDialog.getDialog().isShowing()) {
                    showDownloadDialog();
                }
                downloadDialog.showOops();
            }
        }, 0L, 0L);
    }

    /**
     * Upload success: fills the progress, resets the upload state and refreshes the presenter's
     * UI.
     */
    @Override
    public void updateTitle() {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.i("StylePackDetails", "uploadSucc: ");
                if (downloadProgress != null) {
                    downloadProgress.setProgress(1000);
                }
                resetUploadState();
                presenter().refreshUI();
            }
        }, 0L, 0L);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showPackInfo(String pName, String pPublisher, Uri icon, String str, List<Uri> sticker, String tag1, String tag2, String tag3, String tag4, int stickers, int users, int downloads, String[] tags, Rating rating) {
        ThreadUtils.runOnUiThread(new UiTask() {

            @Override
            public void run() {
                Logger.i("StylePackDetails", "updata: sticker:" + sticker.toString());
                // Only the first call decides the collapse in new style: more than nine stickers
                // collapse behind see-more, and nine or fewer show all.
                if (!listUpdated) {
                    listUpdated = true;
                    if (newStyleEnabled) {
                        if (sticker.size() > 9) {
                            seeMoreView.setVisibility(View.VISIBLE);
                            adapter.setShowAll(false);
                        } else {
                            seeMoreView.setVisibility(View.GONE);
                            adapter.setShowAll(true);
                        }
                    }
                }
                adapter.addStickers(sticker);
                Logger.i("StylePackDetails", "adapter size = " + sticker.size());
                itemSpacing = IoUtils.dpToPx(6);
                if (spanCount == 3) {
                    itemSpacing = IoUtils.dpToPx(3);
                }
                // Row height is the column width plus one spacing. Example: 1080px screen, 3
                // columns, 3dp = 9px spacing gives (1080 - 36) / 3 + 9 = 357px. Other column
                // counts use 6dp spacing.
                rowHeight = (IoUtils.getScreenWidth(StylePackDetailsActivity.this) -
                        itemSpacing * (spanCount + 1)) / spanCount + itemSpacing;
                presenter().clearFeedPacks();
            }
        }, 0L, 0L);
    }

    @Override
    public void setEditable(boolean result) {
        ThreadUtils.runOnUiThread(new UiTask() {

            @Override
            public void run() {
                // On success, the page closes after the toast; on failure, it stays open.
                if (result) {
                    ToastUtils.showShortToast(AppContext.get(), "Delete Success");
                    finish();
                } else {
                    ToastUtils.showShortToast(AppContext.get(), "Delete failed");
                }
            }
        }, 0L, 0L);
    }

    /**
     * Download failure: a showing dialog switches to its fail state, otherwise a snackbar offers
     * Retry, which restarts the pack download.
     */
    @Override
    public void hideDialog() {
        ThreadUtils.runOnUiThread(new UiTask() {

            @Override
            public void run() {
                Logger.i("StylePackDetails", "downloadFailed: ");
                resetDownloadState();
                if (downloadDialog != null && downloadDialog.getDialog() != null && downloadDialog.getDialog().isShowing()) {
                    downloadDialog.fail();
                    presenter().refreshUI();
                } else {
                    SnackBarUtils.alert(getActivity())
                            .withMessage("Download Failed")
                            .withActionMessage("Retry")
                            .withOnClickListener(this::onRetryClick)
                            .show();
                }
            }

            private void onRetryClick(Parcelable parcelable) {
                presenter().downloadPack();
            }
        }, 0L, 0L);
    }

    @Override
    public void showDownloadProgress(long netProgress, long total) {
        ThreadUtils.runOnUiThread(new UiTask() {
            @Override
            public void run() {
                Logger.i("StylePackDetails", "downloadProgress: ");
                if (downloadProgress != null) {
                    // Same 0–1000 scaling as showProgress, applied to download bytes.
                    downloadProgress.setProgress((int) ((netProgress * 1.0f / total) * 1000));
                }
            }
        }, 0L, 0L);
    }

}
