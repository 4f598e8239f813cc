/*
 * Connects a sticker detail screen to a StickerDetailModel. Setters and getters are passed through
 * to the model, and results go back to the screen through withView or getView. Work is posted with
 * ThreadUtils.runDelayed and ThreadUtils.runBackground, and the download flows sleep off the main
 * thread while they move the download dialog through its states. Two AdListener fields drive the
 * ads: one shows the "sdb1" banner, and the other runs the "pdr1" reward ad. A granted reward
 * stores -1 under "hd_sticker_download_count" and calls addToWhatsApp again, so the HD gate in
 * startDownload lets exactly one download through.
 */
package app.sticker.detail2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.calrolin.user.UserManager;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog;
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadHelper;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;

import app.ads.LocalStickerHelper;
import app.ads.PackBoxHelper;
import app.ads.ShareFeatureCheck;
import app.ads.WhatsAppHelper;
import app.ads.WhitelistCheck;

import app.config.ConfigLoader;
import app.analytics.EventLogger;
import app.analytics.PortalParams;
import app.store.Prefs;
import app.sticker.StickerFiles;
import app.sticker.StickerHelper;
import app.sticker.dialog.StickerActionDialog;
import app.sticker.dialogs.StickerDetailShareDialog;
import app.sticker.feed.StickerItemBase;
import app.status.StepChain;
import app.status.ViewTransition;
import app.status.ui.PrepareLoadingSendStatus;
import app.status.ui.SuccessStatus;

import app.util2.CrashReporter;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.UriUtils;
import app.util2.ViewUtils;

import ads.AdInfo;
import ads.AdWrapper;
import admanager.AdManager;
import adconfig.AdConfig;
import presenter.BasePresenter;
import logging.Logger;
import files.FileHandle;
import core.AppContext;
import callback.OnlineTagCallback;
import aderror.AdError2;
import task.Task;
import task.UiTask;
import adlistener.AdListener;
import sticker.item.StickerItem;
import com.calrolin.common.utils.RandomUtil;
import app.util2.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Implements the StickerDetailView calls on top of BasePresenter, which supplies withView,
 * getView, getActivity and runWithActivity.
 */
public class StickerDetailPresenter extends BasePresenter<StickerPackListView> implements StickerDetailView {
    /**
     * Set to true only by reward action 1 and cleared by startReward. Reward action 6 starts the
     * free download only while it is true.
     */
    private boolean rewardGranted = false;
    /**
     * Holds all sticker state: the sticker itself, its ids, source and callbacks. Almost every
     * getter here delegates to it.
     */
    private StickerDetailModel stickerModel;
    /**
     * Set to true on the first initPreview call, so that call's preview-count cleanup runs only
     * once per presenter.
     */
    private Boolean previewInited = false;

    public StickerDetailPresenter(@NonNull StickerPackListView view) {
        super(view);
        stickerModel = new StickerDetailModelImpl();
    }

    @Override
    public void pause() {
        // Pausing stops banner results from reaching the view. onDownloadDialogShow removes the
        // banner listener and loads "sdb1" again.
        onDownloadDialogShow();
    }

    @Override
    public void setStickerId(String path) {
        stickerModel.setStickerId(path);
    }

    @Override
    public void setTemplateId(String sourceName) {
        // The value is stored through the model's setDeepLink, not under a template name.
        stickerModel.setDeepLink(sourceName);
    }

    @Override
    public void setSource(String target) {
        stickerModel.setSource(target);
    }

    @Override
    public void setShareChannel(String key) {
        // Passes the channel key to the model's shareSticker. Nothing is shown here; the visible
        // share flow is share().
        stickerModel.shareSticker(key);
    }

    @Override
    public boolean isFromNotification() {
        return stickerModel.isPushSource();
    }

