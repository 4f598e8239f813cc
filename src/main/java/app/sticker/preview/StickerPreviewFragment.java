/*
 * Shows a horizontal, snapping pager of stickers above a strip of thumbnails, with buttons to add
 * the current sticker to Telegram or WhatsApp, download it, forward it after a rewarded video, or
 * bookmark it. Arguments read in onViewCreated fill stickerList and currentSticker. Pager settles
 * and thumbnail taps then rewrite currentSticker and the shared onlineSticker record, which every
 * action reads. An add or download may first show a cached "spac1" ad, and that ad's close event
 * resumes the flow saved in pendingAction and pendingWaAdd. Heavy work runs as ThreadUtils tasks
 * inside StepChain progress dialogs, while button and indicator changes are posted back through
 * executeOnUi, and a "spb1" banner is loaded on each resume and released on pause.
 */
package app.sticker.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.calrolin.common.utils.IoUtils;
import app.util2.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadHelper;
import com.bratelio.sticker.moudle.make.noti.NotificationPermissionRequester;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import action.StickerAction;
import adconfig.AdConfig;
import adhelper.AdRenderer;
import aderror.AdError2;
import adlistener.AdListener;
import admanager.AdManager;
import admanager.EmotionTextViewModel;
import ads.AdInfo;
import ads.AdWrapper;
import app.analytics.DownloadTracker;
import app.analytics.EventLogger;
import app.analytics.PortalParams;
import core.AppContext;
import app.feedback.BaseFragment;
import app.config.ConfigLoader;
import app.ads.AdCounter;
import app.ads.LocalStickerHelper;
import app.ads.PackBoxHelper;
import app.ads.ShareFeatureCheck;
import app.ads.WhatsAppHelper;
import app.ads.WhitelistCheck;
import dialog.DownloadDialog;
import event.AppEvent;
import event.EventBus;
import event.EventListener;
import files.FileCopier;
import files.FileHandle;
import app.ralreLin.RalreLinBtnDelegate;
import limit.DailyLimit;
import logging.Logger;
import app.store.Prefs;
import sticker.item.StickerItem;
import mp.LineShareTarget;
import app.status.ui.PrepareLoadingSendStatus;
import app.status.ui.SuccessStatus;
import app.status.StepChain;
import app.status.ViewTransition;
import app.sticker.StickerFiles;
import app.sticker.StickerHelper;
import task.Task;
import task.UiTask;
import app.dialog.ActivityUtils;
import app.util2.BitmapUtils;
import app.util2.CollectionUtils;
import app.util2.DisplayUtils;
import app.util2.GridSpacingItemDecoration;
import app.util2.ImageLoader;
import app.util2.PackageUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.UriUtils;
import app.util2.ViewUtils;
import ik.ViewVisibilityUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Per-preview state lives in plain fields that are read from worker tasks and ad callbacks as well
 * as the UI thread, so currentSticker at the moment a task runs decides which sticker it acts on.
 */
public class StickerPreviewFragment extends BaseFragment {

    /**
     * Built together with the fragment and given the fragment itself. It is asked to show its
     * custom alert after a WhatsApp add succeeds and when a Telegram add dialog reaches its
     * success step.
     */
    private final NotificationPermissionRequester notificationRequester = new NotificationPermissionRequester(this, "AddSPreview");

    private TextView sendTxt, addWaTxt;
    private TextView downloadTxt;

    private RectFrameLayout previewLayout;

    private View sendBtn;
    private View addWaBtn;

    private View downloadBtn;
    private View nowaterBtn;

    /**
     * When ralreLin is non-empty, setupRecyclerViews shows only this button and hides the send,
     * WhatsApp and download buttons.
     */
    private ViewGroup ralreLinBtn;
    private String ralreLin;

    /**
     * Both indicators start hidden in bindViews. Only addWaIndicator is toggled later, by
     * onWaAddStart and the WhatsApp result handlers.
     */
    private AVLoadingIndicatorView sendingIndicator, addWaIndicator;

    private AVLoadingIndicatorView downloadingIndicator;

    /**
     * Both adapters receive the same stickerList instance, so pager page N and thumbnail N always
     * show the same sticker.
     */
    private RecyclerView pagerRecycler, galleryRecycler;
    private final List<String> stickerList = new ArrayList<>();
    private final List<String> stickerIds = new ArrayList<>(); // 一一对应，sticker的id，不为空的情况下优先使用
    /**
     * Path or URL of the sticker on screen. Pager settles and thumbnail taps overwrite it, and it
     * is both the key of rewardedMap and the input to resolveStickerFileName.
     */
    private String currentSticker;
    /**
     * Created lazily by updateSticker and then reused; its cover, original and id are overwritten
     * each time the shown sticker changes, so callers must not keep references expecting old
     * values.
     */
    private OnlineSticker onlineSticker;
    /**
     * Read from config in onCreate. The value 1 selects the alternate fragment layout, a 312dp
     * pager image, the native ad layout and ratio 0 for the preview frame.
     */
    private int styleMode;
    private boolean useWideLayout;

    /**
     * stickerPackId is compared with the pending pair after a Telegram send; an empty
     * stickerTelegramId counts as Telegram being unavailable when the buttons are chosen.
     */
    private String stickerPackId;
    private String stickerTelegramId;

    private ViewGroup adView;
    private ViewGroup adPlaceholder;
    private AVLoadingIndicatorView adLoading;

    /**
     * Created on first use by showSinglePackBadge and kept for the fragment's lifetime.
     */
    private RalreLinBtnDelegate singlePackBadge;

    /**
     * Created lazily by the WhatsApp install path just before subscribing, because
     * AddPackEventSubscriber.onSubscribe adds to it. It is disposed and nulled in onDestroyView,
     * so a later install creates a fresh one.
     */
    private rx.disposable.CompositeDisposable compositeDisposable;

    /**
     * Must run before readArguments, because setupRecyclerViews uses the recyclers and buttons
     * bound here. styleMode and useWideLayout must already be set by onCreate for the ratio choice
     * below.
     */
    private void bindViews(ViewGroup view) {
        adView = view.findViewById(R.id.adView);
        adPlaceholder = view.findViewById(R.id.ad_placeholder);
        adLoading = view.findViewById(R.id.ad_loading);
        sendBtn = view.findViewById(R.id.send_btn);
        addWaBtn = view.findViewById(R.id.add_wa_btn);
        ralreLinBtn = view.findViewById(R.id.ip_pack_btn);

        sendTxt = view.findViewById(R.id.send_txt);
        addWaTxt = view.findViewById(R.id.add_wa_txt);
        sendingIndicator = view.findViewById(R.id.sending);
        sendingIndicator.hide();

        downloadBtn = view.findViewById(R.id.download_btn);
        downloadTxt = view.findViewById(R.id.download_txt);
        downloadingIndicator = view.findViewById(R.id.downloading);
        addWaIndicator = view.findViewById(R.id.add_wa_downloading);
        downloadingIndicator.hide();
        addWaIndicator.hide();

        nowaterBtn = view.findViewById(R.id.nowater_btn);
        pagerRecycler = view.findViewById(R.id.sticker_pager_group);
        galleryRecycler = view.findViewById(R.id.sticker_gallery);

        // Listeners are fields created with the fragment, so they already exist when bindViews
        // attaches them here.
        sendBtn.setOnClickListener(addClickListener);
        addWaBtn.setOnClickListener(addWaClickListener);
        downloadBtn.setOnClickListener(downloadClickListener);
        nowaterBtn.setOnClickListener(nowaterClickListener);
        previewLayout = view.findViewById(R.id.preview_layout);
        // Example: styleMode 0 with useWideLayout false passes 1; styleMode 1 or a wide layout
        // passes 0.
        previewLayout.setRatio(styleMode == 1 || useWideLayout ? 0 : 1);

        // smaller description text for japanese
        Locale locale = getResources().getConfiguration().locale;
        // A null locale yields an empty language, which skips the size change.
        String language = locale != null ? locale.getLanguage() : "";
        if (language.toLowerCase(Locale.ROOT).equals("ja")) {
            // Looked up inside nowaterBtn only; layouts without this child skip the change through
            // the null check. TextView.setTextSize(float) takes scaled pixels, so this sets 7sp.
            TextView text = nowaterBtn.findViewById(R.id.nowater_btn_desc);
            if (text != null) {
                text.setTextSize(7.0f);
            }
        }
    }

