/*
 * Shows one sticker's detail page: a square preview with a thumbnail placeholder, one primary
 * action button, an ad slot and a two-column grid of related stickers below a header view. A
 * StickerDetailPresenter made in createPresenter does the loading and calls back through the
 * StickerPackListView methods, which mostly re-post to the UI thread through ThreadUtils.postOnUi
 * before touching views. All download flows share the downloadDialog field: showDownloadDialog
 * creates it lazily, presenter callbacks and event-bus codes update it, and it is nulled on
 * dismiss so the next download builds a new one. Event-bus subscriptions live in two
 * CompositeDisposable sets, one held from onViewCreated to onDestroy and one from onResume to
 * onPause. initViews must bind every view in onViewCreated before any callback uses them.
 */
package app.ui.decoration;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.billing.BillingActivity;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog;
import com.bratelio.sticker.moudle.make.noti.NotificationPermissionRequester;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailComposeBinder;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData;
import com.bratelio.sticker.moudle.stickers.detail.vm.NoWaterAdViewModel;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;
import com.bratelio.sticker.widgets.CardBtn;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.dialog.ActivityUtils;
import dialog.ReportDialog;
import titlebar.TitleBar;
import feed.item.FeedItem;
import app.analytics.DownloadTracker;
import app.analytics.EventLogger;
import app.ads.GooglePlayHelper;
import app.ads.LocalStickerHelper;
import app.ads.PackBoxHelper;
import app.ads.ShareFeatureCheck;
import app.ads.UserFollowHelper;
import app.ads.WhatsAppHelper;
import app.ads.WhitelistCheck;
import gl.SimilarListHelper;
import app.ralreLin.RalreLinBtnDelegate;
import app.util2.CollectionUtils;
import app.util2.ImageLoader;
import app.util2.LocaleUtils;
import app.util2.PackageUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.UriUtils;
import app.util2.ViewUtils;
import hp.ShareTagBuilder;
import hq.RewardDialog;
import admanager.AdManager;
import ik.ViewVisibilityUtil;
import adconfig.AdConfig;
import adhelper.AdRenderer;
import jq.BaseMvpFragment;
import event.AppEvent;
import event.EventListener;
import rx.disposable.CompositeDisposable;
import rx.disposable.Disposable;
import event.EventBus;
import share2.ShareCollectData;
import share2.SharePageUiConfig;
import share2.ShareToFriendPageData;
import logging.Logger;
import app.nav.ContentOpener;
import mp.LineShareTarget;
import ad.quit.FeedAdHelper;
import ad.quit.FeedAdRefresher;
import app.sticker.StickerFileCache;
import app.sticker.StickerHelper;
import app.sticker.feed.DocFeedItem;
import app.sticker.feed.OnlineStickerVariantItem;
import app.sticker.feed.StickerItemBase;
import core.AppContext;
import app.store.Prefs;
import app.sticker.adapter.StickerBaseAdapter;
import groupjoin.WaGroupResultDialog;
import app.sticker.detail2.DownloadOptions;
import app.sticker.detail2.StickerDetailPresenter;
import app.sticker.detail2.StickerDetailView;
import app.sticker.detail2.StickerPackListView;
import app.config.AppConfig;
import task.Task;
import task.UiTask;
import adlistener.AdListener;
import vp.NoWaterAdBinder;
import ads.AdWrapper;
import app.sticker.dialogs.ShareSendDialogFragment;
import wp.NoWaterTipDialog;
import zp.TopBelongPackDialog;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StickerDetailFragment extends BaseMvpFragment<StickerDetailView> implements StickerPackListView {
    /**
     * Read once when the class loads, so config changes made later do not change whether
     * onTopBelongPacks shows the top-belong card.
     */
    private static final boolean showTopBelong = AppConfig.getInstance().isTopBelongEnabled();
    private RalreLinBtnDelegate ralreLinHelper;
    private SimpleDraweeView stickerPreview;
    private SimpleDraweeView stickerPreviewThumb;
    private View headerView;
    private View seeButton;
    private View getMoreStickerView;
    private TextView getMoreStickerDesc;
    private SimpleDraweeView getMoreStickerIcon;
    private View downloadButton;
    private View addWaButton;
    private View noWaterButton;
    private ViewGroup ralreLinButton;
    private View operateLayout;
    private AVLoadingIndicatorView headerLoading;
    private TextView downloadText;
    private AVLoadingIndicatorView downloadingIndicator;
    private RecyclerView stickerList;
    private TextView similarStickersTitle;
    private ViewGroup adContainer;
    private ImageView adBadge;
    private ViewGroup adPlaceholder;
    private AVLoadingIndicatorView adLoading;
    private LinearLayout retryLoadContainer;
    private CardBtn retryLoadButton;
    private TitleBar.Item collectMenuItem;
    private StickerBaseAdapter<StickerItemBase> relatedAdapter;
    private SimulateDownloadDialog downloadDialog;
    private CompositeDisposable destroySubscriptions;
    private CompositeDisposable resumeSubscriptions;
    private AdWrapper nativeAdData;
    private boolean adLoaded = false;
    /**
     * Handles only event type 9: it unregisters itself and tells the presenter the ad is no longer
     * showing. onDestroy also removes it, in case that event never comes.
     */
    private final AdListener downloadListener = new AdListener() {
        @Override
        public void onAdEvent(AdWrapper ad, int eventType, Map<String, Object> info) {
            if (eventType == 9) {
                AdManager.getInstance().removeListener(StickerDetailFragment.this.downloadListener);
                getPresenter().setAdShowing(false);
            }
        }
    };
    private OnlineSticker currentSticker;
    /**
     * Written on a worker thread by downloadStickerFile, and read by showDownloadDialog and
     * showShareDialog. It stays null until the large preview has finished loading and the file has
     * been downloaded and prepared.
     */
    private File stickerFile = null;
    /**
     * Resolved URI of the large preview, set in loadPreviewImages. It is the source for the file
     * download and is passed to the share dialog as a string.
     */
    private Uri previewUri;
    /**
     * shortId and stickerId are cached so a download dialog created later can still get its
     * subtitle and file name. onSingleStickerLoaded, updateShortId and updateStickerId overwrite
     * them.
     */
    private String shortId = null;
    private String stickerId = null;
    /**
     * Set by event code 400 on the destroy-scoped subscription and cleared in onResume after the
     * group feedback dialog is shown once.
     */
    private boolean reportPending = false;
    private boolean isMixTool = false;
    /**
     * Chosen in onCreate from the locale, and used only in showBannerAd to pick the native or the
     * banner layout.
     */
    private boolean useNativeAd;
    private final NotificationPermissionRequester notificationPermissionRequester = new NotificationPermissionRequester(this, "AddSticker");

    private final View.OnClickListener packClickListener = v -> onPackClick(v);

    /**
     * The fast-click guard drops double taps. If the no-watermark reward is already unlocked, a
     * tip dialog comes first and the normal download starts only from its callback. Otherwise the
     * download starts at once.
     */
    private final View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (ViewUtils.isFastClick(v))
                return;

            if (getPresenter().isFromNotification()) {
                EventLogger.logEvent(AppContext.getContext(), "Noti", "Sticker", "Detail", "Dld");
            }
            DownloadTracker.track(getActivity(), "StickerDetail", "Download");
            if (noWaterAdViewModel.isRewarded()) {
                NoWaterTipDialog.create(requireContext()).show(() -> {
                    startDownload();
                    return Unit.INSTANCE;
                });
            } else {
                // 下载时直接弹弹窗
                startDownload();
            }
        }
    };
    private final View.OnClickListener addWaClickListener = v -> onAddWaClick(v);
    /**
     * Makes sure the SinglePack_Open event is logged at most once per fragment instance, even
     * though onSingleStickerLoaded runs again on every reload.
     */
    private boolean singlePackOpened = false;
    private NoWaterAdViewModel noWaterAdViewModel;
    /**
     * Accepts a null view so triggerNoWaterClick can run it from the share dialog without a real
     * tap; a null view skips the fast-click check. When the reward is unlocked it starts the
     * watermark-free download. When it is locked the view model handles it, and onNoWaterUnlocked
     * resumes the download after the ad closes.
     */
    private final View.OnClickListener noWaterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null || !ViewUtils.isFastClick(v)) {
                if (getPresenter().isFromNotification()) {
                    EventLogger.logEvent(AppContext.getContext(), "Noti", "Sticker", "Detail", "Dld");
                }
                trackDownloadClick(true);
                if (noWaterAdViewModel.isRewarded()) {
                    Logger.debug("StickerDetail", "no water is unlock!");
                    startNoWaterDownload();
                } else {
                    Logger.debug("StickerDetail", "no water is lock!");
                    //点击后的处理
                    noWaterAdViewModel.onNoWaterLocked();
                }
            }
        }
    };

    /**
     * onItemSelected shows a popup with a report action, and onItemClicked opens the tapped
     * sticker's own detail page.
     */
    private final StickerBaseAdapter.ItemListener<StickerItemBase> itemListener = new StickerBaseAdapter.ItemListener<StickerItemBase>() {
        @Override
        public void onItemSelected(View v, final StickerItemBase item) {
            // 打开针对 每个item的菜单 menu
            PopupMenu popupMenu = ViewUtils.showPopupMenu(v.getContext(), v, R.menu.sticker_detail);
            // showPopupMenu can return null, for example when it can't show the menu; nothing is
            // logged or wired in that case.
            if (popupMenu == null) {
                return;
            }
            EventLogger.logWithParams(getActivity(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "Item", "Menu", "Click");
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.id.action_report) {
                    showReportPack(item);
                }
                return true;
            });
        }

        @Override
        public void onItemClicked(View v, StickerItemBase item) {
            EventLogger.logWithParams(getActivity(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "Item", "Click");
            // A local WASticker opens by its file path with -1 sizes. An OnlineSticker opens by
            // id, with preload data holding its URL and large thumbnail so the next page can show
            // images before its own load finishes.
            if (item.getValue() instanceof WASticker) {
                ContentOpener.openStickerTaggedSized(getActivity(), ((WASticker) item.getValue()).getPath(), null, null, null, false, "local_list", null, -1, -1);
            } else if (item.getValue() instanceof OnlineSticker) {
                StickerDetailPreLoadData preload = new StickerDetailPreLoadData(((OnlineSticker) item.getValue()).getUrl(), ((OnlineSticker) item.getValue()).getThumbWithSize(OnlineSticker.ThumbSize.LARGE));
                ContentOpener.openStickerTaggedSized(getActivity(), ((OnlineSticker) item.getValue()).getId(), null, null, preload, false, "relateds", null, ((OnlineSticker) item.getValue()).getIsHD(), ((OnlineSticker) item.getValue()).getAnim());
            }
        }
    };

    /**
     * Callbacks for URI-based items in the related adapter: opening a URI leads to the report
     * dialog, and sharing it opens the local sticker page.
     */
    private final StickerBaseAdapter.UriListener itemActionListener = new StickerBaseAdapter.UriListener() {
        @Override
        public void onUriOpened(Uri uri) {
            showReportSticker(uri);
        }

        @Override
        public void onUriShared(Uri uri) {
            shareLocalSticker(uri);
        }
    };
    private final View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onShareClick(v);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // Decided once per fragment creation, so the ad layout does not change on resume even if
        // the locale changes.
        useNativeAd = LocaleUtils.isJapanLocale();
    }

    @Override
    public void onDestroy() {
        // Subscriptions are disposed first so no event-bus callback can reach views or the dialog
        // while the native ad and its views are being released.
        disposeDestroySubscriptions();
        AdManager.getInstance().removeListener(downloadListener);
        AdRenderer.release(nativeAdData);
        ViewVisibilityUtil.clearAdViews(adContainer);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // markHidden here pairs with markShown in onResume. The resume-scoped subscriptions end
        // here, so code-1000 events are handled only while the page is resumed.
        relatedAdapter.markHidden();
        disposeResumeSubscriptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        relatedAdapter.markShown();
        // The presenter reloads on every resume, not only the first, so state changed on other
        // pages shows up when the user returns.
        getPresenter().load(false);

        subscribeCodeEvents();
        // When no download dialog is on screen, the related list is filtered again so stickers
        // downloaded or reported since the page was last shown drop out of the grid.
        if (downloadDialog == null || !downloadDialog.isDialogShowing()) {
            if (!adLoaded) {
                adLoaded = false;
            }
            refreshRelatedStickers();

        }
        // A dialog still showing its SUCCESS state on return gets its success view applied again,
        // with the same flag rule as updateDownloadState: true when WhatsApp-to-download is on,
        // otherwise the presenter's no-watermark state.
        if (downloadDialog != null && downloadDialog.isDialogShowing() && downloadDialog.getState() == SimulateDownloadDialog.DialogState.SUCCESS) {
            if (WhatsAppHelper.getWaToDownloadEnabled(false)) {
                downloadDialog.success(true);
            } else {
                downloadDialog.success(getPresenter().isNoWatermark());
            }

        }

        // The flag is cleared right after showNow, so each code-400 event gives one feedback
        // dialog.
        if (reportPending) {
            // show wagroup feedback
            WaGroupResultDialog dialog = new WaGroupResultDialog();
            dialog.showNow(getChildFragmentManager(), "wagroup_feedback_dialog");
            reportPending = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The view model is set up before the views so the no-water listeners can already use it
        // once the buttons get wired.
        initNoWaterViewModel();

        if (view instanceof ViewGroup) {
            initViews((ViewGroup) view);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {

            // 打开Virtual Sticker
            if (arguments.get("virtualSticker") instanceof VirtualSticker) {
                VirtualSticker sticker = (VirtualSticker) arguments.get("virtualSticker");
                getPresenter().setVirtualSticker(sticker);
            } else if (arguments.get("mixToolSticker") instanceof MixSticker) { // 打开MixSticker
                MixSticker sticker = (MixSticker) arguments.get("mixToolSticker");
                getPresenter().setMixSticker(sticker);
                isMixTool = true;
            }

            // Sticker id, source and template id are passed on even if absent; getString then
            // gives null for the presenter to handle.
            getPresenter().setStickerId(arguments.getString("sticker"));
            getPresenter().setSource(arguments.getString("source"));
            getPresenter().setTemplateId(arguments.getString("templateId"));

            // Preview data from the opener lets the header show images before the presenter loads.
            // An empty second URL means no thumbnail, and any parse failure is swallowed, so a bad
            // URL only skips this early preview.
            if (arguments.containsKey("preview") && arguments.getParcelable("preview") instanceof StickerDetailPreLoadData) {
                StickerDetailPreLoadData data = arguments.getParcelable("preview");
                try {
                    Uri url = Uri.parse(data.getUrl());
                    Uri second = StringUtils.isEmpty(data.getSecondUrl()) ? null : Uri.parse(data.getSecondUrl());
                    loadPreviewUris(url, second);
                } catch (Throwable ignored) {
                }
            }
        }


        // The API event subscription starts after the presenter has its inputs and lasts until
        // onDestroy.
        subscribeApiEvents();


        getPresenter().loadAds();
    }

    /**
     * Calling this twice does nothing the second time. The field is nulled whether or not isDisposed()
     * reported it as already done.
     */
    private void disposeDestroySubscriptions() {
        if (destroySubscriptions == null) {
            return;
        }

        if (!destroySubscriptions.isDisposed()) {
            destroySubscriptions.clear();
            destroySubscriptions.dispose();
        }
        destroySubscriptions = null;
    }

    /**
     * Same flow as startDownload, but with the FwDown footer text and DownloadOptions built with 1
     * instead of 0. The second null check is needed because showDownloadDialog may return without
     * creating a dialog when the simulate-dialog config is off.
     */
    private void startNoWaterDownload() {
        if (downloadDialog == null) {
            showDownloadDialog(SimulateDownloadDialog.DownloadAction.DOWNLOAD);
        }
        if (downloadDialog != null) {
            downloadDialog.setFooterText("FwDown_succDlg");
        }
        getPresenter().download(false, new DownloadOptions(1, false));
    }

    /**
     * Same teardown as disposeDestroySubscriptions, for the set created in subscribeCodeEvents; it
     * is safe to call when nothing is subscribed.
     */
    private void disposeResumeSubscriptions() {
        if (resumeSubscriptions == null) {
            return;
        }

        if (!resumeSubscriptions.isDisposed()) {
            resumeSubscriptions.clear();
            resumeSubscriptions.dispose();
        }
        resumeSubscriptions = null;
    }

    /**
     * Normal download path: opens the simulated dialog if none exists, sets the Down_succDlg
     * footer, and asks the presenter to download with options (0, false).
     */
    private void startDownload() {
        if (downloadDialog == null) {
            showDownloadDialog(SimulateDownloadDialog.DownloadAction.DOWNLOAD);
        }
        if (downloadDialog != null) {
            downloadDialog.setFooterText("Down_succDlg");
        }
        getPresenter().download(false, new DownloadOptions(0, false));
    }

    /**
     * Does nothing until an OnlineSticker has loaded. The delegate and its after-click callback
     * are created only once, so the repeated updateButtons calls just refresh the button content
     * instead of rewiring it.
     */
    private void setupRalreLinButton() {
        OnlineSticker onlineSticker = getOnlineSticker();
        if (onlineSticker == null) {
            return;
        }

        if (ralreLinHelper == null) {
            ralreLinHelper = new RalreLinBtnDelegate();
        }
        if (ralreLinHelper.getAfterRalreLinClick() == null) {
            ralreLinHelper.setAfterRalreLinClick(() -> reportSinglePackClick());
        }

        ralreLinHelper.updateRalreLin(getContext(), ralreLinButton, onlineSticker.getRalreLin());

    }

    /**
     * Removes stickers that were reported, already downloaded or made by reported users.
     */
    private void removeDownloadedStickers(List<FeedItem> tagedItems) {
        // The list is changed in place. Matches are collected first and removed with removeAll, so
        // the list is not modified while the loop runs over it. For example, items [ad, s1, s2]
        // with s2 in the downloaded list end up as [ad, s1].
        Set<String> reported = LocalStickerHelper.getReportedStickerIds();

        // The stored array is copied into a list, so contains is a linear scan for each item.
        List<String> downloaded = new ArrayList<>(Arrays.asList(Prefs.getInstance().getStringArray("OnlineStickersDownloaded")));
        // 过滤已下载过的 sticker
        List<FeedItem> removedItems = new ArrayList<>();

        List<String> reportedUsers = UserFollowHelper.getReportedUserIds();

        for (FeedItem feedItem : tagedItems) {
            // not filter the ad
            if (!(feedItem instanceof StickerItemBase)) {
                continue;
            }

            StickerItemBase sticker = (StickerItemBase) feedItem;
            if (reported.contains(sticker.getId())) {
                removedItems.add(feedItem);
                continue;
            }

            if (downloaded.contains(sticker.getId())) {
                removedItems.add(feedItem);
                continue;
            }

            // The author check runs only when an author id exists, so stickers without an author
            // are never dropped by this rule.
            if (!StringUtils.isEmpty(sticker.getAuthorId()) && reportedUsers.contains(sticker.getAuthorId())) {
                removedItems.add(feedItem);
            }
        }

        tagedItems.removeAll(removedItems);

    }

    @Nullable
    private OnlineSticker getOnlineSticker() {
        OnlineSticker sticker = null;
        if (getPresenter() instanceof StickerDetailPresenter) {
            StickerDetailPresenter detailPresenter = (StickerDetailPresenter) getPresenter();
            sticker = detailPresenter.getOnlineSticker();
        }
        return sticker;
    }

    /**
     * Needs headerView, which initViews inflates just before calling this. The loading indicator
     * stays visible until the first preview image is set. The method ends with a first
     * updateButtons pass and the first request for related stickers.
     */
    private void initHeader() {

        stickerPreview = headerView.findViewById(R.id.sticker_preview);
        stickerPreviewThumb = headerView.findViewById(R.id.sticker_preview_thumb);
        // Width and height are both set to the screen width, so a 1080-pixel-wide screen gives a
        // 1080×1080 preview. The params are changed before layout, so no extra request is needed.
        ViewGroup.LayoutParams previewLayoutParams = stickerPreview.getLayoutParams();
        previewLayoutParams.width = IoUtils.getScreenWidth(getActivity());
        previewLayoutParams.height = IoUtils.getScreenWidth(getActivity());
        stickerPreviewThumb.setOnClickListener(v -> onPreviewClick(v));

        headerLoading = headerView.findViewById(R.id.header_loading);
        headerLoading.setIndicatorColor(getResources().getColor(R.color.colorAccent));
        headerLoading.show();

        operateLayout = headerView.findViewById(R.id.operate_layout);

        AdManager.getInstance().preload(AdConfig.getAdPos("sac1"));

        seeButton = headerView.findViewById(R.id.see_btn);
        addWaButton = headerView.findViewById(R.id.add_wa_btn);
        downloadButton = headerView.findViewById(R.id.download_btn);
        downloadText = headerView.findViewById(R.id.download_txt);

        downloadingIndicator = headerView.findViewById(R.id.downloading);
        downloadingIndicator.hide();
        noWaterButton = headerView.findViewById(R.id.nowater_btn);
        ralreLinButton = headerView.findViewById(R.id.ip_pack_btn);

        // With a Japanese UI language, the no-water description text is shrunk to size 7. A null
        // locale gives an empty language and keeps the default size.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale != null ? locale.getLanguage() : "";
        if (language.toLowerCase(Locale.ROOT).equals("ja")) {
            TextView noWaterDesText = noWaterButton.findViewById(R.id.nowater_btn_desc);
            noWaterDesText.setTextSize(7);
        }

        retryLoadContainer = headerView.findViewById(R.id.retry_load_container);
        retryLoadButton = headerView.findViewById(R.id.retry_load_btn);
        // On this first pass the see button's visibility comes from the layout XML. Later passes
        // get it from onTopBelongPacks or from the current state.
        updateButtons(seeButton.getVisibility() == View.VISIBLE);

        getPresenter().loadRelatedStickers();
    }

    private void initNoWaterViewModel() {
        noWaterAdViewModel = new ViewModelProvider(requireActivity()).get(NoWaterAdViewModel.class);
        noWaterAdViewModel.setOnAdClosed(this::onNoWaterUnlocked);
        NoWaterAdBinder.observeUnlock(requireContext(), noWaterAdViewModel);
        NoWaterAdBinder.observeLoading(requireContext(), noWaterAdViewModel);
        NoWaterAdBinder.observeReward(requireActivity(), noWaterAdViewModel);
        getLifecycle().addObserver(noWaterAdViewModel);
        if (getActivity() != null) {
            noWaterAdViewModel.setCurrentCode(getActivity().hashCode());
        }
    }

    /**
     * Shows exactly one primary button. The first matching case wins: a RalreLin value, then
     * add-to-WhatsApp (not restricted, WhatsApp installed, feature on), then the see-pack button
     * (restricted and seeBtnShow), else the download button. For example, when restricted and no
     * top-belong pack has arrived, seeBtnShow is false and the download button is shown.
     */
    private void updateButtons(boolean seeBtnShow) {
        final boolean isWaSD = AppConfig.getInstance().isAddWaSdEnabled();
        // Any one of the three WhatsApp variants counts as installed.
        final boolean isWaInstalled = WhitelistCheck.isWhatsAppInstalled(AppContext.getContext().getPackageManager()) || WhitelistCheck.isWhatsApp4BInstalled(AppContext.getContext().getPackageManager())
                || WhitelistCheck.isGbWhatsAppInstalled(AppContext.getContext().getPackageManager());

        OnlineSticker onlineSticker = getOnlineSticker();
        if (onlineSticker != null && !StringUtils.isEmpty(onlineSticker.getRalreLin())) {
            ralreLinButton.setVisibility(View.VISIBLE);
            seeButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            addWaButton.setVisibility(View.GONE);

            setupRalreLinButton();
        } else if (!ShareFeatureCheck.isRestricted() && isWaInstalled && isWaSD) {
            addWaButton.setVisibility(View.VISIBLE);
            seeButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            ralreLinButton.setVisibility(View.GONE);
        } else if (ShareFeatureCheck.isRestricted() && seeBtnShow) {
            // The Pack Show event is logged only when the button changes to visible, not on each
            // repeated call.
            if (seeButton.getVisibility() != View.VISIBLE) {
                EventLogger.logEvent(AppContext.getContext(), "StickerDetail", "Pack", "Show");
            }
            seeButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            addWaButton.setVisibility(View.GONE);
            ralreLinButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);

            if (new LineShareTarget().isSelected()) {
                downloadText.setText(R.string.detail_add_to_line);
                downloadText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_send_line, 0, 0, 0);
            } else if (PackageUtils.isSnapchatInstalled()) {
                downloadText.setText(R.string.detail_add_to_snapchat);
                downloadText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_send_snapchat, 0, 0, 0);
            } else if (PackageUtils.isKakaoInstalled()) {
                downloadText.setText(R.string.detail_add_to_kakaotalk);
                downloadText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_send_kakaotalk, 0, 0, 0);
            } else if (isWaInstalled) {
                downloadText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_wa, 0, 0, 0);
                downloadText.setText(R.string.detail_add_to_wa);
            } else if (PackageUtils.isWeChatInstalled()) {
                downloadText.setText(R.string.detail_add_to_wechat);
                downloadText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_send_wechat, 0, 0, 0);
            } else {
                downloadText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download, 0, 0, 0);
                downloadText.setText(R.string.add_to_download);
            }

            seeButton.setVisibility(View.GONE);
            addWaButton.setVisibility(View.GONE);
            ralreLinButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the two-column grid. The header is inflated with the list as its parent but not
     * attached, then handed to the adapter as its header row. Ad style 1 uses views at the bottom
     * of the fragment, any other style uses views in the header, and the other set is hidden.
     * adPlaceholder is set only for the header style, which is why showBannerAd checks it for
     * null.
     */
    private void initViews(ViewGroup fragmentView) {
        stickerList = fragmentView.findViewById(R.id.detail_sticker_list);

        final SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        stickerList.setLayoutManager(layoutManager);

        headerView = getLayoutInflater().inflate(R.layout.sticker_detail_header, stickerList, false);

        View.OnClickListener topBelongClickListener = v -> onTopBelongClick(v);

        getMoreStickerView = headerView.findViewById(R.id.get_more_sticker_style_a);
        getMoreStickerIcon = headerView.findViewById(R.id.get_more_sticker_iv_style_a);
        getMoreStickerDesc = headerView.findViewById(R.id.get_more_sticker_desc_style_a);
        // The top-belong card has a click listener from the start, but onTopBelongClick ignores
        // clicks until onTopBelongPacks has put a pack in its tag.
        getMoreStickerView.setOnClickListener(topBelongClickListener);

        if (AppConfig.getInstance().getAdSdbStyle() == 1) {
            adContainer = fragmentView.findViewById(R.id.adView1);
            adBadge = fragmentView.findViewById(R.id.ad_badge1);
            adLoading = fragmentView.findViewById(R.id.ad_loading1);

            headerView.findViewById(R.id.adView).setVisibility(View.GONE);
            headerView.findViewById(R.id.ad_badge).setVisibility(View.GONE);
            headerView.findViewById(R.id.ad_loading).setVisibility(View.GONE);
        } else {
            adContainer = headerView.findViewById(R.id.adView);
            adBadge = headerView.findViewById(R.id.ad_badge);
            adPlaceholder = headerView.findViewById(R.id.ad_placeholder);
            adLoading = headerView.findViewById(R.id.ad_loading);

            fragmentView.findViewById(R.id.adView1).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.ad_badge1).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.ad_loading1).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.ad_bottom_container).setVisibility(View.GONE);
        }

        similarStickersTitle = headerView.findViewById(R.id.tv_similar_stickers);

        relatedAdapter = new StickerBaseAdapter<>(getLayoutInflater(), itemListener);
        relatedAdapter.setHeaderView(headerView);
        relatedAdapter.setAdListener(itemActionListener);
        relatedAdapter.setColumnCount(2);

        // Footer type 1 opens the Play link and logs it, type 3 only logs a footer show, and a
        // retry asks the presenter for related stickers again.
        relatedAdapter.setListener(new BaseViewHolder.ViewHolderCallback() {
            @Override
            public void onFooterAction(int type) {
                if (type == 1) {
                    GooglePlayHelper.openUrlDefault(getActivity(), GooglePlayHelper.getFooterGpLink(), true);
                    EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "StickerDetail"), "GP");

                } else if (type == 3) {
                    EventLogger.logWithParams(getContext(), "Footer", EventLogger.singleMap("index", "StickerDetail"), "GP", "Show");
                }
            }

            @Override
            public void onRetry() {
                Logger.debug("StickerDetail", "onLoadMore");
                getPresenter().loadRelatedStickers();
            }
        });
        // The footer starts at state 1. onRelatedLoadEnd later sets 0 or 3, and
        // onRelatedStickersLoaded sets 4.
        relatedAdapter.updateFooterState(1);

        int size = ViewUtils.getDimensionSize(R.dimen.common_15);
        // Spacing uses the common_15 dimension across 2 columns, matching the layout manager's
        // span count.
        stickerList.addItemDecoration(new SpacingItemDecoration(size, 2));
        stickerList.setAdapter(relatedAdapter);


        View divider = fragmentView.findViewById(R.id.appbar_divider);
        divider.setVisibility(View.VISIBLE);

        // Runs last because initHeader looks up views in headerView and asks the presenter to load
        // related stickers.
        initHeader();
    }

    /**
     * Registered as the view model's ad-closed callback, so closing the unlock ad goes on to the
     * watermark-free download. It returns Unit because the callback is a Kotlin function.
     */
    private Unit onNoWaterUnlocked() {
        startNoWaterDownload();
        return Unit.INSTANCE;
    }

    private void onTopBelongClick(View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        // The tag is set only by onTopBelongPacks, so clicks that come before any pack arrives do
        // nothing.
        Object object = v.getTag();
        if (object == null) {
            return;
        }

        final OnlineStickerPack pack = (OnlineStickerPack) object;
        EventLogger.logEvent(AppContext.getContext(), "StickerDetail", "TopBelong", "Click");

        // The pack goes to the dialog through AppContext under the top_belong_pack key, not
        // through fragment arguments, and it is stored before showNow runs.
        final DialogFragment dialog = new TopBelongPackDialog();
        AppContext.put("top_belong_pack", pack);
        dialog.showNow(getChildFragmentManager(), "TopBelong");
    }

    private void onPackClick(View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }

        EventLogger.logEvent(getContext(), "StickerDetail", "Pack", "Click");
        // The see button's tag is the first top-belong pack, set in onTopBelongPacks.
        ContentOpener.openPackObject(getActivity(), v.getTag(), "top_belong");
    }

    private void onAddWaClick(View v) {
        // A null view skips the fast-click guard, so this handler can also be called directly in
        // code.
        if (v != null && ViewUtils.isFastClick(v)) {
            return;
        }

        if (getPresenter().isFromNotification()) {
            EventLogger.logEvent(AppContext.getContext(), "Noti", "Sticker", "Detail", "Dld");
        }
        DownloadTracker.track(getActivity(), "StickerDetail", "AddWA");

        getPresenter().addToWhatsApp();
    }

    private void onShareClick(View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }

        shareSticker();
    }

    private void requestNotificationPermission() {
        if (getView() == null) return;
        if (!isAdded()) return;

        notificationPermissionRequester.checkAndShowCustomAlertInAdd(this);
    }

    void showReportDialog() {
        // Does nothing when the presenter says reporting is disabled. The id pair is fetched
        // before the dialog opens, so the submit callback reports both members of the pair that
        // were current at that moment.
        if (getPresenter().isReportDisabled()) {
            return;
        }

        Pair<String, String> ids = getPresenter().getReportIds();
        EventLogger.logWithParams(getContext(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "Report", "Show");
        final ReportDialog dialog = new ReportDialog(getActivity());
        dialog.setTitleText(getString(R.string.warning_tip));
        dialog.setContent(getString(R.string.report_pack_tip));
        dialog.setCancelable(false);
        dialog.setOnCancelClick(v -> onReportCancel(dialog, v));
        dialog.setOnSubmitClick(v -> onReportSubmit(dialog, ids, v));

        dialog.show();
    }

    private void onReportCancel(ReportDialog dialog, View v) {
        dialog.dismiss();
        EventLogger.logWithParams(getContext(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "Report", "Cancel");
    }

    private void onReportSubmit(ReportDialog dialog, Pair<String, String> ids, View v) {
        dialog.dismiss();
        // With no id pair, submitting only closes the dialog: nothing is reported and no submit
        // event is logged.
        if (ids == null) return;

        LocalStickerHelper.reportSticker(ids.first);
        LocalStickerHelper.reportSticker(ids.second);

        EventLogger.logWithParams(getContext(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "Report", "Submit");
    }

    private void onTitleShareClick(View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }

        getPresenter().share();
        EventLogger.logWithParams(getActivity(), "StickerDetail", EventLogger.newParamsBuilder().put("author", getOnlineSticker() != null ? getOnlineSticker().getAuthorTypeName() : "").build(), "Share", "Click");
    }

    /**
     * The SUCCESS state is read before onDownloadDismissed nulls the dialog field. On success the
     * similar-sticker list is hidden and a notification permission request follows.
     */
    private Unit onDownloadDialogDismissed() {
        boolean success = downloadDialog != null && downloadDialog.getState() == SimulateDownloadDialog.DialogState.SUCCESS;
        if (success) {
            // 下载成功时隐藏相似贴纸
            hideSimilarStickers();
        }
        onDownloadDismissed(success);
        return Unit.INSTANCE;
    }

    /**
     * Repeats the action the dialog was built for. A download retry passes null options, unlike
     * the 0 or 1 option chosen by the first tap.
     */
    private Unit onDialogRetry(SimulateDownloadDialog.DownloadAction action) {
        EventLogger.logEvent(getActivity(), "StickerDetail", "Dlg", "Retry", "Download");
        if (action == SimulateDownloadDialog.DownloadAction.ADD_WA) {
            getPresenter().addToWhatsApp();
        } else {
            getPresenter().download(false, null);
        }

        return Unit.INSTANCE;
    }

    private Unit onDialogAddPack() {
        StickerPack pack = PackBoxHelper.getBoxPack(getPresenter().getBoxPackId());
        // The box pack is added to WhatsApp only if it exists and is not whitelisted yet. If it is
        // missing or already added, the sticker gallery opens instead.
        if (pack != null && !WhitelistCheck.isWhitelisted(AppContext.getContext(), pack.getIdentifier())) {
            WhatsAppHelper.addStickerPackToWA(getActivity(), pack, "box");
        } else {
            StickerGalleryActivity.startGallery(getActivity());
        }
        return Unit.INSTANCE;
    }

    private Unit onDialogSeeMore() {
        HashMap<String, String> map = new HashMap<>();
        map.put("portal", "FwDown_succDLG");
        EventLogger.logWithParams(getActivity(), "StickerDetail", map, "Dlg", "Seemore", "Click");
        hideSimilarStickers();
        // The field is nulled without closing the dialog, so later updateDownloadState and
        // onRewarded calls no longer reach it, and the next download creates a new one.
        downloadDialog = null;
        return Unit.INSTANCE;
    }

    /**
     * The first and second dialog actions both just record the chosen share channel tag on the
     * presenter.
     */
    private Unit onDialogFirstAction(String tag) {
        getPresenter().setShareChannel(tag);
        return Unit.INSTANCE;
    }

    private Unit onDialogSecondAction(String tag) {
        getPresenter().setShareChannel(tag);
        return Unit.INSTANCE;
    }

    private Unit triggerNoWaterClick() {
        // The null view makes the no-water listener skip its fast-click guard.
        noWaterClickListener.onClick(null);
        return Unit.INSTANCE;
    }

    /**
     * Runs on the UI thread through onStickerLoaded. The preview starts loading even if the
     * fragment is no longer added, because loadPreviewImages has its own guard. Ids, dialog text,
     * title bar, collect state, listeners and buttons are updated only while the activity is valid
     * and the fragment is added. Any exception is logged and swallowed, so a half-done update does
     * not crash the page.
     */
    private void onSingleStickerLoaded(
            final Uri uri,
            final String minFileSize,
            final long fileSize,
            final boolean newContract,
            final boolean newAuthor,
            final boolean newMoreBy,
            final boolean newTopBelong,
            final List<String> tagsOnline,
            final String id,
            final String sid) {

        try {
            OnlineSticker sticker = getPresenter().getOnlineSticker();
            if (sticker != null && !TextUtils.isEmpty(sticker.getRalreLin()) && !singlePackOpened) {
                singlePackOpened = true;
                EventLogger.logEvent(AppContext.getContext(), "StickerDetail_SinglePack_Open");
            }

            if (sticker != null) {
                // The second URI from the sticker becomes the thumbnail; the URI passed in is the
                // large image.
                loadPreviewUris(uri, sticker.generateSecondUri());
            }
            if (!ViewUtils.isContextInvalid(getActivity()) && isAdded()) {

                this.shortId = sid;
                this.stickerId = id;

                if (downloadDialog != null) {
                    downloadDialog.setSubtitle(sid);
                    downloadDialog.setFileName(id);
                }
                setupTitleBar(id, sid == null ? "" : sid);
                updateCollectState(sticker, null, null);

                updateRelatedList(tagsOnline);

                operateLayout.setVisibility(View.VISIBLE);

                // The list tag is a one-time marker, so the list scrolls to the top on the first
                // load only and not on the reloads from onResume.
                if ((stickerList.getTag()) == null) {
                    stickerList.setTag(1);
                    stickerList.scrollToPosition(0);
                }

                // Buttons get their click listeners only after the sticker has loaded, so taps
                // before the data arrives do nothing.
                seeButton.setOnClickListener(packClickListener);
                downloadButton.setOnClickListener(downloadClickListener);
                noWaterButton.setOnClickListener(noWaterClickListener);
                addWaButton.setOnClickListener(addWaClickListener);

                updateButtons(seeButton.getVisibility() == View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.debug("StickerDetail", "error = " + e);
        }
    }

    /**
     * Nulling the field makes the next tap build a new dialog, and ads are requested again. The
     * permission request is posted to the view's queue so it runs after the dismissal has
     * finished, and only after a successful download.
     */
    private void onDownloadDismissed(boolean notify) { // 每次下载弹窗关闭时触发
        downloadDialog = null; // destroy downloadDialog

        getPresenter().loadAds();

        if (notify && getView() != null) {
            getView().post(() -> requestNotificationPermission());
        }
    }

    /**
     * The thumbnail goes into stickerPreviewThumb and the large image into stickerPreview, and
     * whichever is set first hides the loading indicator. Passing the old controller lets Fresco
     * reuse the view's existing controller. Either URI may be null, in which case that view is
     * left alone.
     */
    private void loadPreviewImages(Uri largeUri, Uri thumbUri) {
        if (stickerPreview == null) {
            return;
        }

        if (thumbUri != null) {
            ImageRequest previewRequest = ImageRequest.fromUri(ImageLoader.resolveLocalUri(thumbUri));
            PipelineDraweeControllerBuilder requestBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(previewRequest).setAutoPlayAnimations(true);

            AbstractDraweeController controller = requestBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (headerLoading != null) {
                        headerLoading.hide();
                    }
                }
            }).setOldController(stickerPreviewThumb.getController()).build();

            stickerPreviewThumb.setController(controller);
        }

        if (largeUri != null) {
            previewUri = ImageLoader.resolveLocalUri(largeUri);
            ImageRequest largeRequest = ImageRequest.fromUri(previewUri);
            PipelineDraweeControllerBuilder requestBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(largeRequest).setAutoPlayAnimations(true);

            AbstractDraweeController controller = requestBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    // If the fragment has lost its context by the time the image arrives, the
                    // thumbnail is kept and no file download starts.
                    if (getContext() == null) {
                        return;
                    }

                    if (headerLoading != null) {
                        headerLoading.hide();
                    }
                    // Once the large image is shown, the thumbnail is hidden. The file download
                    // uses stickerId as it stands when the image arrives.
                    stickerPreviewThumb.setVisibility(View.GONE);
                    // prepare the sticker file once the large image is shown
                    downloadStickerFile(stickerId, previewUri.toString());
                }
            }).setOldController(stickerPreview.getController()).build();

            stickerPreview.setController(controller);
        }
    }

    /**
     * Returns early without a context or activity. Otherwise it adds three items in order:
     * collect, share and report menu. The collect item casts the host to StickerDetailActivity and
     * sets three LiveData values, so it works only inside that activity.
     */
    private void setupTitleBar(String id, String sid) {
        Logger.debug("StickerDetail", "short Id" + sid + " sticker id:" + id);
        if (getContext() == null) return;
        if (getActivity() == null) return;

        TitleBar.Item shareMenuItem = new TitleBar.IconItem(requireContext(), R.drawable.menu_icon);

        shareMenuItem.setOnClickListener(view -> onMenuClick(view));

        View.OnClickListener shareClickListener = view -> onTitleShareClick(view);

        TitleBar.Item detailShareItem = new TitleBar.IconItem(requireContext(), R.drawable.icon_detail_share);
        detailShareItem.setOnClickListener(shareClickListener);
        collectMenuItem = new TitleBar.IconItem(requireContext(), R.drawable.icon_detail_collect);
        collectMenuItem.setOnClickListener(view -> {
            StickerDetailActivity page = (StickerDetailActivity) requireActivity();
            page.portalLiveData.setValue(id);
            page.bookmarkState.setValue(StickerDetailComposeBinder.DetailTab.BOOKMARK);
            page.flagLiveData.setValue(true);
        });

        TitleBar titleBar = (CustomTitleBar) requireActivity().findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setOnBackClickListener(view -> onBackClick(view))
                .addMenuItem(collectMenuItem)
                .addMenuItem(detailShareItem)
                .addMenuItem(shareMenuItem)
                .setBackIcon(R.drawable.thin_back)
                .setBackVisible(true)
                .build()
        );

        if (!AppConfig.getInstance().isSdPgcInfoEnabled()) {
            // The title is set only while PGC info is off. An id starting with sticker_show gives
            // "Show", and any other id gives the stickers string.
            String title = StringUtils.startsWith(id, "sticker_show") ? "Show" : getString(R.string.main_stickers);
            titleBar.setTitle(title);
        }
    }

    private void showDownloadDialog(SimulateDownloadDialog.DownloadAction action) {
        // When the first value of the simulate-dialog config is false, no dialog is created and
        // the field stays null, so every caller checks for null afterwards.
        if (!(Boolean) AdConfig.getSimulateDialogConfig().first) return;

        getPresenter().onDownloadDialogShow();

        downloadDialog = SimulateDownloadDialog.Companion.create(SimulateDownloadDialog.ItemType.STICKER, action);

        downloadDialog.setOnCloseListener(this::onDownloadDialogDismissed);
        downloadDialog.setOnRetryListener(() -> onDialogRetry(action));
        downloadDialog.setOnCancelActiveListener(this::onDialogAddPack);
        downloadDialog.setOnActiveListener(this::onDialogSeeMore);
        downloadDialog.setOnSecondaryListener2(tag -> onDialogFirstAction(tag));
        downloadDialog.setOnSecondaryListener2(tag -> onDialogSecondAction(tag));

        // The file, subtitle and file name are pushed right away because they may have arrived
        // before the dialog existed. Later arrivals go through updateDialogFile, updateShortId and
        // updateStickerId.
        downloadDialog.setOutputFile(stickerFile);
        downloadDialog.setSubtitle(shortId);
        downloadDialog.setFileName(stickerId);
        downloadDialog.show(getChildFragmentManager(), "simulate_dlg");

        EventLogger.logEvent(getActivity(), "StickerDetail", "Dlg", "Show", "Download");
    }

    /**
     * Wraps the UI config, logging tags, the sdd1 position, the tag and the current file and
     * preview into one page-data object. The last argument lets the share dialog start the
     * no-watermark flow through triggerNoWaterClick.
     */
    private void showShareDialog(String fragmentTagTemplateId, SharePageUiConfig config, String loggerTagTemplate, OnlineSticker onlineSticker, boolean dismissPreviewWhenShare) {
        ShareTagBuilder shareActionTarget = new ShareTagBuilder();
        shareActionTarget.setTag(fragmentTagTemplateId);

        ShareSendDialogFragment newShareSendDialogFragment = ShareSendDialogFragment.Companion.newInstance(
                new ShareToFriendPageData(
                        config,
                        new ShareCollectData("StickerDetail", loggerTagTemplate),
                        "sdd1",
                        shareActionTarget.build(),
                        onlineSticker,
                        stickerFile,
                        dismissPreviewWhenShare,
                        StringUtils.toStringSafe(previewUri),
                        () -> triggerNoWaterClick()
                )
        );

        newShareSendDialogFragment.show(getChildFragmentManager(), fragmentTagTemplateId);
    }

    private void subscribeApiEvents() {
        // The set must exist before subscribing, because onSubscribe adds the disposable to it
        // during the subscribe call.
        destroySubscriptions = new CompositeDisposable();

        EventBus.getDefault().toObservable(AppEvent.class).subscribe(new EventListener<AppEvent>() {
            @Override
            public void onNext(AppEvent event) {
                Logger.debug("StickerDetail", "onNext: code=" + event.getCode() + "; msg=" + event.getMessage());
                // Code 500000 carries an API result word, code 400011 carries an upload flag whose
                // text is compared with "true", and code 400 only marks a report as pending for
                // the next onResume.
                if (event.getCode() == 500000) {
                    onApiResult(event.getMessage());
                } else if (event.getCode() == 400011) {
                    onUploadStatus(event.getMessage().equals(String.valueOf(true)));
                } else if (event.getCode() == 400) {
                    reportPending = true;
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                destroySubscriptions.add(disposable);
            }

        });
    }

    /**
     * Does nothing before the adapter exists or while it is empty. Otherwise it filters the items
     * in place, inserts ads again using the same 2 that was used when they were first placed, and
     * redraws the whole list.
     */
    public void refreshRelatedStickers() {
        if (relatedAdapter == null || CollectionUtils.isNullOrEmpty(relatedAdapter.getItems2())) {
            return;
        }

        removeDownloadedStickers(relatedAdapter.getItems2());

        FeedAdRefresher.reinsertAds("sticker_related", relatedAdapter.getItems2(), 2);

        relatedAdapter.notifyDataSetChanged();
    }

    private void subscribeCodeEvents() {
        // The previous set is disposed first, so calling onResume twice without onPause does not
        // leave two subscriptions running.
        disposeResumeSubscriptions();
        resumeSubscriptions = new CompositeDisposable();

        EventBus.getDefault().toObservable(AppEvent.class).subscribe(new EventListener<AppEvent>() {
            @Override
            public void onNext(AppEvent event) {
                Logger.debug("StickerDetail", "onNext: code=" + event.getCode() + "; msg=" + event.getMessage());

                // Code 1000 closes the download dialog, but only while it is showing.
                if (event.getCode() == 1000) {
                    if (downloadDialog != null && downloadDialog.isDialogShowing()) {
                        downloadDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                resumeSubscriptions.add(disposable);
            }

        });
    }

    private void onPreviewClick(View v) {
        // A tap on the thumbnail is passed on to the large preview's own click handling.
        stickerPreview.performClick();
    }

    private void onMenuClick(View v) {
        showReportDialog();
    }

    private void onBackClick(View v) {
        if (!ViewUtils.isContextInvalid(getActivity())) {
            getActivity().finish();
        }
    }

    private Unit reportSinglePackClick() {
        EventLogger.logEvent(getContext(), "StickerDetail", "SinglePack", "Click");
        return null;
    }

    /**
     * Runs on a worker thread. If the download or the prepare step returns null, it stops and
     * leaves any earlier stickerFile in place. The field is written off the UI thread, and
     * updateDialogFile then posts the dialog update back to the UI thread.
     */
    private void downloadStickerFile(final String id, final String url) {
        ThreadUtils.postOnWorker(new Task() {
            @Override
            public void run() {
                File file = StickerFileCache.downloadFile(id, url);
                if (file == null) {
                    return;
                }
                File preparedFile = StickerFileCache.prepareFile(file, id);
                if (preparedFile == null) {
                    return;
                }
                stickerFile = preparedFile;
                updateDialogFile();
            }
        }, 0L);
    }

    /**
     * Only logs the upload status, and only while the page is attached and a dialog exists.
     */
    private void onUploadStatus(boolean valid) {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                if (!ViewUtils.isContextInvalid(getActivity()) && getView() != null && isAdded() && downloadDialog != null) {
                    Logger.debug("StickerDetail", "onApiUploadStatus: " + valid);
                }
            }
        }, 0L, 0L);
    }

    private void shareLocalSticker(final Uri uri) {
        ThreadUtils.postOnWorker(new Task() {
            @Override
            public void run() {
                // A URI without a path gives no file and nothing opens. Otherwise the local
                // sticker page opens with both the absolute path and the original URI string.
                File file = uri.getPath() == null ? null : new File(uri.getPath());
                if (file == null) {
                    return;
                }
                ContentOpener.openStickerTaggedSized(getActivity(), file.getAbsolutePath(), null, uri.toString(), null, false, "local_list", null, -1, -1);
            }
        }, 0L);
    }

    /**
     * Posts the image load so callers such as onViewCreated or any other thread always run the
     * Fresco setup on the UI thread.
     */
    private void loadPreviewUris(final Uri largeUri, final Uri thumbUri) {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                loadPreviewImages(largeUri, thumbUri);
            }
        }, 0L, 0L);
    }

    private void updateDialogFile() {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                if (downloadDialog != null && stickerFile != null) {
                    downloadDialog.setOutputFile(stickerFile);
                }
            }
        }, 0L, 0L);
    }

    private void updateRelatedList(final List<String> tagsOnline) {
    }


    @Override
    public StickerDetailView createPresenter() {
        return new StickerDetailPresenter(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_detail, container, false);
    }

    /**
     * Maps the result words Ok, Cancel and Failed to dialog states and ignores any other word. It
     * runs on a worker, and updateDownloadState re-posts the change to the UI thread.
     */
    private void onApiResult(final String code) {
        ThreadUtils.postOnWorker(new Task() {
            @Override
            public void run() {
                switch (code) {
                    case "Ok":
                        updateDownloadState(SimulateDownloadDialog.DialogState.SUCCESS);
                        break;
                    case "Cancel":
                        updateDownloadState(SimulateDownloadDialog.DialogState.CANCEL);
                        break;
                    case "Failed":
                        updateDownloadState(SimulateDownloadDialog.DialogState.FAIL);
                        break;
                    default:
                        break;
                }
            }
        }, 0L);
    }

    /**
     * Report dialog for a grid item. Submitting records the item id as reported and passes the
     * item to addItemAndRefresh. Cancelling only closes the dialog and logs it.
     */
    private void showReportPack(final StickerItemBase item) {
        ThreadUtils.postOnUi(new UiTask() {

            @Override
            public void execute() {
                EventLogger.logWithParams(getContext(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "List", "Report", "Show");
                final ReportDialog dialog = new ReportDialog(getActivity());
                dialog.setTitleText(getString(R.string.warning_tip));
                dialog.setContent(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);
                dialog.setOnCancelClick(v -> cancelReport(dialog, v));
                dialog.setOnSubmitClick(v -> submitReport(dialog, item, v));

                dialog.show();
            }

            private void cancelReport(ReportDialog dialog, View v) {
                dialog.dismiss();
                EventLogger.logWithParams(getContext(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "List", "Report", "Cancel");
            }

            private void submitReport(ReportDialog dialog, StickerItemBase item, View v) {
                dialog.dismiss();
                LocalStickerHelper.reportSticker(item.getId());
                relatedAdapter.addItemAndRefresh(item);
                EventLogger.logWithParams(getContext(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "List", "Report", "Submit");
            }

        }, 0L, 0L);
    }

    /**
     * Report dialog for a URI item. Submitting records the URI string, then looks for a
     * DocFeedItem with the same URI in a copy of the list, so changes the adapter makes during the
     * loop do not disturb it.
     */
    private void showReportSticker(final Uri uri) {
        ThreadUtils.postOnUi(new UiTask() {

            @Override
            public void execute() {
                EventLogger.logWithParams(getContext(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "List", "Report", "Show");
                final ReportDialog dialog = new ReportDialog(getActivity());
                dialog.setTitleText(getString(R.string.warning_tip));
                dialog.setContent(getString(R.string.report_pack_tip));
                dialog.setCancelable(false);
                dialog.setOnCancelClick(v -> cancelReport(dialog, v));
                dialog.setOnSubmitClick(v -> submitReport(dialog, uri, v));

                dialog.show();
            }

            private void cancelReport(ReportDialog dialog, View v) {
                dialog.dismiss();
                EventLogger.logWithParams(getContext(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "List", "Report", "Cancel");
            }

            private void submitReport(ReportDialog dialog, Uri uri, View v) {
                dialog.dismiss();
                LocalStickerHelper.reportSticker(uri.toString());
                for (FeedItem item : new ArrayList<>(relatedAdapter.getItems2())) {
                    if (item instanceof DocFeedItem) {
                        if (StringUtils.equalsString(uri.toString(), ((DocFeedItem) item).getUri().toString())) {
                            relatedAdapter.addItemAndRefresh(item);
                        }
                    }
                }

                EventLogger.logWithParams(getContext(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "List", "Report", "Submit");
            }

        }, 0L, 0L);
    }

    /**
     * Runs on a worker thread and does nothing unless the presenter is a StickerDetailPresenter
     * holding an OnlineSticker. The share channel is reset to null so a later dialog action
     * records a fresh one. The config strings are resolved on the worker, and only showing the
     * dialog is posted back to the UI thread.
     */
    private void shareSticker() {
        ThreadUtils.postOnWorker(new Task() {
            @Override
            public void run() {
                if (getPresenter() instanceof StickerDetailPresenter) {
                    Object object = getPresenter().getSticker();
                    final OnlineSticker sticker = object instanceof OnlineSticker ? (OnlineSticker) object : null;
                    if (sticker == null) {
                        return;
                    }

                    // log
                    EventLogger.logWithParams(getActivity(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).put("author", getOnlineSticker() != null ? getOnlineSticker().getAuthorTypeName() : "").build(), "Share", "Click");

                    getPresenter().setShareChannel(null);
                    final SharePageUiConfig config = new SharePageUiConfig(getString(R.string.share_sticker_to), true, object instanceof OnlineSticker, getString(R.string.making_link));
                    ThreadUtils.postOnUi(new UiTask() {
                        @Override
                        public void execute() {
                            showShareDialog("sd_right_share_list", config, "Share", sticker, false);
                        }
                    }, 0L, 0L);
                }
            }
        }, 0L);
    }

    /**
     * A null sticker changes nothing, and the last currentSticker is kept. Explicit isLoved or
     * isCollected values win over stored state, so a caller can show a new state before storage
     * catches up. Before setupTitleBar has run, collectMenuItem is null and only the field is
     * updated.
     */
    private void updateCollectState(OnlineSticker sticker, Boolean isLoved, Boolean isCollected) {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                if (sticker == null) {
                    return;
                }
                currentSticker = sticker;
                sticker.getlCount();
                sticker.getbCount();
                sticker.getcCount();
                StickerHelper.getCommentCount(sticker.getId());
                boolean isLiked = isLoved != null ? isLoved : StickerHelper.isLiked(sticker.getId());
                boolean isFavorite = isCollected != null ? isCollected : StickerHelper.isInFavoriteBook(sticker.getId());
                if (collectMenuItem != null) {
                    collectMenuItem.getView().setActivated(isFavorite);
                }

            }
        }, 0L, 0L);
    }

    private void trackDownloadClick(boolean isFWD) {
        // A true flag logs the no-watermark click (Fwdown) and a false flag logs the normal
        // Download click.
        String action = isFWD ? "Fwdown" : "Download";
        EventLogger.logEvent(getContext(), "StickerDetail", action, "Click");
    }

    @Override
    public void onRelatedLoadEnd(String reason) {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                // The footer goes to state 0 when no related item has loaded and to state 3 when
                // some items are already there.
                if (relatedAdapter.isEmpty()) {
                    relatedAdapter.updateFooterState(0);
                } else {
                    relatedAdapter.updateFooterState(3);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void updateShortId(final String newSId) {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                // An empty id is ignored, so the earlier short id and dialog subtitle stay.
                if (StringUtils.isEmpty(newSId)) {
                    return;
                }

                shortId = newSId;
                if (downloadDialog != null) {
                    downloadDialog.setSubtitle(shortId);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void prepareDownload(final SimulateDownloadDialog.DownloadAction action) {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {

                // Reuses an open dialog or tries to create one for this action, then puts it into
                // its prepare state. If the config blocks dialogs, nothing is shown.
                if (downloadDialog == null) {
                    showDownloadDialog(action);
                }

                if (downloadDialog != null) {
                    downloadDialog.prepare();
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void onRelatedStickersLoaded(final List<StickerItemBase> items, final boolean append) { // 加相似贴纸

        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                if (ViewUtils.isContextInvalid(getActivity()) || !isAdded()) {
                    return;
                }
                similarStickersTitle.setVisibility(View.VISIBLE);
                if (append) {
                    List<FeedItem> removeItems = new ArrayList<>();
                    for (FeedItem feedItem : relatedAdapter.getItems2()) {
                        if (feedItem instanceof OnlineStickerVariantItem) {
                            removeItems.add(feedItem);
                        }
                    }
                    relatedAdapter.removeItemList(removeItems);
                }

                List newItems = new ArrayList<>(items);
                if (relatedAdapter.isEmpty()) {
                    FeedAdHelper.insertFeedAds("sticker_related", relatedAdapter.getItems2(), newItems, 2);
                }
                relatedAdapter.insertItems(0, newItems);
                relatedAdapter.updateFooterState(4);
                relatedAdapter.notifyDataSetChanged();
            }
        }, 0L, 0L);

    }

    @Override
    public void onRewardStateChanged(boolean remote) {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
            }
        }, 0L, 0L);
    }

    @Override
    public void showRewardDialog() {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                // Reward dialog with three exits: close only logs, the reward button asks the
                // presenter to start the reward, and the billing button opens BillingActivity.
                // Each one closes the dialog.
                RewardDialog rewardDlg = new RewardDialog(getActivity(), true);
                rewardDlg.setOnCloseClick(v -> onCloseReward(rewardDlg, v));
                rewardDlg.setOnRewardClick(v -> onRewardClick(rewardDlg, v));
                rewardDlg.setOnBillingClick(v -> onBillingClick(rewardDlg, v));
                rewardDlg.show();

                EventLogger.logEvent(getActivity(), "StickerDetail", "RewardDlg", "Show");
            }

            private void onCloseReward(RewardDialog rewardDlg, View v) {
                EventLogger.logEvent(getActivity(), "StickerDetail", "RewardDlg", "Close");
                rewardDlg.dismiss();
            }

            private void onRewardClick(RewardDialog rewardDlg, View v) {
                getPresenter().startReward();
                rewardDlg.dismiss();
                EventLogger.logEvent(getActivity(), "StickerDetail", "RewardDlg", "Reward");
            }

            private void onBillingClick(RewardDialog rewardDlg, View v) {
                rewardDlg.dismiss();
                EventLogger.logEvent(getActivity(), "StickerDetail", "RewardDlg", "Billing");
                BillingActivity.start(getActivity());
            }

        }, 0L, 0L);
    }

    @Override
    public void updateDownloadState(final SimulateDownloadDialog.DialogState state) {

        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                // Changes made while no dialog exists are dropped, not queued, so a dialog created
                // later starts from its own first state.
                if (downloadDialog == null) {
                    return;
                }

                switch (state) {
                    case FAIL:
                        downloadDialog.fail();
                        break;
                    case SUCCESS:
                        // The SUCCESS flag is true when WhatsApp-to-download is on, otherwise the
                        // presenter's no-watermark state decides it.
                        if (WhatsAppHelper.getWaToDownloadEnabled(false)) {
                            downloadDialog.success(true);
                        } else {
                            downloadDialog.success(getPresenter().isNoWatermark());
                        }

                        break;
                    case OOPS:
                        downloadDialog.showOops();
                        break;
                    case CANCEL:
                        downloadDialog.showCancelState();
                        break;
                    case CONNECT:
                        downloadDialog.connect();
                        break;
                    case PREPARE:
                        downloadDialog.prepare();
                        break;
                    default:
                        break;
                }
            }
        }, 0L, 0L);
    }

    @Override
    @Nullable
    public SimulateDownloadDialog getDownloadDialog() {
        return downloadDialog;
    }

    @Override
    public void onStickerLoaded(final Uri uri, final String minFileSize, final long fileSize, final boolean newContent, final boolean newContract, final boolean newMoreBy, final boolean topBelong, final List<String> tagsOnline, final String id, final String sid) {
        // Moves the presenter's callback onto the UI thread and passes its arguments on by
        // position to onSingleStickerLoaded.
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                onSingleStickerLoaded(uri, minFileSize, fileSize, newContent, newContract, newMoreBy, topBelong, tagsOnline, id, sid);
            }
        }, 0L, 0L);
    }

    @Override
    public void onTopBelongPacks(final List<OnlineStickerPack> pBelongPacks) { //显示top_belong数据
        // Uses only the first pack. Its tray image is the icon; if there is none, the first
        // sticker's thumbnail is used. The pack is stored as the see button's tag and the buttons
        // are recomputed with seeBtnShow true.
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                Logger.debug("StickerDetail", "notifyTopBelongPacks : " + pBelongPacks.size());
                if (ViewUtils.isContextInvalid(getActivity()) || !isAdded()) {
                    return;
                }
                if (CollectionUtils.isNullOrEmpty(pBelongPacks)) {
                    return;
                }
                Logger.debug("StickerDetail", "notifyTo pBelongPacks start");
                OnlineStickerPack pack = pBelongPacks.get(0);
                String icon = null;

                if (!TextUtils.isEmpty(pack.getTrayImageFile())) { // 如果PackObject有tray_image_file, 就用这个字段里的值
                    icon = pack.getTrayImageFile();
                } else if (pack.getStickers() != null) { // 没有就用内部StickerObject列表中第一个Sticker的thumbnail字段里的值
                    OnlineStickerPack.Sticker sticker = pack.getStickers().get(0);
                    if (!TextUtils.isEmpty(sticker.getThumbnail())) {
                        icon = sticker.getThumbnail();
                    }
                }

                seeButton.setTag(pack);
                updateButtons(true);

                if (showTopBelong) {
                    // The card text shows the pack's sticker count, with 0 when the pack has no
                    // sticker list.
                    getMoreStickerDesc.setText(getString(R.string.bookmark_dialog_item_stickers, pack.getStickers() == null ? 0 : pack.getStickers().size())); // 显示该"贴纸包"中贴纸数量
                    ImageLoader.loadUrlImage(getMoreStickerIcon, icon);

                    getMoreStickerView.setTag(pack);
                    if (getMoreStickerView.getVisibility() != View.VISIBLE) {
                        getMoreStickerView.setVisibility(View.VISIBLE);

                        // The fade runs only when the card first becomes visible. It goes from 0.3
                        // to 1.0 over 600 ms and repeats 4 times in reverse, so there are 5
                        // passes, 3000 ms in all. The odd number of passes ends at full opacity.
                        getMoreStickerView.setAlpha(0.3f);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(getMoreStickerView, "alpha", 0.3f, 1.0f);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(600);
                        animator.setRepeatCount(4);
                        animator.setRepeatMode(ObjectAnimator.REVERSE);
                        animator.start();
                        EventLogger.logEvent(AppContext.getContext(), "StickerDetail", "TopBelong", "Show");
                    }
                } else {
                    // With the feature off the card is INVISIBLE, not GONE, so it still takes up
                    // its space in the header.
                    getMoreStickerView.setVisibility(View.INVISIBLE);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void onDismissLoading() {

        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
            }
        }, 0L, 0L);
    }

    @Override
    public void onRewarded(boolean success, boolean remote) {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                // When WhatsApp-to-download is on, success shows with true. Otherwise it shows
                // true only if the box pack exists and is already whitelisted in WhatsApp.
                if (downloadDialog != null) {
                    final boolean waToIb = WhatsAppHelper.getWaToDownloadEnabled(false);
                    if (waToIb) {
                        downloadDialog.success(true);
                    } else {
                        boolean waToDb = false;
                        StickerPack stickerPack = PackBoxHelper.getBoxPack(getPresenter().getBoxPackId());
                        if (stickerPack != null && WhitelistCheck.isWhitelisted(AppContext.getContext(), stickerPack.getIdentifier())) {
                            waToDb = true;
                        }
                        downloadDialog.success(waToDb);
                    }
                }

                onRewardStateChanged(remote);

                EventLogger.logWithParams(getActivity(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "Tap", "Show");
            }
        }, 0L, 0L);
    }

    @Override
    public void finishPage() {

        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                // The activity finishes after a 500 ms delay, not at once.
                ActivityUtils.finishDelayed(getActivity(), 500L);
            }
        }, 0L, 0L);
    }

    @Override
    public void showDownloadConnecting() {

        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                if (downloadDialog != null) {
                    downloadDialog.connect();
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void showProgress(final long current, final String sticker) {

        ThreadUtils.postOnUi(new UiTask() {
            // Cancelling the loading view logs a share cancel and closes the page. Any exception
            // thrown there is swallowed.
            private void onCancelled() {
                try {
                    EventLogger.logWithParams(AppContext.getContext(), "StickerDetail", EventLogger.newParamsBuilder().put("lang", String.valueOf(AppConfig.getInstance().getContentLang())).build(), "Share", "Cancel");
                    finishPage();
                } catch (Exception e) {

                }

            }

            @Override
            public void execute() {
                ActivityUtils.showLoading(getActivity(), sticker, false, current, () -> onCancelled());
            }
        }, 0L, 0L);
    }

    @Override
    public void showInterstitialAd(final AdWrapper ad) {
        ThreadUtils.postOnUi(new UiTask() {

            @Override
            public void execute() {
                AdRenderer.showFullscreen(getActivity(), ad, "pdr1");
                // Marks that a full-screen ad has been shown on this page.
                adLoaded = true;
            }

        }, 0L, 0L);
    }

    @Override
    public void showBannerAd(final AdWrapper ad) {
        ThreadUtils.postOnUi(new UiTask() {

            @Override
            public void execute() {
                // The old native ad is released only when a different object replaces it, so
                // showing the same ad again does not free it while it is in use.
                if (nativeAdData != ad) {
                    AdRenderer.release(nativeAdData);
                }
                nativeAdData = ad;
                ViewVisibilityUtil.clearAdViews(adContainer);
                adContainer.removeAllViews();
                int layoutId;
                if (useNativeAd) {
                    layoutId = R.layout.ads_native_content1;
                } else {
                    layoutId = R.layout.ads_banner_content;
                }
                // The native content layout is used when useNativeAd is set, otherwise the banner
                // layout.
                final View adView = View.inflate(getActivity(), layoutId, null);
                AdRenderer.render(getActivity(), adContainer, adView, ad, "sdb1");

                adBadge.setVisibility(View.VISIBLE);
                // The placeholder exists only in the header ad style, so it is checked for null
                // before being hidden.
                if (adPlaceholder != null) {
                    adPlaceholder.setVisibility(View.GONE);
                }

                adLoading.setVisibility(View.GONE);
            }
        }, 0L, 0L);
    }

    @Override
    public void onVisibleChanged(boolean current) {
    }

    /**
     * refreshCollectStatus, resetCollectStatus and updateCollectMenu all read the stored like and
     * favorite state again for the last loaded sticker.
     */
    public void refreshCollectStatus() {
        updateCollectState(currentSticker, null, null);
    }

    public void resetCollectStatus() {
        updateCollectState(currentSticker, null, null);
    }

    @Override
    public void onDownloadFailed(final boolean always) {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                onDismissLoading();

                // The dialog shows its failure state if one exists. A toast is added only when the
                // presenter passes always, so the user gets feedback even without a dialog.
                if (downloadDialog != null) {
                    downloadDialog.fail();
                }

                if (always) {
                    ToastUtils.show(getActivity(), R.string.download_failed);
                }
            }
        }, 0L, 0L);
    }

    public void updateCollectMenu() {
        updateCollectState(currentSticker, null, null);
    }

    @Override
    public void updateStickerId(final String newTid) {
        ThreadUtils.postOnUi(new UiTask() {
            @Override
            public void execute() {
                // An empty id is ignored, so the earlier id and the dialog's file name stay.
                if (StringUtils.isEmpty(newTid)) {
                    return;
                }

                stickerId = newTid;
                if (downloadDialog != null) {
                    downloadDialog.setFileName(stickerId);
                }
            }
        }, 0L, 0L);
    }

    @Override
    public void hideSimilarStickers() {
        // Runs directly without posting, unlike most callbacks here, so callers must already be on
        // the UI thread.
        SimilarListHelper.hide(stickerList, similarStickersTitle);
    }

    @Override
    public void showRetry() {
        ThreadUtils.postOnUi(new UiTask() {
            // The retry tap hides the retry row and asks the presenter to reload; the fast-click
            // guard stops double reloads.
            private void onRetryClick(View v) {
                if (ViewUtils.isFastClick(v))
                    return;

                retryLoadContainer.setVisibility(View.GONE);
                getPresenter().load(false);
            }

            @Override
            public void execute() {
                // Does nothing if the views are not bound yet. Otherwise it shows the retry row
                // and binds its button, replacing any earlier listener.
                if (retryLoadButton == null || retryLoadContainer == null) {
                    return;
                }

                retryLoadContainer.setVisibility(View.VISIBLE);
                retryLoadButton.setOnClickListener(v -> onRetryClick(v));
            }
        }, 0L, 0L);
    }
}