    @Override
    public void share() {
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                // When the model reports isSupported, sharing is refused with a toast and a
                // "Brand" event, and no link is requested.
                if (stickerModel.isSupported()) {
                    Context context = AppContext.getContext();
                    ToastUtils.showShortToast(context, "can not share brand sticker");
                    EventLogger.logEvent(context, "Base", "Download", "Brand", "Sticker");
                    return;
                }
                withView(view -> view.showProgress(500, AppContext.getContext().getResources().getString(R.string.making_link)));
                Context context = AppContext.getContext();
                EventLogger.logWithParams(
                        context,
                        "Base",
                        EventLogger.newParamsBuilder().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang())).build(),
                        "Share", "Sticker",
                        "Start"
                );

                // Only the getShareLink call is timed, and the elapsed milliseconds are logged
                // through coarseDurationBucket rather than as a raw value.
                final long startTime = System.currentTimeMillis();
                final String link = stickerModel.getShareLink();
                Logger.info("SD:PtrImpl", "shareSticker: " + link);

                context = AppContext.getContext();
                EventLogger.logWithParams(
                        context,
                        "Base",
                        EventLogger.newParamsBuilder()
                                .put("time_used", EventLogger.coarseDurationBucket(System.currentTimeMillis() - startTime))
                                .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang())).build(),
                        "Share", "Sticker",
                        "Succ"
                );
                // The progress dialog is dismissed before the branch, so it closes whether or not
                // a link came back.
                withView(StickerPackListView::onDismissLoading);
                // With an empty or null link, the fallback sends a WhatsApp link with null
                // content, and no share dialog or share record is made.
                if (StringUtils.isEmpty(link)) {
                    WhatsAppHelper.sendWhatsAppLink(AppContext.getContext(), null);
                } else {
                    OnlineSticker onlineSticker = stickerModel.getOnlineSticker();
                    if (onlineSticker != null) {
                        StickerHelper.recordOperation(onlineSticker, "share");
                    }
                    Object sticker = stickerModel.getSticker();
                    // Stays null for any sticker that is neither an OnlineSticker nor a WASticker.
                    // The dialog then gets only the link and the short id.
                    String stickerPath = null;
                    if (sticker instanceof OnlineSticker) {
                        stickerPath = ((OnlineSticker) sticker).getOriginal();
                    } else if (sticker instanceof WASticker) {
                        stickerPath = FileHandle.fromPath(((WASticker) sticker).getPath()).toUri().toString();
                    }
                    showShareDialog(stickerPath, link);
                }
            }
        }, 0);
    }

    /**
     * Builds the share dialog in a task posted to the UI thread, because fragment transactions
     * must run on the main thread. The dialog shows only when runWithActivity supplies an
     * activity, under the tag "share_dlg".
     */
    private void showShareDialog(String stickerUrl, String link) {
        ThreadUtils.runOnUiDelayed(new UiTask() {
            private void show(String link, String stickerUrl, FragmentActivity activity) {
                StickerDetailShareDialog.newInstance(link, stickerModel.getShortId(), stickerUrl)
                        .show(activity.getSupportFragmentManager(), "share_dlg");
            }

            @Override
            public void onRun() {
                runWithActivity(activity -> show(link, stickerUrl, activity));
            }
        }, 0, 0);
    }

    @Override
    public void loadRelatedStickers() {
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                // The callback is set before the load starts, so the results reach
                // stickerListListener.
                stickerModel.setStickerCallback(stickerListListener);
                stickerModel.loadRelatedStickers();
            }
        }, 0);
    }

    @Override
    public Object getSticker() {
        return stickerModel.getSticker();
    }

    @Override
    public void addToWhatsApp() {
        // Runs startDownload in a posted task. rewardAdListener also calls this after a granted
        // reward, which is why the HD gate inside startDownload has to check the stored count.
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                startDownload();
            }
        }, 0);
    }

    @Override
    public void release() {
        // Detaches both model callbacks and both ad listeners so no later result calls into this
        // presenter. The "sdb1" banner is then loaded again without a listener.
        stickerModel.clearStickerCallback();
        stickerModel.clearPackCallback();
        AdManager.getInstance().removeListener(rewardAdListener);
        AdManager.getInstance().removeListener(downloadAdListener);
        AdManager.getInstance().load(AdConfig.getAdInfo("sdb1"));
    }

    @Override
    public OnlineSticker getOnlineSticker() {
        return stickerModel.getOnlineSticker();
    }

    @Override
    public boolean getBoxPackId() {
        // Returns the model's animated flag. No pack id is looked up.
        return stickerModel.isAnimated();
    }

    @Override
    public boolean isNoWatermark() {
        // Returns whether the sticker's pack is installed; no watermark state is read.
        return stickerModel.isPackInstalled();
    }

    /**
     * Receives the related-sticker results. fromCache and appending are ignored; the list goes to
     * the view together with the model's hasRelatedStickers flag.
     */
    private final OnlineTagCallback<StickerItemBase> stickerListListener = new OnlineTagCallback<StickerItemBase>() {
        @Override
        public void onLoaded(boolean fromCache, boolean appending, List<StickerItemBase> stickers) {
            withView(view -> applyStickers(stickers, view));
        }

        private void applyStickers(List stickers, StickerPackListView view) {
            view.onRelatedStickersLoaded(stickers, stickerModel.hasRelatedStickers());
        }

        @Override
        public void onError(List<StickerItemBase> stickers, final String msg) {
            withView(view -> applyTarget(msg, view));
        }

        private static void applyTarget(String msg, StickerPackListView view) {
            view.onRelatedLoadEnd(msg);
        }
    };

    /**
     * Receives the packs the sticker belongs to. Only onLoaded is handled, and the packs go
     * straight to onTopBelongPacks.
     */
    private final OnlineTagCallback<OnlineStickerPack> packListListener = new OnlineTagCallback<OnlineStickerPack>() {
        @Override
        public void onLoaded(boolean fromCache, boolean appending, List<OnlineStickerPack> packs) {
            withView(view -> applyPacks(packs, view));
        }

        private static void applyPacks(List packs, StickerPackListView view) {
            view.onTopBelongPacks(packs);
        }
    };

    @Override
    public void download(final boolean waterMask, final DownloadOptions option) {
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                if (option == null) {
                    return;
                }
                // Both calls delete a negative "sticker_detail_preview_count" so later reads start
                // from a clean value.
                initPreview();
                clearPreviewCount();

                ThreadUtils.runBackground(new ThreadUtils.NamedTask("Sticker.Download") {
                    @Override
                    public void execute() {
                        ThreadUtils.runDelayed(new Task() {
                            @Override
                            public void run() {
                                withView(view -> setDownloadAction(view));
                                // A true result moves to the save step; false marks the dialog as
                                // failed through onDownloadFailed(true).
                                boolean downloaded = stickerModel.downloadSticker();
                                if (downloaded) {
                                    if (stickerModel.isHD()) {
                                        // A successful HD download writes 0, which uses up a free
                                        // download stored as -1 by the reward ad.
                                        Prefs.getInstance().put("hd_sticker_download_count", 0);
                                    }
                                    withView(StickerPackListView::showDownloadConnecting);
                                    // 尽量下载时间控制在 1s 到 2s 之间；
                                    long startTime = System.currentTimeMillis();

                                    long costTime = System.currentTimeMillis() - startTime;
                                    updateInfo();
                                    // Pads a short run to between roughly one and two seconds. For
                                    // example, with costTime of 300 it sleeps randomLong(700,
                                    // 1700). A costTime of 0 or 1000 or more skips the sleep.
                                    if (costTime < 1000 && costTime > 0) {
                                        ThreadUtils.sleepOffMainThread(RandomUtil.randomLong(1000 - costTime, 2000 - costTime));
                                    }
                                    Object sticker = stickerModel.getSticker();
                                    Prefs.getInstance().put("pack_activated_once", true);
                                    // Mode 1 unlocks the item and saves it without a watermark.
                                    // Any other mode goes through wrapWithUnlock with true.
                                    if (option.getMode() == 1) {
                                        //无水印保存
                                        Logger.info("SD:PtrImpl", "sticker download noWater save");
                                        StickerItem.wrapOf(getSticker())
                                                .unlock()
                                                .collectFiles((success, files) -> afterNoWaterSave(success, files));
                                    } else {
                                        Logger.info("SD:PtrImpl", "sticker download water save");
                                        StickerItem.wrapWithUnlock(getSticker(),
                                                true)
                                                .collectFiles((success, files) -> afterWaterSave(success, files));
                                    }
                                    // This runs right after collectFiles is called, not inside its
                                    // callback, so the sticker is added to the download list
                                    // whatever the save result.
                                    if (getOnlineSticker() != null) {
                                        MineDownloadHelper.INSTANCE.insertSticker(getOnlineSticker());
                                    }
                                } else {
                                    // A failed save fails the download dialog and says so.
                                    withView(view -> showActiveButton(view));
                                }
                            }

                            private static void showActiveButton(StickerPackListView view) {
                                view.onDownloadFailed(true);
                            }


                            private static void setDownloadAction(StickerPackListView view) {
                                view.prepareDownload(SimulateDownloadDialog.DownloadAction.DOWNLOAD);
                            }

                            // Returns Unit because it is used as a Kotlin function. Only a
                            // successful, non-empty result toasts the first file's path and
                            // reports onRewarded(true, true); otherwise the view is left
                            // untouched.
                            private Unit afterWaterSave(Boolean success, List files) {
                                if (success && files != null && !files.isEmpty()) {
                                    File file = (File) files.get(0);
                                    if (file != null) {
                                        ToastUtils.showLongToast(AppContext.getContext(), "Saved: " + file.getAbsolutePath());
                                    }
                                    withView(view -> applySavedWater(view));

                                }
                                return Unit.INSTANCE;
                            }

                            private static void applySavedWater(StickerPackListView view) {
                                view.onRewarded(true, true);
                            }


                            // Handles the no-watermark save the same way as afterWaterSave: toast
                            // the first file, then onRewarded(true, true), only when success comes
                            // with at least one file.
                            private Unit afterNoWaterSave(Boolean success, List files) {

                                if (success && files != null && !files.isEmpty()) {
                                    File file = (File) files.get(0);
                                    if (file != null) {
                                        ToastUtils.showLongToast(AppContext.getContext(), "Saved: " + file.getAbsolutePath());
                                    }
                                    withView(view -> applySavedNoWater(view));
                                }
                                return Unit.INSTANCE;

                            }

                            private static void applySavedNoWater(StickerPackListView view) {
                                view.onRewarded(true, true);
                            }

                        }, 0);
                    }
                });
            }
        }, 0);
    }

    private void startDownload() {
        // Runs on the thread that addToWhatsApp posts to, and decides between four outcomes: no
        // WhatsApp, brand sticker, already downloaded, or a new download with an optional reward
        // gate.
        initPreview();
        OnlineSticker onlineSticker = getOnlineSticker();
        // Is 1 only when an online sticker exists and its getIsHD is 1. A null sticker or any
        // other value gives 0.
        int isHD2 = onlineSticker == null || onlineSticker.getIsHD() != 1 ? 0 : 1;
        PackageManager packageManager = getActivity().getPackageManager();
        if (Prefs.getInstance().getInt("sticker_detail_preview_count") < 0) {
            Prefs.getInstance().remove("sticker_detail_preview_count");
        }
        // When true, the flow can continue without any WhatsApp app installed, and an online
        // sticker is saved locally with a watermark instead of being added to a pack.
        boolean wsDownload = WhatsAppHelper.getWaToDownloadEnabled(false);

        StickerPackListView ptrView = getView();
        // Passes if local download is enabled or any of the three WhatsApp variants is installed.
        // Otherwise the dialog shows OOPS and the page closes.
        if (!(wsDownload || WhitelistCheck.isWhatsAppInstalled(packageManager)
                || WhitelistCheck.isWhatsApp4BInstalled(packageManager)
                || WhitelistCheck.isGbWhatsAppInstalled(packageManager))) {
            ptrView.prepareDownload(SimulateDownloadDialog.DownloadAction.ADD_WA);
            ptrView.updateDownloadState(SimulateDownloadDialog.DialogState.OOPS);
            ptrView.finishPage();
        } else if (stickerModel.isSupported()) {
            Context context = AppContext.getContext();
            ToastUtils.showShortToast(context, "can not download brand sticker");
            EventLogger.logEvent(context, "Base", "Download", "Brand", "Sticker");
        } else if (stickerModel.isDownloaded()) {
            ptrView.prepareDownload(SimulateDownloadDialog.DownloadAction.ADD_WA);

            // Blocks the current thread for the configured wait time before the dialog shows
            // progress.
            waitRemainingTime();

            ptrView.showDownloadConnecting();
            // 已保存过
            updateInfo();
            // An already-downloaded sticker still waits 1000 to 2000 ms, so it follows the same
            // dialog sequence as a fresh download.
            ThreadUtils.sleepOffMainThread(RandomUtil.randomInt(1000, 2000));
            if (wsDownload) {
                ptrView.updateDownloadState(SimulateDownloadDialog.DialogState.SUCCESS);
                ptrView.onRewardStateChanged(true);
            } else {
                // Only an installed pack marks the dialog SUCCESS. Otherwise a pack is offered to
                // WhatsApp, and the reward state is set from the installed flag.
                boolean installed = stickerModel.isPackInstalled();
                if (installed) {
                    ptrView.updateDownloadState(SimulateDownloadDialog.DialogState.SUCCESS);
                }
                // Starts from the box pack for the animated or static type. If the sticker file is
                // missing, the model's own pack is used instead, and that pack may be null.
                StickerPack boxPack = PackBoxHelper.getBoxPack(stickerModel.isAnimated());
                if (!stickerModel.isStickerFileExists()) {
                    boxPack = stickerModel.getStickerPack();
                }

                if (boxPack != null && !installed) {
                    WhatsAppHelper.addStickerPackToWA(getActivity(), boxPack, "box");
                }
                ptrView.onRewardStateChanged(installed);
            }
        } else {

            // Reward gate for HD stickers. The key "hd_sticker_download_count" is 0 or higher
            // until a reward is earned, so the preview is shown instead of downloading. A granted
            // reward stores -1 (see onAdEvent), which lets the re-run addToWhatsApp() pass this gate. A
            // successful HD download then writes 0 again, so the next HD sticker is gated once
            // more.
            if (ConfigLoader.getInstance().isRewardAllowed() && this.isRewardReady() && isHD2 != 0 && !UserManager.getInstance().isProUser()) {
                // A value of 0 or more means no reward-earned download is stored, so the reward
                // dialog replaces the download.
                long freeDownloadCount = Prefs.getInstance().getLong("hd_sticker_download_count");
                if (freeDownloadCount >= 0) {
                    ptrView.onDownloadFailed(false);
                    ptrView.showRewardDialog();
                    return;
                }
            }
            // The new-download path runs in a named background task so the blocking download and
            // sleep stay off the calling thread.
            ThreadUtils.runBackground(new ThreadUtils.NamedTask("Sticker.Download") {
                @Override
                public void execute() {
                    withView(view -> showAddWa(view));

                    boolean downloaded = stickerModel.downloadSticker();
                    if (downloaded) {
                        if (stickerModel.isHD()) {
                            Prefs.getInstance().put("hd_sticker_download_count", 0);
                        }
                        withView(StickerPackListView::showDownloadConnecting);
                        // 尽量下载时间控制在 1s 到 2s 之间；
                        long startTime = System.currentTimeMillis();
                        String fileName = stickerModel.getFileName();
                        StickerPack pack = null;
                        // A pack is picked only for a sticker with a file name that is not already
                        // boxed. For a boxed sticker pack stays null, and nothing is added to
                        // WhatsApp later.
                        if (fileName != null && !PackBoxHelper.isStickerBoxed(fileName)) {
                            pack = stickerModel.getStickerPack();
                        }

                        long costTime = System.currentTimeMillis() - startTime;
                        updateInfo();
                        if (costTime < 1000 && costTime > 0) {
                            ThreadUtils.sleepOffMainThread(RandomUtil.randomLong(1000 - costTime, 2000 - costTime));
                        }
                        boolean installed = stickerModel.isPackInstalled();
                        // In local-download mode an online sticker is cached, watermarked, and
                        // passed to the download dialog to save. Other sticker types skip the
                        // save.
                        if (wsDownload) {
                            Object sticker = stickerModel.getSticker();
                            if (sticker instanceof OnlineSticker) {
                                OnlineSticker onlineSticker = (OnlineSticker) sticker;
                                File originalFile = StickerFiles.cacheSticker(onlineSticker.getId(), onlineSticker.getUrl());
                                final File outputFile = StickerFiles.addWatermark(originalFile,
                                        onlineSticker.getId());
                                withView(view -> saveOutput(outputFile, view));
                            }
                        }
                        Logger.info("SD:PtrImpl", "box execute: " + installed);
                        // An installed pack ends in onRewarded(!wsDownload, true), and the install
                        // success event is logged only outside local-download mode.
                        if (installed) {
                            withView(view -> applySuccessArea(wsDownload, view));
                            if (!wsDownload) {
                                EventLogger.logWithParams(
                                        AppContext.getContext(),
                                        "Install",
                                        new PortalParams().setPortal("sticker"),
                                        "Succ");
                            }

                        } else {
                            withView(view -> applyNotInstalled(view));
                            // A not-installed pack is added through the activity only when one was
                            // chosen above; otherwise only the reward state is cleared.
                            if (pack != null) {
                                StickerPack finalPack = pack;
                                runWithActivity(activity -> addToWa(finalPack, activity));
                            }
                        }
                        // Uses the online sticker read at the start of startDownload. It is added
                        // to the download list only after a successful download.
                        if (onlineSticker != null) {
                            MineDownloadHelper.INSTANCE.insertSticker(onlineSticker);
                        }
                    } else {
                        // A failed download fails the download dialog and says so.
                        withView(view -> showActiveButton(view));
                    }
                }

                // In local-download mode the first argument is false, because no WhatsApp pack was
                // involved.
                private static void applySuccessArea(boolean inmaster, StickerPackListView view) {
                    view.onRewarded(!inmaster, true);
                }

                private static void applyNotInstalled(StickerPackListView view) {
                    view.onRewardStateChanged(false);
                }

                // Does nothing when the view has no download dialog open; otherwise the dialog
                // gets the watermarked file and saves it.
                private static void saveOutput(File outputFile, StickerPackListView view) {
                    SimulateDownloadDialog downloadDialog = view.getDownloadDialog();
                    if (downloadDialog != null) {
                        downloadDialog.setOutputFile(outputFile);
                        downloadDialog.saveStickerToLocal();
                    }
                }

                private static void showAddWa(StickerPackListView view) {
                    view.prepareDownload(SimulateDownloadDialog.DownloadAction.ADD_WA);
                }

                private static void addToWa(StickerPack pack, FragmentActivity acticy) {
                    WhatsAppHelper.addStickerPackToWA(acticy, pack, "box");
                }

                private static void showActiveButton(StickerPackListView view) {
                    view.onDownloadFailed(true);
                }
            });
        }
    }

    /**
     * Sleeps for the configured wait time in milliseconds when it is positive; zero or a negative
     * value returns at once. Any Throwable, including an interrupt, is logged and the flow carries
     * on.
     */
    private void waitRemainingTime() {

        long waitTime = ConfigLoader.getInstance().getWaitTime();
        Logger.info("SD:PtrImpl", "waitRemainTime: " + waitTime + "; expectTime=" + waitTime);
        try {
            if (waitTime > 0) {
                Thread.sleep(waitTime);
            }
        } catch (Throwable e) {
            Logger.error("SD:PtrImpl", e);
        }
    }

    /**
     * Sets packListListener before starting the load, so the packs reach onTopBelongPacks.
     */
    public void loadPackList() {
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                stickerModel.setPackCallback(packListListener);
                stickerModel.loadStickerPacks();
            }
        }, 0);
    }

    /**
     * Listener for the "sdb1" banner: a loaded ad goes to the view as a banner, and closing it
     * closes the banner slot.
     */
    private final AdListener downloadAdListener = new AdListener() {

        @Override
        public void onAdLoaded(AdInfo config, AdWrapper ad, boolean isCache) {
            withView(view -> applyAd(ad, view));
        }

        private static void applyAd(AdWrapper ad, StickerPackListView view) {
            view.showBannerAd(ad);
        }

        @Override
        public void onAdLoadFailed(AdInfo config, boolean reload, AdError2 error) {
            // A failure that is already a reload is dropped. Any other failure schedules one more
            // load after 2000 ms with the default config.
            if (reload) {
                return;
            }
            Logger.info("SD:PtrImpl", "onAdLoadFailed: " + config.getPid());
            AdManager.getInstance().loadDelayed(config, 2 * 1000, AdConfig.getDefaultConfig());
        }

        @Override
        public void onAdClosed(AdWrapper adWrapper) {
            hideAd();
        }
    };

    public void hideAd() {
        // Closes the "sdb1" ad slot; cancelDownloadDialog does the same for "sdd1".
        AdManager.getInstance().close(AdConfig.getAdInfo("sdb1"));
    }

    /**
     * Pushes the model's short id and sticker id to the view through getView(). The download paths
     * call this from worker threads.
     */
    public void updateInfo() {
        String shortId = stickerModel.getShortId();
        String stickerId = stickerModel.getStickerId();
        getView().updateShortId(shortId);
        getView().updateStickerId(stickerId);
    }

    /**
     * Unlike clearPreviewCount, the cleanup here runs only the first time per presenter because of
     * previewInited.
     */
    public void initPreview() {
        if (previewInited) {
            return;
        }
        previewInited = true;
        if (Prefs.getInstance().getInt("sticker_detail_preview_count") < 0) {
            Prefs.getInstance().remove("sticker_detail_preview_count");
        }
    }

    /**
     * Deletes a negative preview count on every call; a count of zero or more is kept.
     */
    public void clearPreviewCount() {
        if (Prefs.getInstance().getInt("sticker_detail_preview_count") < 0) {
            Prefs.getInstance().remove("sticker_detail_preview_count");
        }
    }

    /**
     * Stores the sticker in the model and passes the fields the view needs. The id is passed
     * twice, as the second and ninth arguments. A template value of 1 or 3 counts as a template.
     */
    public void showOnlineSticker(OnlineSticker onlineSticker) {
        stickerModel.setSticker(onlineSticker);
        // A null original is reported before display and is shown as an empty Uri.
        if (onlineSticker.getOriginal() == null) {
            CrashReporter.logException(new RuntimeException("Api sticker original null; id=" + onlineSticker.getId()));
        }
        // A null original becomes Uri.EMPTY, so the view never gets a null Uri.
        getView().onStickerLoaded(onlineSticker.getOriginal() == null ? Uri.EMPTY : Uri.parse(onlineSticker.getOriginal()),
                onlineSticker.getId(),
                onlineSticker.getCreateTime(),
                stickerModel.isFileReady(),
                onlineSticker.getIsHD() == 1,
                onlineSticker.getIsTemplate() == 1 || onlineSticker.getIsTemplate() == 3,
                stickerModel.isPackInstalled(),
                stickerModel.getTags(),
                onlineSticker.getId(),
                onlineSticker.getShortId()
        );
        // Starts loading related stickers unless the model already has them.
        loadPackIfNeeded();
    }

    @Override
    public void setMixSticker(MixSticker mixSticker) {
        stickerModel.setMixSticker(mixSticker);
        getView().onStickerLoaded(UriUtils.toUri(mixSticker.getPath()),
                "",
                0,
                LocalStickerHelper.isLocalSticker(mixSticker.getOnlineId() + ".webp"),
                stickerModel.isHD(),
                stickerModel.isTemplate(),
                stickerModel.isPackInstalled(),
                stickerModel.getTags(),
                null,
                null
        );
    }

    @Override
    public void loadAds() {
        AdInfo adInfo = AdConfig.getAdInfo("sdb1");
        AdManager.getInstance().register(adInfo);
        AdManager.getInstance().addListener(adInfo, downloadAdListener);
        AdManager.getInstance().loadDelayed(adInfo, 0, AdConfig.getDefaultConfig());
    }

    @Override
    public void onDownloadDialogShow() {
        AdManager.getInstance().removeListener(downloadAdListener);
        AdManager.getInstance().load(AdConfig.getAdInfo("sdb1"));
    }

    public void requestRewardAd() {
        // Uses the model's isHD, while startDownload checks the online sticker's getIsHD directly.
        boolean isHD = stickerModel.isHD();
        // The "pdr1" ad is preloaded only for HD stickers, for non-pro users, while no free
        // download is stored (count >= 0): the reward gate in startDownload needs it cached.
        if (isHD && !UserManager.getInstance().isProUser()) {
            long downloadCount = Prefs.getInstance().getLong("hd_sticker_download_count");
            if (downloadCount >= 0) {
                AdManager.getInstance().preload(AdConfig.getAdInfo("pdr1"));
            }
        }
    }

    @Override
    public void setVirtualSticker(VirtualSticker virtualSticker) {
        stickerModel.setVirtualSticker(virtualSticker);
        getView().onStickerLoaded(UriUtils.parseUri(virtualSticker.getPath()),
                "",
                0,
                !URLUtil.isNetworkUrl(virtualSticker.getPath()),
                stickerModel.isHD(),
                stickerModel.isTemplate(),
                stickerModel.isPackInstalled(),
                stickerModel.getTags(),
                null,
                null);
    }

    @Override
    public boolean isReportDisabled() {
        Object sticker = stickerModel.getSticker();
        FragmentActivity activity = getActivity();
        if (sticker instanceof OnlineSticker) {
            OnlineSticker onlineSticker = (OnlineSticker) sticker;
            if (activity instanceof StickerDetailActivity) {
                StickerActionDialog stickerActionDialog =
                        StickerActionDialog.Companion.newInstance(
                                false,
                                false,
                                true,
                                true);
                // Report opens the report page. Share shares and logs the click. Block stores the
                // id and closes the activity.
                stickerActionDialog.setOnReportClick(() -> onReportClicked(onlineSticker));
                stickerActionDialog.setOnShareClick(this::onShareClicked);
                stickerActionDialog.setOnBlockClick(() -> onReportDone(onlineSticker));
                stickerActionDialog.show(activity.getSupportFragmentManager(), "sticker_menu");
                Context context = AppContext.getContext();
                EventLogger.logEvent(context, "StickerDetail", "Report", "Clicked");
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void startReward() {
        getView().showProgress(5000, "Load Reward Video");
        rewardGranted = false;
        AdInfo adInfo = AdConfig.getAdInfo("pdr1");
        AdManager.getInstance().register(adInfo);
        AdManager.getInstance().addListener(adInfo, rewardAdListener);
    }

    private boolean isRewardReady() {
        // True when a "pdr1" ad is already cached. Both reward gates require this before they show
        // the reward dialog.
        return AdManager.getInstance().findCached(AdConfig.getAdInfo("pdr1"), false) != null;
    }

    /**
     * Listener for the "pdr1" reward ad: it shows the ad when loaded, records a grant, and starts
     * the free download after it.
     */
    private final AdListener rewardAdListener = new AdListener() {

        @Override
        public void onAdLoaded(AdInfo config, AdWrapper ad, boolean isCache) {
            withView(view -> applyRewardAd(ad, view));
        }

        private static void applyRewardAd(AdWrapper ad, StickerPackListView view) {
            view.onDismissLoading();
            view.showInterstitialAd(ad);
        }

        @Override
        public void onAdLoadFailed(AdInfo config, boolean reload, AdError2 error) {
            // On a load failure the progress dialog is dismissed and a retry toast is shown; the
            // grant flag is left as it is.
            withView(StickerPackListView::onDismissLoading);
            ToastUtils.showShortToast(AppContext.getContext(), "Load Reward Video failed, Please try again!");
        }

        @Override
        public void onAdEvent(AdWrapper adWrapper, int action, Map<String, Object> data) {
            // Action 1 records a grant, action 6 with a grant starts the download, and action 2 is
            // logged as a failure. Any other action is ignored.
            if (action == 1) {
                ToastUtils.showShortToastRes(AppContext.getContext(), R.string.reward_succ);
                Context context = AppContext.getContext();
                EventLogger.logEvent(context, "StickerDetail", "Reward", "Succ");
                rewardGranted = true;
            } else if (action != 2) {
                // rewardGranted is cleared in startReward, so a grant from an earlier reward ad
                // cannot trigger a download here.
                if (action == 6 && rewardGranted) {
                    // -1 marks one earned free HD download. It is checked as "count >= 0" here, in
                    // setAdShowing and in requestRewardAd, and it is reset to 0 after the
                    // download succeeds.
                    Prefs.getInstance().put("hd_sticker_download_count", -1);
                    addToWhatsApp();
                }
            } else {
                ToastUtils.showShortToastRes(AppContext.getContext(), R.string.reward_failed);
                // Defaults to 0 when data is null or has no "code" key, so the logged reason is
                // then "failed_0".
                Object code = 0;
                if (data != null && data.containsKey("code")) {
                    code = data.get("code");
                }
                Context context = AppContext.getContext();
                EventLogger.logWithParams(context,
                        "StickerDetail",
                        EventLogger.newParamsBuilder()
                                .put("reason", "failed_" + code)
                                .build(),
                        "Reward",
                        "Failed");
            }

        }
    };

    @Override
    public void load(boolean fromPush) {
        ThreadUtils.runDelayed(new Task() {
            @Override
            public void run() {
                ThreadUtils.runBackground(new ThreadUtils.NamedTask("Sticker.Load") {
                    @Override
                    public void execute() {
                        ThreadUtils.runDelayed(new Task() {
                            @Override
                            public void run() {
                                Object sticker = stickerModel.getSticker();
                                // A null sticker asks the view to show retry, but the pack,
                                // related-sticker and reward-ad requests below still run.
                                if (sticker == null) {
                                    withView(StickerPackListView::showRetry);
                                }

                                if (sticker instanceof OnlineSticker) {
                                    OnlineSticker onlineSticker = (OnlineSticker) sticker;
                                    showOnlineSticker(onlineSticker);
                                } else if (sticker instanceof MixSticker) {
                                    MixSticker mixSticker = (MixSticker) sticker;
                                    setMixSticker(mixSticker);
                                }
                                // Called again here because setMixSticker does not load related
                                // stickers; for an online sticker showOnlineSticker has already
                                // done so.
                                loadPackIfNeeded();
                                loadPackList();
                                requestRewardAd();
                            }
                        }, 0);

                    }
                });
                // Closes the "sdd1" dialog right after the background task is queued, without
                // waiting for it to finish.
                cancelDownloadDialog();
            }
        }, 0);
    }

    /**
     * Returns the cached file for the sticker's id and URL. It is passed to the step dialog as its
     * file provider.
     */
    private static File getStickerFile(OnlineSticker onlineSticker) {
        return StickerFiles.cacheSticker(onlineSticker.getId(), onlineSticker.getUrl());
    }

    private void cancelDownloadDialog() {
        // "sdd1" is also the id of the step chain that setAdShowing builds.
        AdManager.getInstance().close(AdConfig.getAdInfo("sdd1"));
    }

    /**
     * Requests related stickers only while the model reports none. It loads no packs.
     */
    private void loadPackIfNeeded() {
        if (!stickerModel.hasRelatedStickers()) {
            loadRelatedStickers();
        }
    }

    /**
     * Handles the step dialog's download action. The result is always true. A null activity
     * returns before logging; a missing view or an invalid activity returns after logging.
     */
    private Boolean handleDialogDownload(OnlineSticker onlineSticker, ViewTransition transition, File file) {

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return true;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("portal", "Add");
        EventLogger.logWithParams(
                activity,
                "StickerDetail",
                params,
                "Dlg",
                "Show",
                "Doing");
        if (getView() == null || ViewUtils.isContextInvalid(activity)) {
            return true;
        }
        ShareFeatureCheck.show(
                activity,
                file,
                new ShareFeatureCheck.Callback() {
                    // Only finishing the share check downloads the sticker and advances the
                    // transition. Cancelling leaves the transition unnotified.
                    @Override
                    public void onFinish() {
                        StickerHelper.downloadSticker(onlineSticker);
                        transition.notifyFinished();
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
        return true;
    }


    /**
     * Launches the report page through the activity's resultLauncher so the result comes back to
     * it. The cast assumes a StickerDetailActivity, which isReportDisabled checks before it wires
     * this callback.
     */
    private static void startReport(OnlineSticker onlineSticker, FragmentActivity activity) {
        {
            ((StickerDetailActivity) activity).resultLauncher.launch(ReportPageActivity.Companion
                    .createStickerIntent(activity, onlineSticker));
        }
    }

    /**
     * Returns Unit so it can serve as the report callback of the Kotlin action dialog.
     */
    private Unit onReportClicked(OnlineSticker onlineSticker) {
        {
            runWithActivity(activity -> startReport(onlineSticker, activity));
            return Unit.INSTANCE;
        }
    }

    private Unit onShareClicked() {
        {
            // Starts the share flow, which is posted, then logs the click event through the
            // activity.
            share();
            runWithActivity(this::reportShareClick);
            return Unit.INSTANCE;
        }
    }

    /**
     * Logs the content language and the author type; author is empty when there is no online
     * sticker.
     */
    private void reportShareClick(FragmentActivity activity) {
        EventLogger.logWithParams(activity, "StickerDetail",
                EventLogger.newParamsBuilder().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLang()))
                        .put("author", getOnlineSticker() == null ? "" : getOnlineSticker().getAuthorTypeName()).build(),
                "Share",
                "Click"
        );
    }

    private Unit onReportDone(OnlineSticker sticker) {
        {
            // Writes this sticker's id under "report_sticker_ids", then closes the activity.
            Prefs.getInstance().putString("report_sticker_ids", sticker.getId());
            runWithActivity(Activity::finish);
            return Unit.INSTANCE;
        }
    }

    /**
     * The clicked view is ignored; the work happens in openSeeMore once an activity is available.
     */
    private Unit onSeeMoreClicked(View view) {
        {
            runWithActivity(activity -> openSeeMore(activity));
            return Unit.INSTANCE;
        }
    }

    /**
     * Refreshes the fragment only inside a StickerDetailActivity, but logs the see-more click for
     * any activity.
     */
    private static void openSeeMore(FragmentActivity activity) {
        {
            if (activity instanceof StickerDetailActivity) {
                ((StickerDetailActivity) activity).refreshFragment();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("portal", "Add");
            EventLogger.logWithParams(
                    activity,
                    "StickerDetail",
                    params,
                    "Dlg",
                    "Seemore",
                    "Click");
        }
    }

    /**
     * Used as the reset callback of the loading step, and runs the same two preview-count cleanups
     * as download.
     */
    private Unit resetPreview() {
        initPreview();
        clearPreviewCount();
        return Unit.INSTANCE;
    }

    @Override
    public void setAdShowing(boolean allowPreview) {
        if (ConfigLoader.getInstance().isRewardAllowed() && this.isRewardReady() && allowPreview && !UserManager.getInstance().isProUser()) {
            long freeDownloadCount = Prefs.getInstance().getLong("hd_sticker_download_count");
            if (freeDownloadCount >= 0) {
                getView().onDownloadFailed(false);
                getView().showRewardDialog();
                return;
            }
        }
        OnlineSticker onlineSticker = getOnlineSticker();
        // Without an online sticker there is no file to provide, so no dialog is shown.
        if (onlineSticker == null) {
            return;
        }

        Function0<File> stickerProvider = () -> getStickerFile(onlineSticker);
        Function2<ViewTransition, File, Boolean> dismissAction = (transition, file) -> handleDialogDownload(onlineSticker, transition, file);
        Function1<View, Unit> seeMoreClicked = this::onSeeMoreClicked;
        Function0<Unit> reset = this::resetPreview;
        final FragmentActivity context = getActivity();
        String[] connectingHints = context.getResources().getStringArray(R.array.sticker_connecting_hint_download);
        String sendHint = context.getString(R.string.preparing_sticker);
        String hint = context.getString(R.string.download_sticker_warning);
        // Uses the second connecting hint when the array has at least two entries. With three
        // entries, index 1 is used; with one or none, the tip is empty.
        String waitTip = connectingHints.length >= 2 ? connectingHints[1] : "";
        StepChain.create("sdd1")
                .add(PrepareLoadingSendStatus.create(sendHint, waitTip, reset, stickerProvider, dismissAction))
                .add(SuccessStatus.create(null, hint, seeMoreClicked))
                .setListener(new StepChain.Listener() {
                    @Override
                    public void onStepSelected(@Nullable ViewTransition step) {
                        // Selecting the success step hides the similar-sticker list.
                        if (step instanceof SuccessStatus) {
                            withView(StickerPackListView::hideSimilarStickers);
                        }
                    }

                    @Override
                    public void onStepChanged(@NonNull ViewTransition current, @NonNull ViewTransition next) {
                        // The result event is logged only when the chain moves into the success
                        // step.
                        if (next instanceof SuccessStatus) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("portal", "Add");
                            EventLogger.logWithParams(
                                    getActivity(),
                                    "StickerDetail",
                                    params,
                                    "Dlg",
                                    "Show",
                                    "Result");
                        }
                    }
                })
                .show(context.getSupportFragmentManager());
        HashMap<String, String> params = new HashMap<>();
        params.put("portal", "Add");
        EventLogger.logWithParams(
                getActivity(),
                "StickerDetail",
                params,
                "Dlg",
                "Show");
        // The sticker is added to the download list as soon as the dialog is shown, before any
        // download finishes.
        MineDownloadHelper.INSTANCE.insertSticker(onlineSticker);
    }

    @Override
    public Pair<String, String> getReportIds() {
        // Returns the model's share info pair as the report ids.
        return stickerModel.getShareInfo();
    }
}