    /**
     * Implemented in setupRecyclerViews to forward thumbnail taps to onGalleryItemSelected with
     * the tapped position.
     */
    interface OnStickerClickListener {
        void onItemClick(int position, String sticker);
    }

    /**
     * Compares the tapped position with the pager's first visible item; tapping the sticker
     * already shown returns without touching selection. currentSticker is read from stickerList by
     * position, then the thumbnail highlight, onlineSticker and the pager are brought in line.
     */
    private void onGalleryItemSelected(LinearLayoutManager manager, StickerGalleryAdapter adapter,
                                       int position, String sticker) {
        // Figure out which position is currently displayed
        int currentPosition = manager.findFirstVisibleItemPosition();
        if (currentPosition == position) {
            return;
        }

        currentSticker = stickerList.get(position);
        adapter.setSelectedPosition(position);
        updateSticker(currentSticker);

        // Jumps are used for distances over three pages. Example: the pager shows 2, a tap on 8
        // (distance 6) jumps there, while a tap on 4 (distance 2) scrolls smoothly.
        if (Math.abs(currentPosition - position) > 3) {
            pagerRecycler.scrollToPosition(position);
        } else {
            pagerRecycler.smoothScrollToPosition(position);
        }
    }

    /**
     * Unlocks are per sticker string; a sticker never rewarded, or a missing key, reads as false.
     */
    private boolean isRewardUnlocked() {
        Boolean flag = rewardedMap.get(currentSticker);
        return flag != null ? flag : false;
    }

    /**
     * Returns the base name that callers turn into "<id>.webp", or null when no sticker is
     * current. The id comes from the path by default and is replaced by the matching stickerIds
     * entry only for http(s) URLs.
     */
    private String resolveStickerFileName() {
        if (StringUtils.isEmpty(currentSticker)) {
            return null;
        }
        String id = LocalStickerHelper.getIdFromPath(currentSticker);

        // Lower-casing lets "HTTP" or "HTTPS" prefixes match as well.
        if (StringUtils.startsWith(currentSticker.toLowerCase(Locale.getDefault()), "http")
                && !CollectionUtils.isEmpty(stickerIds)) {
            int index = stickerList.indexOf(currentSticker);
            // Example: currentSticker at index 3 with five ids uses stickerIds.get(3); if the URL
            // is not in stickerList (-1) or only three ids exist, the path-derived id stays.
            if (index != -1 && index < stickerIds.size()) {
                id = stickerIds.get(index);
            }
        }
        return id;
    }

    /**
     * Checks run in order: double-tap guard, tracking, daily download limit, reward unlock, then
     * ad. A sticker already unlocked by reward gets a confirmation dialog instead of the ad, and
     * only a false result from showAddAdIfReady runs the download now.
     */
    private void onDownloadClick(View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        DownloadTracker.track(getActivity(), "StickerPreview", "Download");

        if (DailyLimit.Download.isReached()) {
            ToastUtils.showLongToastRes(getContext(), R.string.today_download_limit);
            return;
        }
        if (isRewardUnlocked()) {
            DownloadDialog.with(requireContext()).show(this::onRewardDownloadGranted);
            return;
        }
        // When the ad is shown, the same type-0 action is saved as pendingAction and runs from
        // addPackAdListener once the ad closes.
        if (!showAddAdIfReady(new StickerAction(0, false))) {
            performStickerAction(new StickerAction(0, false));
        }
    }

    /**
     * Returns Unit because DownloadDialog expects a Kotlin Function0 callback.
     */
    private Unit onRewardDownloadGranted() {
        performStickerAction(new StickerAction(0, false));
        return Unit.INSTANCE;
    }

    /**
     * Before the reward, a loading overlay is shown and rewardAdListener is attached to the
     * rewarded config prepared in onViewCreated. The overlay is hidden again after 5000 ms even if
     * no ad callback arrives. After the reward, the forward action (type 1) runs directly.
     */
    private void onForwardDownloadClick(View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        EventLogger.logEvent(getActivity(), "StickerPreview", "Fwdown", "Click");

        if (!isRewardUnlocked()) {
            ActivityUtils.showLoading(getContext());
            AdManager.getInstance().setLoadListener(AdConfig.create(EmotionTextViewModel.getRewardVid()), rewardAdListener);
            ActivityUtils.hideLoadingDelayed(getContext(), 5000);
        } else {
            performStickerAction(new StickerAction(1, false));
        }
    }

    /**
     * Waits on the event bus for the outcome of a WhatsApp pack add. Only type 500000 events are
     * handled; others are ignored. The pack's whitelist status then decides success or failure,
     * and the subscriber disposes itself after the first handled event.
     */
    private class AddPackEventSubscriber extends EventListener<AppEvent> {
        private StickerPack pack;
        private ViewTransition transition;
        private rx.disposable.Disposable disposable;

        @Override
        public void onSubscribe(rx.disposable.Disposable d) {
            // The own handle allows self-disposal; adding it to compositeDisposable lets
            // onDestroyView end the wait if the event never comes. compositeDisposable must be
            // non-null at subscribe time.
            disposable = d;
            compositeDisposable.add(d);
        }

        private AddPackEventSubscriber(StickerPack pack, ViewTransition transition) {
            this.pack = pack;
            this.transition = transition;
        }

        @Override
        public void onEvent(AppEvent event) {
            if (event.getType() == 500000) {
                // A null pack is reported as failure here, unlike installStickerPack, where a null
                // pack counts as success.
                if (pack == null
                        || !WhitelistCheck.isWhitelisted(AppContext.get(),
                        pack.getIdentifier())) {
                    transition.notifyHide();
                    onWaAddFailed();
                } else {
                    transition.notifyFinished();
                    onWaAddSuccess();
                }
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Drives the forward flow. Type 1, logged as rewarded complete, marks currentSticker unlocked;
     * type 2, logged as rewarded stop, reports failure; types 9 and 6, logged as close, run the
     * forward action only if the current sticker is unlocked.
     */
    private final AdListener rewardAdListener = new AdListener() {
        @Override
        public void onAdEvent(AdWrapper adWrapper, int type, Map<String, Object> ext) {
            if (type == 1) {
                Logger.d("Preview", "StickerPreview hr ad load TYPE_AD_REWARDED_COMPLETE");
                ActivityUtils.hideLoading(requireContext());
                // Unlocks whichever sticker is current when the event arrives, not necessarily the
                // one on screen when the button was tapped.
                markRewardUnlocked();
                EventLogger.logEvent(AppContext.get(), "StickerPreview", "Reward", "Succ");
            } else if (type == 2) {
                Logger.d("Preview", "ad sdhr load TYPE_AD_REWARDED_STOP");

                ActivityUtils.hideLoading(requireContext());
                ToastUtils.showShortToastRes(AppContext.get(), R.string.reward_failed);
                // The "code" value is cast to String. Example: ext {"code": "3"} logs reason
                // "failed_3", and a null ext or missing key logs "failed_0".
                String errcode = (ext != null && ext.containsKey("code")) ? (String) ext.get("code") : "0";
                EventLogger.logEventWithParams(AppContext.get(), "StickerPreview", EventLogger.params().put("reason", "failed_" + errcode).build(), "Reward", "Failed");
            } else if (type == 9 || type == 6) {
                Logger.d("Preview", "ad sdhr load TYPE_AD_REWARDED_CLOSE");
                // Closing the ad without a completed reward leaves the sticker locked and does
                // nothing more.
                if (isRewardUnlocked()) {
                    performStickerAction(new StickerAction(1, false));
                }
            }
        }

        @Override
        public void onAdLoaded(AdInfo info, AdWrapper ad, boolean load) {
            // A loaded rewarded ad is shown at once under the pid from its AdInfo.
            ActivityUtils.hideLoading(requireContext());
            AdRenderer.show(requireActivity(), ad, info.getPid());
        }

        @Override
        public void onAdLoadFailed(AdInfo info, boolean isReward, AdError2 adError) {
            ActivityUtils.hideLoading(requireContext());
            // Video Load Failed
            ToastUtils.showShortToastRes(AppContext.get(), R.string.download_failed);
        }
    };

    /**
     * Telegram add: the install check comes before tracking, and the persisted "preview_add_count"
     * counter logs the "Add" event only on the first increment. pendingWaAdd is cleared before the
     * ad check so that an ad close resumes the Telegram flow, not WhatsApp.
     */
    private final View.OnClickListener addClickListener = v -> {
        Logger.d("Preview", "addClick");
        if (ViewUtils.isFastClick(v)) {
            return;
        }

        if (!ShareFeatureCheck.isTelegramInstalled()) {
            // Install reminder
            ToastUtils.showShortToastRes(requireActivity(), R.string.add_to_telegram_no_install);
            return;
        }
        DownloadTracker.track(getActivity(), "StickerPreview", "AddTG");
        int count = Prefs.getInstance().increaseCount("preview_add_count");
        if (count == 1) {
            EventLogger.logEvent(requireActivity(), "StickerPreview", "Add", String.valueOf(count));
        }

        pendingWaAdd = false;
        // Passing null as the action tells addPackAdListener to resume an add flow rather than a
        // sticker action.
        if (showAddAdIfReady(null)) {
            return;
        }
        startAddToTelegram();
    };

    // WA
    private final View.OnClickListener addWaClickListener = v -> {
        Logger.d("Preview", "addClick");
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        Logger.d("Preview", "click in initView");
        DownloadTracker.track(getActivity(), "StickerPreview", "AddWA");
        pendingWaAdd = true;
        if (showAddAdIfReady(null)) {
            return;
        }
        startAddToWa();
    };

    /**
     * Both delegate to methods so the fast-click guard and order of checks live in one place.
     */
    private final View.OnClickListener downloadClickListener = v -> onDownloadClick(v);
    private final View.OnClickListener nowaterClickListener = v -> onForwardDownloadClick(v);

    /**
     * Config is read here, before onCreateView, because the layout choice and the pager item sizes
     * depend on styleMode and useWideLayout.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.styleMode = ConfigLoader.getInstance().getPreviewStyle();
        this.useWideLayout = ConfigLoader.getInstance().isWidePreview();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(styleMode == 1 ? R.layout.fragment_pack_sticker_preview1 : R.layout.fragment_pack_sticker_preview, container, false);
    }

    @Override
    public void onDestroy() {
        // Clears the banner container filled by showBannerAd.
        ViewVisibilityUtil.clear(adView);
        super.onDestroy();
    }

    /**
     * Disposing the composite stops any AddPackEventSubscriber still waiting, so no result handler
     * touches the destroyed views. The add-pack and reward listeners are detached for the same
     * reason.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        AdManager.getInstance().removeListener(addPackAdListener);
        AdManager.getInstance().removeListener(rewardAdListener);
    }

    /**
     * The banner listener is dropped and "spb1" released on every pause; onResume loads a fresh
     * banner.
     */
    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().removeListener(bannerAdListener);
        AdManager.getInstance().release(AdConfig.create("spb1"));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBannerAd();
    }

    /**
     * Views are bound before arguments are read, since readArguments builds adapters on those
     * views. The rewarded config is prepared here so that a later forward click can attach its
     * listener to it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            bindViews((ViewGroup) view);
        }

        readArguments();
        AdInfo req = AdConfig.create(EmotionTextViewModel.getRewardVid());
        AdManager.getInstance().prepare(req);
    }

    /**
     * Rewards are remembered only in memory for this fragment instance, keyed by sticker path or
     * URL.
     */
    private final Map<String, Boolean> rewardedMap = new HashMap<>();

    private void markRewardUnlocked() {
        rewardedMap.put(currentSticker, true);
    }

    private void readArguments() {
        // A missing bundle or missing "stickers" list aborts setup silently. The recyclers then
        // keep no adapter, and only the ralreLin log below still runs.
        try {
            Bundle bundle = getArguments();
            Objects.requireNonNull(bundle);
            // updateSticker runs before the lists are filled, so onlineSticker and the bookmark
            // state reflect the initial sticker even if setup aborts below.
            currentSticker = bundle.getString("sticker");
            updateSticker(currentSticker);
            String ralreLinId = bundle.getString("ralreLin");
            this.ralreLin = ralreLinId;
            stickerPackId = bundle.getString("stickerPackId");
            stickerTelegramId = bundle.getString("stickerTelegramId");
            List<String> stickers = bundle.getStringArrayList("stickers");
            Objects.requireNonNull(stickers);
            // Ids come from the same bundle; a missing "stickerIds" list just leaves stickerIds
            // empty, and resolveStickerFileName then falls back to path-derived ids.
            List<String> stickerIdList = requireArguments().getStringArrayList("stickerIds");
            if (!CollectionUtils.isEmpty(stickerIdList)) {
                for (String id : stickerIdList) {
                    // "empty_sticker" placeholders are dropped from both lists by the same rule.
                    if (StringUtils.isEqual(id, "empty_sticker")) continue;
                    stickerIds.add(id);
                }
            }

            if (!CollectionUtils.isEmpty(stickers)) {
                for (String str : stickers) {
                    if (StringUtils.isEqual(str, "empty_sticker")) continue;
                    stickerList.add(str);
                }
            } else {
                // Example: an empty "stickers" list with sticker "a.webp" yields stickerList
                // ["a.webp"], so both recyclers show exactly one item.
                stickerList.add(currentSticker);
            }
            // Runs only once stickerList and currentSticker are final, because it computes the
            // start position from them.
            setupRecyclerViews();
        } catch (Exception exception) {

        }
        if (!TextUtils.isEmpty(ralreLin)) {
            EventLogger.logEvent(AppContext.get(), "StickerPreview_SinglePack_Open");
        }
    }

    /**
     * Stores the disk-cache file per URL, null included; a rebind of the same URL replaces the
     * earlier entry.
     */
    private void onCacheFileReady(String url, File file) {
        Logger.d("Preview", "on get cache file url = " + url + " cache file = " + (file != null ? file.getAbsolutePath() : null));
        cacheFileMap.put(url, file);
    }

    /**
     * Thumbnail cell of the gallery strip: a square image inside a card whose stroke marks the
     * selected sticker.
     */
    private static class StickerViewHolder extends RecyclerView.ViewHolder {
        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.sticker_container);
            image = itemView.findViewById(R.id.sticker_image);
            image.setRatio(1);
        }

        private final RectSimpleDraweeView image;
        private final MaterialCardView container;

        /**
         * Loads the URL, then installs a Fresco controller built from a square request sized to
         * the screen width. When the final image is set, it looks up the encoded cache key of that
         * request in the main disk cache, then in the small-image cache, and reports the file, or
         * null if neither holds it, to the listener.
         */
        private void bindSticker(OnCacheFileListener listener, String url, boolean isSelected) {
            ImageLoader.loadUrlImage(image, url);
            // Look up the disk-cached file of the loaded image
            com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(UriUtils.parseUri(url))
                    .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(IoUtils.getScreenWidth(image.getContext()),
                            IoUtils.getScreenWidth(image.getContext())))
                    .build();
            com.facebook.drawee.interfaces.DraweeController ctrl = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(
                    ConfigLoader.getInstance().isAutoPlayAnimations()
            ).setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo, @Nullable Animatable anim) {
                            File file = null;
                            // A detached view has no context for the cache-key lookup, so the
                            // listener is not called in that case.
                            if (image.getContext() == null) {
                                return;
                            }
                            com.facebook.cache.common.CacheKey key = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, image.getContext());
                            if (com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().hasKey(key)) {
                                com.facebook.binaryresource.BinaryResource resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
                                if (resource != null) {
                                    file = ((com.facebook.binaryresource.FileBinaryResource) resource).getFile();
                                }
                            } else if (com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(key)) {
                                com.facebook.binaryresource.BinaryResource resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(key);
                                if (resource != null) {
                                    file = ((com.facebook.binaryresource.FileBinaryResource) resource).getFile();
                                }
                            }
                            if (listener != null) {
                                listener.onFileCached(url, file);
                            }
                        }
                    }).setOldController(image.getController()).build();
            // setOldController lets Fresco reuse the holder's previous controller when the cell is
            // rebound.
            image.setController(ctrl);

            // Draw outer border for selected item
            if (isSelected) {
                container.setStrokeWidth(DisplayUtils.getDimenPx(R.dimen.common_2));
            } else {
                // Holders are recycled, so the stroke must be reset explicitly or a previously
                // selected cell would keep its border.
                container.setStrokeWidth(0);
            }
        }
    }

    /**
     * Implemented by cacheCallback, which records each URL's cached file in cacheFileMap.
     */
    interface OnCacheFileListener {
        void onFileCached(String url, File file);
    }

    /**
     * Full-size pager pages. styleMode and wide are passed on to each holder, which sizes its
     * image from them.
     */
    private static class StickerPagerAdapter extends RecyclerView.Adapter<PagerViewHolder> {
        private final Context context;
        private final List<String> stickers;
        private final int styleMode;
        private final boolean wide;

        @NonNull
        @Override
        public PagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PagerViewHolder(LayoutInflater.from(context).inflate(R.layout.pager_sticker_item, parent, false), styleMode, wide);
        }

        private StickerPagerAdapter(Context context, List<String> stickers, int styleMode, boolean wide) {
            this.context = context;
            this.stickers = stickers;
            this.styleMode = styleMode;
            this.wide = wide;
        }

        @Override
        public void onBindViewHolder(@NonNull PagerViewHolder holder, int position) {
            String url = stickers.get(position);
            holder.loadImage(url);
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    /**
     * Work starts on a ThreadUtils task, which builds the "pdd1" dialog chain: a preparing step
     * whose action sends the pack to Telegram, then a success step. The preparing step's
     * transition is finished only from the share callback's onFinish.
     */
    private void startAddToTelegram() {
        ThreadUtils.execute(new Task() {
            // Returns true even when the activity is gone, so the chain is not told of a failure
            // in that case.
            private Boolean sendPackToTelegram(ViewTransition transition,
                                               File file) {
                EventLogger.logEvent(requireContext(), "StickerPreview", "Dlg", "Show", "Sending");
                if (ViewUtils.isContextInvalid(getActivity())) {
                    return true;
                }
                ShareFeatureCheck.sendToTelegram(getActivity(), stickerTelegramId, new ShareFeatureCheck.Callback() {
                    @Override
                    public void onStart() {
                        ThreadUtils.execute(new Task() {
                            @Override
                            public void run() {
                            }
                        }, 0);
                    }

                    @Override
                    public void onFinish() {
                        ThreadUtils.execute(new Task() {
                            @Override
                            public void run() {
                                // After sending, a pending pair whose first value equals
                                // stickerPackId and whose second is an OnlineStickerPack is saved
                                // to the downloads; any other pair is ignored.
                                Pair<String, Object> pair = StylePackDetailsActivity.getPendingPair();
                                if (pair != null) {
                                    if (TextUtils.equals(stickerPackId, pair.getFirst())
                                            && pair.getSecond() instanceof OnlineStickerPack) {
                                        OnlineStickerPack pack = (OnlineStickerPack) pair.getSecond();
                                        MineDownloadHelper.INSTANCE.insertPack(pack);
                                    }
                                }
                                // Reported after the optional insert, so the success step appears
                                // only once the download record is written.
                                transition.notifyFinished();
                            }
                        }, 0);
                    }
                });
                return true;
            }

            @Override
            public void run() {
                // Captured so the Kotlin lambda can call the anonymous task's private method.
                final var task = this;

                Function2<ViewTransition, File, Boolean> action = (transition, file)
                        -> task.sendPackToTelegram(transition, file);
                String[] hint_add_to_telegram = getResources().getStringArray(R.array.pack_connecting_hint_download);
                // Uses the second hint when the array has at least two entries. Example: three
                // hints give hint[1]; one hint gives an empty subtitle.
                String text = hint_add_to_telegram.length >= 2 ? hint_add_to_telegram[1] : "";

                StepChain.create("pdd1")
                        .add(PrepareLoadingSendStatus.create(
                                getString(R.string.preparing_pack),
                                text,
                                null,
                                null,
                                action))
                        .add(SuccessStatus.create(null, getString(R.string.download_pack_warning), null))
                        .setListener(new StepChain.Listener() {
                            @Override
                            public void onStepSelected(@Nullable ViewTransition transition) {
                                ThreadUtils.execute(new Task() {
                                    @Override
                                    public void run() {
                                        // The notification prompt is offered only when the success
                                        // step is the one selected.
                                        if (transition instanceof SuccessStatus) {
                                            notificationRequester.checkAndShowCustomAlertInAdd(StickerPreviewFragment.this);
                                        }
                                    }
                                }, 0);
                            }

                            @Override
                            public void onStepChanged(@NonNull ViewTransition from, @NonNull ViewTransition to) {
                                ThreadUtils.execute(new Task() {
                                    @Override
                                    public void run() {
                                        if (to instanceof SuccessStatus) {
                                            EventLogger.logEvent(getContext(), "StickerPreview", "Dlg", "Show", "Result");
                                        }
                                    }
                                }, 0);
                            }
                        }).show(getChildFragmentManager());
            }
        }, 0);
    }

    /**
     * Restores the WhatsApp button to its idle look and shows a failure toast; posted to the UI
     * thread because callers run on worker or event threads.
     */
    private void onWaAddFailed() {
        ThreadUtils.executeOnUi(new UiTask() {
            @Override
            public void onRun() {
                Logger.d("Preview", "add wa status = fail");
                addWaBtn.setEnabled(true);
                addWaIndicator.hide();
                addWaTxt.setVisibility(View.VISIBLE);
                ToastUtils.showShortToastRes(getActivity(), R.string.download_failed);
            }
        }, 0, 0);
    }

    /**
     * The AdCounter check picks one of two paths. When no ad is due, the sticker is prepared and
     * installed inline on the worker, with success reported at once and no dialog. Otherwise the
     * "sdd1" chain shows a dialog: prepareStickerFile is the load action and installStickerPack
     * the result action.
     */
    private void startAddToWa() {
        ThreadUtils.execute(new Task() {
            // Ensures the sticker exists locally as "<id>.webp" and returns its file in
            // getFilesDir(). Example: id "abc" gives filesDir/abc.webp. Returns null when no id
            // resolves or a network download fails.
            private File prepareStickerFile() {
                String id = resolveStickerFileName();
                if (StringUtils.isEmpty(id)) {
                    ToastUtils.showShortToastRes(getActivity(), R.string.download_failed);
                    return null;
                }
                String stickerFilename = id + ".webp";
                // Stickers already registered locally skip the download and registration.
                if (!LocalStickerHelper.isLocalSticker(stickerFilename)) {
                    // Download the sticker first
                    if (URLUtil.isNetworkUrl(currentSticker)) {
                        File file = StickerFiles.cacheSticker(id, currentSticker);
                        if (file == null) {
                            onWaAddFailed();
                            return null;
                        }
                    }
                    LocalStickerHelper.addLocalSticker(stickerFilename);
                    LocalStickerHelper.insertNewSticker(stickerFilename);
                    LocalStickerHelper.addOnlineStickerDownloaded(id);
                }
                // The operation and download records are written on every successful call, whether
                // or not the sticker was already local.
                if (onlineSticker != null) {
                    StickerHelper.recordOperation(onlineSticker, "download");
                    MineDownloadHelper.INSTANCE.insertSticker(onlineSticker);
                }
                return new File(AppContext.get().getFilesDir(), stickerFilename);
            }

            // Returns false only when no id resolves. Otherwise it returns true, including when
            // the activity is gone or while the outcome is still pending on the event bus.
            private Boolean installStickerPack(ViewTransition transition,
                                               File file) {

                if (ViewUtils.isContextInvalid(getActivity())) {
                    return true;
                }
                String id = resolveStickerFileName();
                if (StringUtils.isEmpty(id)) {
                    ToastUtils.showShortToastRes(getActivity(), R.string.download_failed);
                    return false;
                }
                StickerPack pack;
                final String stickerFilename = id + ".webp";
                // A sticker not yet in the box gets a single-sticker pack. Otherwise the pack is
                // the box pack matching the local file, animated or not, which must already exist in getFilesDir().
                if (!PackBoxHelper.isStickerBoxed(stickerFilename)) {
                    pack = PackBoxHelper.buildBoxPack(stickerFilename);
                } else {
                    pack = PackBoxHelper.getBoxPack(BitmapUtils.isAnimated(new File(AppContext.get().getFilesDir(), stickerFilename)));
                }
                // A pack that is null or already whitelisted counts as added at once. The
                // new-sticker event is posted and success reported without opening WhatsApp.
                if (pack == null || WhitelistCheck.isWhitelisted(AppContext.get(), pack.getIdentifier())) {
                    transition.notifyFinished();
                    EventBus.getDefault().post(new AppEvent(400001,
                            "new online pack sticker"));
                    onWaAddSuccess();
                } else {
                    if (compositeDisposable == null) {
                        compositeDisposable = new rx.disposable.CompositeDisposable();
                    }
                    // Wait for the install result before reporting
                    EventBus.getDefault().observe(AppEvent.class)
                            .subscribe(new AddPackEventSubscriber(pack, transition));
                    WhatsAppHelper.addStickerPackToWA(getActivity(), pack, "box");
                }
                return true;
            }

            @Override
            public void run() {
                // Disables the button and shows the spinner before any work; onWaAddSuccess and
                // onWaAddFailed re-enable it.
                onWaAddStart();
                if (!AdCounter.Companion.getPackPreviewAddWa().shouldShowAd(true)) {
                    String id = resolveStickerFileName();
                    if (StringUtils.isEmpty(id)) {
                        onWaAddFailed();
                        return;
                    }
                    String stickerFilename = id + ".webp";
                    // Same download-and-register steps as prepareStickerFile, repeated here for
                    // the path that shows no dialog.
                    if (!LocalStickerHelper.isLocalSticker(stickerFilename)) {
                        // Download the sticker first
                        if (URLUtil.isNetworkUrl(currentSticker)) {
                            File file = StickerFiles.cacheSticker(id, currentSticker);
                            if (file == null) {
                                onWaAddFailed();
                                return;
                            }
                        }
                        LocalStickerHelper.addLocalSticker(stickerFilename);
                        LocalStickerHelper.insertNewSticker(stickerFilename);
                        LocalStickerHelper.addOnlineStickerDownloaded(id);
                    }
                    StickerPack pack;
                    // Only a sticker not yet boxed gets a pack built and sent to WhatsApp; an
                    // already-boxed sticker goes straight to the success report. This path does
                    // not wait for the WhatsApp result before reporting success.
                    if (!PackBoxHelper.isStickerBoxed(stickerFilename)) {
                        pack = PackBoxHelper.buildBoxPack(stickerFilename);
                        if (pack != null && !WhitelistCheck.isWhitelisted(AppContext.get(), pack.getIdentifier())) {
                            WhatsAppHelper.addStickerPackToWA(getActivity(), pack, "box");
                        } else {
                            // A null or already whitelisted pack is logged as an install success
                            // for the "sticker" portal.
                            EventLogger.logEventWithParams(AppContext.get(), "Install", new PortalParams().portal("sticker"), "Succ");
                        }
                    }
                    if (onlineSticker != null) {
                        StickerHelper.recordOperation(onlineSticker, "download");
                        MineDownloadHelper.INSTANCE.insertSticker(onlineSticker);
                    }
                    EventBus.getDefault().post(new AppEvent(400001,
                            "new online pack sticker"));
                    onWaAddSuccess();
                } else {
                    // Showing the dialog path is recorded on the same counter that gated it.
                    AdCounter.Companion.getPackPreviewAddWa().markAdShown();
                    final var task = this;
                    Function0<File> action = () -> task.prepareStickerFile();
                    Function2<ViewTransition, File, Boolean> resultAction = (transition, file)
                            -> task.installStickerPack(transition, file);
                    String[] hint_add_to_wa = getResources().getStringArray(R.array.sticker_connecting_hint_download);
                    String text = hint_add_to_wa.length >= 2 ? hint_add_to_wa[1] : "";

                    StepChain.create("sdd1")
                            .add(PrepareLoadingSendStatus.create(
                                    getString(R.string.preparing_sticker),
                                    text,
                                    null,
                                    action,
                                    resultAction))
                            .add(SuccessStatus.create(getString(R.string.added_successfully), getString(R.string.download_sticker_warning), null))
                            .setListener(new StepChain.Listener() {
                                @Override
                                public void onStepSelected(@Nullable ViewTransition transition) {
                                    ThreadUtils.execute(new Task() {
                                        @Override
                                        public void run() {
                                            if (transition instanceof SuccessStatus) {
                                            }
                                        }
                                    }, 0);
                                }

                                @Override
                                public void onStepChanged(@NonNull ViewTransition from, @NonNull ViewTransition to) {
                                    ThreadUtils.execute(new Task() {
                                        @Override
                                        public void run() {
                                            if (to instanceof SuccessStatus) {
                                                EventLogger.logEvent(getContext(), "StickerPreview", "Dlg", "Show", "Result");
                                            }
                                        }
                                    }, 0);
                                }
                            }).show(getChildFragmentManager());
                }
            }
        }, 0);
    }

    /**
     * Posted to the UI thread because it is called from the startAddToWa worker task.
     */
    private void onWaAddStart() {
        ThreadUtils.executeOnUi(new UiTask() {
            @Override
            public void onRun() {
                Logger.d("Preview", "add wa status = start");
                addWaBtn.setEnabled(false);
                addWaTxt.setVisibility(View.INVISIBLE);
                addWaIndicator.smoothToShow();
            }
        }, 0, 0);
    }

    /**
     * Besides restoring the button, it shows a success toast and offers the notification prompt.
     */
    private void onWaAddSuccess() {
        ThreadUtils.executeOnUi(new UiTask() {
            @Override
            public void onRun() {
                Logger.d("Preview", "add wa status = success");
                addWaBtn.setEnabled(true);
                addWaIndicator.hide();
                addWaTxt.setVisibility(View.VISIBLE);
                ToastUtils.showShortToastRes(getContext(), R.string.added_successfully);

                notificationRequester.checkAndShowCustomAlertInAdd(StickerPreviewFragment.this);
            }
        }, 0, 0);
    }

    /**
     * Thumbnail strip. selectedPosition and previousPosition start at -1, meaning nothing is
     * selected until setupRecyclerViews sets the initial position.
     */
    private static class StickerGalleryAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        private int selectedPosition = -1;
        private int previousPosition = -1;
        private final Context context;
        private final List<String> stickers;
        private OnCacheFileListener cacheListener;
        private OnStickerClickListener itemClickListener;

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.galler_sticker_item, parent, false));
        }

        private void onItemClicked(int position, String url, View view) {
            if (itemClickListener == null) {
                return;
            }
            itemClickListener.onItemClick(position, url);
        }

        @Override
        public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
            final String url = stickers.get(position);
            // The click listener is rebuilt on every bind, so it carries the position of the
            // current binding.
            holder.container.setOnClickListener((view) -> {
                onItemClicked(position, url, view);
            });
            holder.bindSticker(cacheListener, url, selectedPosition == position);
        }

        /**
         * Only the newly selected and previously selected rows are rebound. Example: previous 2,
         * select 5 refreshes rows 5 and 2 and stores 5; selecting 5 again returns early.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            if (position == previousPosition) {
                return;
            }
            notifyItemChanged(position);
            notifyItemChanged(previousPosition);
            previousPosition = position;
        }

        private StickerGalleryAdapter(Context context, List<String> stickers) {
            this.context = context;
            this.stickers = stickers;
        }

        /**
         * A null argument is ignored, so an already set listener stays in place.
         */
        public void setCacheListener(OnCacheFileListener cacheListener) {
            if (cacheListener != null) {
                this.cacheListener = cacheListener;
            }
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        public void setOnItemClickListener(OnStickerClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Sizes the pager image in the constructor. styleMode 1 gives 312dp square; otherwise a
     * non-wide layout is full width by 100dp, and a wide one is 512 by 512 raw pixels with no dp
     * conversion. The cast requires a FrameLayout parent in pager_sticker_item.
     */
    private static class PagerViewHolder extends RecyclerView.ViewHolder {
        public PagerViewHolder(@NonNull View itemView, int styleMode, boolean wide) {
            super(itemView);
            container = itemView.findViewById(R.id.sticker_container);
            image = itemView.findViewById(R.id.sticker_image);
            image.setRatio(1);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
            if (styleMode == 1) {
                lp.width = IoUtils.dp2px(312);
                lp.height = IoUtils.dp2px(312);
            } else {
                if (!wide) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = IoUtils.dp2px(100);
                } else {
                    lp.width = 512;
                    lp.height = 512;
                }
            }
            image.setLayoutParams(lp);
        }

        private final View container;
        private final RectSimpleDraweeView image;

        /**
         * Pager pages only load the image; cache-file reporting happens in the gallery holders.
         */
        private void loadImage(String url) {
            ImageLoader.loadUrlImage(image, url);
        }
    }

    /**
     * Returns true only when a cached "spac1" ad was actually shown. Callers then wait for the
     * ad's close event instead of acting now. On false, nothing is shown and the caller runs its
     * action directly. A null afterAdAction means the Telegram or WhatsApp add, per pendingWaAdd,
     * runs when the ad closes.
     */
    private boolean showAddAdIfReady(StickerAction afterAdAction) {
        // The frequency counter gates first; when no ad is due, or the activity is gone, false
        // lets the caller act at once.
        AdCounter counter = AdCounter.Companion.getPackPreviewAddWa();
        if (!counter.shouldShowAd(true)) {
            return false;
        }
        FragmentActivity activity = getActivity();
        if (ViewUtils.isContextInvalid(activity)) {
            return false;
        }

        AdInfo req = AdConfig.create("spac1");
        // Only an ad already in the cache is used; nothing is loaded here, so a cache miss just
        // returns false.
        AdWrapper ad = AdManager.getInstance().getCachedAd(req, true);
        if (ad != null) {
            counter.markAdShown();
            // Stored before the ad is shown, so the close event in addPackAdListener reads this
            // call's action; a null argument also clears any action left from an earlier ad.
            pendingAction = afterAdAction;
            AdManager.getInstance().setShowListener(req, addPackAdListener);
            AdRenderer.show(activity, ad, "spac1");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs a download (type 0), forward (type 1) or bookmark (type 2) inside the "sdd1" dialog
     * chain. downloadAndApply is the load action: it makes the sticker local, writes the file,
     * unlocks and records the sticker, then returns the file, or null on any failure.
     */
    private void performStickerAction(@NonNull StickerAction action) {
        ThreadUtils.execute(new Task() {
            private File downloadAndApply(StickerAction action) {
                EventLogger.logEvent(requireContext(), "StickerPreview", "Dlg", "Show", "Sending");
                // A gone activity returns null before the start hook runs.
                if (ViewUtils.isContextInvalid(getActivity())) {
                    return null;
                }
                onStickerActionStarted(action);
                String id = resolveStickerFileName();
                if (StringUtils.isEmpty(id)) {
                    onStickerActionFailed(action);
                    return null;
                }
                String stickerFilename = id + ".webp";
                if (!LocalStickerHelper.isLocalSticker(stickerFilename)) {
                    if (URLUtil.isNetworkUrl(currentSticker)) {
                        File file = StickerFiles.cacheSticker(id, currentSticker);
                        if (file == null) {
                            onStickerActionFailed(action);
                            return null;
                        }
                    }
                    LocalStickerHelper.addLocalSticker(stickerFilename);
                    LocalStickerHelper.insertNewSticker(stickerFilename);
                    LocalStickerHelper.addOnlineStickerDownloaded(id);
                }
                // The target file is asked for again after registration, and the image loader's
                // cached copy of currentSticker is looked up. The copy happens only when the
                // target is named but absent on disk and the cached file exists.
                File file = StickerFiles.cacheSticker(id, currentSticker);
                File cacheFile = ImageLoader.getCachedFileFromUrl(currentSticker);
                if (file != null && !file.exists() && cacheFile != null && cacheFile.exists()) {
                    try {
                        FileCopier.copy(FileHandle.of(cacheFile), FileHandle.of(file));
                    } catch (Exception ioException) {
                        onStickerActionFailed(action);
                        return null;
                    }
                }
                if (onlineSticker != null) {
                    if (action.getType() == 1) {
                        // Forward
                        StickerItem.wrapOf(onlineSticker).unlock().collectFiles(null);
                    } else {
                        // Download or bookmark
                        StickerItem.wrapWithUnlock(onlineSticker, true).collectFiles(null);
                    }
                }

                if (onlineSticker != null) {
                    StickerHelper.recordOperation(onlineSticker, "download");
                }

                if (onlineSticker != null) {
                    MineDownloadHelper.INSTANCE.insertSticker(onlineSticker);
                }

                if (action.getType() == 2) {
                    // BookMark
                    showBookmarkButton(true);
                }
                EventBus.getDefault().post(new AppEvent(400001,
                        "new online pack sticker"));
                onStickerActionDone(action);
                return file;
            }

            @Override
            public void run() {
                // Only downloads count toward the daily limit; the count is taken when the dialog
                // is built, before downloadAndApply runs.
                if (action.getType() == 0) {
                    DailyLimit.Download.increase();
                }
                final var task = this;
                Function0<File> actionFunc = () -> task.downloadAndApply(action);

                String[] hint_add_to_wa = getResources().getStringArray(R.array.sticker_connecting_hint_download);
                String text = hint_add_to_wa.length >= 2 ? hint_add_to_wa[1] : "";
                // No result action is given, so the chain goes on from the load action's returned
                // file alone.
                StepChain.create("sdd1")
                        .add(PrepareLoadingSendStatus.create(
                                getString(R.string.preparing_sticker),
                                text,
                                null,
                                actionFunc,
                                null))
                        .add(SuccessStatus.create(getString(R.string.download_succ), getString(R.string.download_pack_warning), null))
                        .setListener(new StepChain.Listener() {
                            @Override
                            public void onStepSelected(@Nullable ViewTransition transition) {
                                ThreadUtils.execute(new Task() {
                                    @Override
                                    public void run() {
                                        if (transition instanceof SuccessStatus) {

                                        }
                                    }
                                }, 0);
                            }

                            @Override
                            public void onStepChanged(@NonNull ViewTransition from, @NonNull ViewTransition to) {
                                ThreadUtils.execute(new Task() {
                                    @Override
                                    public void run() {
                                        if (to instanceof SuccessStatus) {
                                            EventLogger.logEvent(getContext(), "StickerPreview", "Dlg", "Show", "Result");
                                        }
                                    }
                                }, 0);
                            }
                        }).show(getChildFragmentManager());
            }
        }, 0);
    }

    /**
     * Reads the favorite state on a worker thread and hands it to showBookmarkButton. An empty or
     * missing onlineSticker id, or a gone activity, leaves the button as it is.
     */
    private void refreshBookmarkState() {
        ThreadUtils.execute(new Task() {
            @Override
            public void run() {
                if (ViewUtils.isContextInvalid(getActivity())) {
                    return;
                }
                String id = onlineSticker != null ? onlineSticker.getId() : "";
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                boolean isBookmarked = StickerHelper.isInFavoriteBook(id);
                showBookmarkButton(isBookmarked);
            }
        }, 0);
    }

    private void onStickerActionFailed(@NonNull StickerAction action) {
        ThreadUtils.executeOnUi(new UiTask() {
            @Override
            public void onRun() {
            }
        }, 0, 0);
    }

    private void onStickerActionDone(@NonNull StickerAction action) {
        ThreadUtils.executeOnUi(new UiTask() {
            @Override
            public void onRun() {
            }
        }, 0, 0);
    }

    private void onStickerActionStarted(@NonNull StickerAction action) {
        ThreadUtils.executeOnUi(new UiTask() {
            @Override
            public void onRun() {
            }
        }, 0, 0);
    }

    /**
     * pendingAction is written by showAddAdIfReady and read when the add-pack ad closes.
     * pendingWaAdd is written by the two add buttons and matters only when pendingAction is null.
     */
    private StickerAction pendingAction = null;
    private boolean pendingWaAdd = false;

    /**
     * Detaching rewardAdListener first means a reward event for the previous sticker can no longer
     * unlock the new one, since markRewardUnlocked keys on currentSticker. An empty sticker stops
     * after that, leaving onlineSticker unchanged; otherwise its cover, original and path-derived
     * id are replaced and the bookmark state is reloaded.
     */
    private void updateSticker(String sticker) {
        AdManager.getInstance().removeListener(rewardAdListener);
        if (StringUtils.isEmpty(sticker)) {
            return;
        }
        if (onlineSticker == null) {
            onlineSticker = new OnlineSticker();
        }
        onlineSticker.setCover(sticker);
        onlineSticker.setOriginal(sticker);
        String id = LocalStickerHelper.getIdFromPath(sticker);
        Logger.d("Preview", "id = " + id);
        onlineSticker.setId(id);
        refreshBookmarkState();
    }

    private final AdListener addPackAdListener = new AdListener() {
        @Override
        public void onAdEvent(AdWrapper adWrapper, int type, Map<String, Object> ext) {
            // Type 9 closes the add-pack ad. The listener is removed first so one show triggers
            // the follow-up only once. The next ad is preloaded for later clicks. The stored
            // pendingAction decides which flow resumes: null resumes the Telegram or WhatsApp
            // add, per pendingWaAdd.
            if (type == 9) {
                AdManager.getInstance().removeListener(addPackAdListener);
                AdManager.getInstance().preload(AdConfig.create("spac1"));
                // Example: Telegram click, then ad close, gives a null action with pendingWaAdd
                // false, which starts startAddToTelegram. A download click saves its
                // StickerAction, which performStickerAction receives.
                if (pendingAction == null && pendingWaAdd) {
                    startAddToWa();
                } else if (pendingAction == null) {
                    startAddToTelegram();
                } else {
                    performStickerAction(pendingAction);
                }
            }
        }
    };

    /**
     * Banner lifecycle: a failed non-reward load reloads "spb1" passing 2000 where loadBannerAd
     * passes 0, a click preloads the next banner, and a loaded banner is handed to showBannerAd
     * through ThreadUtils.post.
     */
    private final AdListener bannerAdListener = new AdListener() {
        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean isReward, AdError2 adError) {
            if (!isReward) {
                Logger.d("Preview", "onAdLoadFailed: " + adInfo.getPid());
                AdManager.getInstance().load(AdConfig.create("spb1"), 2000, AdConfig.loadParams());
            }
        }

        @Override
        public void onAdClicked(AdWrapper adWrapper) {
            AdManager.getInstance().preload(AdConfig.create("spb1"));
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean isReWard) {

            ThreadUtils.post(() -> showBannerAd(adWrapper));
        }

        // Skips work once the fragment is detached. Otherwise it clears the previous banner, swaps
        // the placeholder and spinner for the ad container, and renders into a layout picked by
        // styleMode.
        private void showBannerAd(AdWrapper ad) {
            if (getActivity() == null) {
                return;
            }
            ViewVisibilityUtil.clear(adView);
            adView.setVisibility(View.VISIBLE);
            adPlaceholder.setVisibility(View.GONE);
            adLoading.setVisibility(View.GONE);
            int layoutResId = styleMode == 1 ? R.layout.ads_native_content1 : R.layout.ads_banner_content;
            View view = View.inflate(getActivity(), layoutResId, null);
            AdRenderer.render(getActivity(), adView, view, ad, "spb1");
        }

    };

    /**
     * Cancels any running "spb1" request before attaching the listener and loading, so each resume
     * starts a single new load.
     */
    private void loadBannerAd() {
        AdInfo req = AdConfig.create("spb1");
        AdManager.getInstance().cancel(req);
        AdManager.getInstance().setLoadListener(req, bannerAdListener);
        AdManager.getInstance().load(req, 0, AdConfig.loadParams());
    }

    /**
     * Filled through cacheCallback as gallery thumbnails finish loading; keys are sticker URLs.
     */
    private final Map<String, File> cacheFileMap = new HashMap<>();

    private final OnCacheFileListener cacheCallback = (url, file) -> {
        onCacheFileReady(url, file);
    };

    /**
     * The button is looked up in the activity, not the fragment view, and copies sendBtn's
     * visibility, so it appears only where the Telegram send button does. The icon and the click
     * handler both follow the bookmarked flag.
     */
    private void showBookmarkButton(boolean isBookmarked) {
        ThreadUtils.executeOnUi(new UiTask() {
            @Override
            public void onRun() {
                Activity activity = getActivity();
                if (ViewUtils.isContextInvalid(activity)) {
                    return;
                }
                ImageView button = activity.findViewById(R.id.new_preview_bookmark);
                button.setVisibility(sendBtn.getVisibility());
                if (isBookmarked) {
                    button.setOnClickListener(this::onUnbookmarkClick);
                } else {
                    button.setOnClickListener(this::onBookmarkClick);
                }
                if (isBookmarked) {
                    button.setImageResource(R.drawable.icon_detail_collect_s);
                } else {
                    button.setImageResource(R.drawable.icon_detail_collect_n);
                }
            }

            private void onBookmarkClick(View view) {
                EventLogger.logEvent(getContext(), "StickerPreview", "Bookmark", "Click");
                // Bookmarking reuses the sticker action pipeline with type 2, which ends by
                // calling showBookmarkButton(true).
                performStickerAction(new StickerAction(2, false));
            }

            private void onUnbookmarkClick(View view) {
                EventLogger.logEvent(getContext(), "StickerPreview", "UnBookmark", "Click");
            }
        }, 0, 0);
    }

    /**
     * Does nothing without a ralreLin value. The click callback is attached only when none is set
     * yet, so repeated calls do not replace it; each call rebinds the button to the current
     * ralreLin.
     */
    private void showSinglePackBadge() {
        if (StringUtils.isEmpty(ralreLin)) {
            return;
        }
        if (singlePackBadge == null) {
            singlePackBadge = new RalreLinBtnDelegate();
        }
        if (singlePackBadge.getAfterRalreLinClick() == null) {
            singlePackBadge.setAfterRalreLinClick(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    EventLogger.logEvent(getContext(), "StickerPreview", "SinglePack", "Click");
                    return null;
                }
            });
        }
        singlePackBadge.updateRalreLin(getContext(), ralreLinBtn, ralreLin);
    }

    /**
     * Read once when the fragment object is constructed, before onCreate.
     */
    private final boolean supportsDirectAdd = ConfigLoader.getInstance().isDirectAddEnabled();

    /**
     * Builds the pager and gallery on the shared stickerList, with the start position taken from
     * currentSticker's index. It then wires pager settling to the gallery selection, picks which
     * action buttons are shown, and loads the bookmark state.
     */
    private void setupRecyclerViews() {
        int currentPosition = stickerList.indexOf(currentSticker);

        LinearLayoutManager pagerManager = new WrapContentLinearLayoutManager(getContext());
        pagerManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pagerRecycler.setLayoutManager(pagerManager);
        StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(getContext(), stickerList, styleMode, useWideLayout);

        // PagerSnapHelper makes each fling settle on exactly one sticker, which the idle handler
        // below relies on to find the current page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pagerRecycler);
        pagerRecycler.setAdapter(pagerAdapter);
        pagerRecycler.scrollToPosition(currentPosition);
        LinearLayoutManager galleryManager = new WrapContentLinearLayoutManager(getContext());
        galleryManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryRecycler.setLayoutManager(galleryManager);
        galleryRecycler.addItemDecoration(new GridSpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.common_4),
                1));
        StickerGalleryAdapter galleryAdapter = new StickerGalleryAdapter(getContext(), stickerList);

        galleryAdapter.setCacheListener(cacheCallback);
        galleryAdapter.setOnItemClickListener(new OnStickerClickListener() {
            @Override
            public void onItemClick(int position, String sticker) {
                onGalleryItemSelected(pagerManager, galleryAdapter, position, sticker);
            }
        });

        LinearSnapHelper galleryHelper = new LinearSnapHelper();
        galleryHelper.attachToRecyclerView(galleryRecycler);

        galleryRecycler.setAdapter(galleryAdapter);
        galleryRecycler.scrollToPosition(currentPosition);
        galleryAdapter.setSelectedPosition(currentPosition);
        // A full gallery rebind 300 ms later redraws the thumbnails once their views have been
        // laid out.
        ThreadUtils.postDelayed(
                new Runnable() {
                    public void run() {
                        galleryAdapter.notifyDataSetChanged();
                    }
                }, 300);

        pagerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Reads the page only when scrolling stops; the index is negative when no
                        // page is fully visible, and then nothing changes.
                        int index = pagerManager.findFirstCompletelyVisibleItemPosition();
                        if (index < 0 || index > stickerList.size()) {
                            return;
                        }
                        galleryAdapter.setSelectedPosition(index);
                        currentSticker = stickerList.get(index);
                        updateSticker(currentSticker);
                        // Example: with thumbnails 3 to 7 fully visible, index 5 stops here, while
                        // index 9 scrolls the strip after 32 ms.
                        if (index >= galleryManager.findFirstCompletelyVisibleItemPosition()
                                && index <= galleryManager.findLastCompletelyVisibleItemPosition()) {
                            return;
                        }
                        // Keep the selected thumbnail in view
                        galleryRecycler.postDelayed(() -> scrollGalleryTo(index), 32);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            private void scrollGalleryTo(int index) {
                galleryRecycler.smoothScrollToPosition(index);
            }
        });

        // Button choice: a non-empty ralreLin shows only its own button. A missing Telegram id or
        // app shows the download button, unless direct add is enabled and any WhatsApp variant is
        // installed, in which case it shows the WhatsApp button. Otherwise only the Telegram send
        // button shows.
        boolean isTgUnAvailable = TextUtils.isEmpty(stickerTelegramId) || !ShareFeatureCheck.isTelegramInstalled();
        boolean isWaInstalled = WhitelistCheck.isWhatsAppInstalled(AppContext.get().getPackageManager())
                || WhitelistCheck.isWhatsApp4BInstalled(AppContext.get().getPackageManager())
                || WhitelistCheck.isGbWhatsAppInstalled(AppContext.get().getPackageManager());

        if (!StringUtils.isEmpty(ralreLin)) {
            // Individual Sticker Pack
            ralreLinBtn.setVisibility(View.VISIBLE);
            addWaBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.GONE);

            showSinglePackBadge();
        } else if (isTgUnAvailable) {
            if (!supportsDirectAdd || !isWaInstalled) {
                downloadBtn.setVisibility(View.VISIBLE);
                // Label the download button for the first available target app
                final LineShareTarget lineTarget = new LineShareTarget();
                // Targets are checked in code order: the LineShareTarget selection first, then
                // installed apps, then WhatsApp, with the generic download label as fallback. Only
                // the label and icon change; the click still runs onDownloadClick.
                if (lineTarget.isSelected()) {
                    downloadTxt.setText(R.string.detail_add_to_line);
                    downloadTxt.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_send_line, 0, 0, 0
                    );
                } else {
                    if (PackageUtils.isSnapchatInstalled()) {
                        downloadTxt.setText(R.string.detail_add_to_snapchat);
                        downloadTxt.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_send_snapchat, 0, 0, 0
                        );
                    } else if (PackageUtils.isKakaoInstalled()) {
                        downloadTxt.setText(R.string.detail_add_to_kakaotalk);
                        downloadTxt.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_send_kakaotalk, 0, 0, 0
                        );
                    } else if (isWaInstalled) {
                        // Set for WhatsApp
                        downloadTxt.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_add_wa, 0, 0, 0
                        );
                        downloadTxt.setText(R.string.detail_add_to_wa);
                    } else {
                        if (PackageUtils.isWeChatInstalled()) {
                            downloadTxt.setText(R.string.detail_add_to_wechat);
                            downloadTxt.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_send_wechat, 0, 0, 0
                            );
                        } else {
                            downloadTxt.setText(R.string.add_to_download);
                        }
                    }
                }

                sendBtn.setVisibility(View.GONE);
                addWaBtn.setVisibility(View.GONE);
                ralreLinBtn.setVisibility(View.GONE);
            } else {
                // Display WA Buttons
                addWaBtn.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.GONE);
                ralreLinBtn.setVisibility(View.GONE);
            }
        } else {
            downloadBtn.setVisibility(View.GONE);
            addWaBtn.setVisibility(View.GONE);
            ralreLinBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
        }
        // Runs after the button visibilities are final, because showBookmarkButton copies
        // sendBtn's visibility onto the bookmark button.
        refreshBookmarkState();
    }

}
