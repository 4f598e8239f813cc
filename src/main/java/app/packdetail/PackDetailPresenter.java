/*
 * Drives a sticker pack detail screen: it reads pack state from a PackDetailModel, pushes it to a
 * PackDetailView, and runs the download, add-to-WhatsApp, share, upload, delete, report and ad
 * actions. Background work goes through ThreadUtils (postDelayed tasks, runAsync, runInQueue) and
 * returns to the screen through runOnView. Two download paths exist side by side, and the shared
 * downloadType flag picks which one reaches the view: the store listener built in loadOnlinePack
 * reacts only while it is true, and the model's DownloadListener reacts only while it is false.
 * Most callbacks also check isTopPage, so a detail page buried under another page ignores late
 * events. The model field is assigned only in initModel, so every other method depends on that
 * having run first.
 */
package app.packdetail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.calrolin.common.utils.RandomUtil;
import app.util2.ThreadUtils;
import com.calrolin.user.UserManager;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseListAdapter;
import com.bratelio.sticker.moudle.detail.PackInfoSupplyActivity;
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity;
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadHelper;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.StickerPack;

import adconfig.AdConfig;
import aderror.AdError2;
import adlistener.AdListener;
import admanager.AdManager;
import app.ads.ShareHelper;
import app.ads.WhatsAppHelper;
import app.ads.WhitelistCheck;
import app.analytics.EventLogger;
import presenter.BasePresenter;
import app.config.ConfigLoader;
import core.AppContext;
import files.FileHandle;
import link.BookmarkLinkHelper;
import logging.Logger;
import app.sticker.AppSession;
import app.sticker.PackListener;
import app.sticker.UgcPackHelper;
import app.sticker.detail2.DownloadRequest;
import app.sticker.feed.HeaderItem;
import app.store.Prefs;
import task.Task;
import task.UiTask;
import app.ui.decoration.PageStack;
import app.util2.CollectionUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import ads.AdInfo;
import ads.AdWrapper;
import deeplink.DeepLink;
import sticker.item.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PackDetailPresenter extends BasePresenter<PackDetailView> {

    /**
     * Created in initModel; bindCallback is the only method that checks it for null before use.
     */
    private PackDetailModel model;
    /**
     * Store listener for the current online download. loadOnlinePack removes the previous one
     * before registering a new one, and onDestroy removes it, so this presenter keeps at most one
     * registered through this field.
     */
    private PackListener.OnlinePackListener packListener = null;

    private AtomicBoolean feedBusy = new AtomicBoolean(false);
    /**
     * Guards reloadPack so that a second reload task arriving while one runs returns at once
     * instead of calling loadLocalPack concurrently.
     */
    private AtomicBoolean reloadInProgress = new AtomicBoolean(false);

    /**
     * Makes initPreviewCount bump the preview counter at most once per presenter instance.
     */
    private boolean previewCountDone = false;

    /**
     * One-shot action run after a successful model download in DownloadListener.finishPending and
     * then cleared; it is public so the screen can set it.
     */
    public Runnable pendingAction;

    /**
     * Exposes the private tryAddPack as a Runnable, so outside code can schedule the add step, for
     * example after a wait, without further access to this class.
     */
    public final Runnable waitAction = this::tryAddPack;

    /**
     * Identity of the owning view, taken once in the constructor and compared with PageStack's top
     * entry in isTopPage.
     */
    private int pageHashCode;
    /**
     * Keeps the push-notification "Show" event in setSource to one report per presenter.
     */
    private boolean showReported;


    public PackDetailPresenter(@NonNull PackDetailView view) {
        super(view);
        // Captured once, so later comparisons keep working even if the view's hash code is checked
        // from background callbacks.
        pageHashCode = view.hashCode();
    }

    /**
     * Blocks the calling thread for the configured download wait time, so it must run off the UI
     * thread. A zero or negative setting returns without sleeping, and an interrupted or failed
     * sleep is only logged, never rethrown.
     */
    private void waitRemainTime() {

        long waitTime = ConfigLoader.getInstance().getDownloadWaitTime();
        Logger.debug("PackDetailPtr", "waitRemainTime: " + waitTime + "; expectTime=" + waitTime);
        if (waitTime <= 0) {
            return;
        }

        try {
            Thread.sleep(waitTime);
        } catch (Throwable e) {
            Logger.logThrowable("PackDetailPtr", e);
        }
    }


    /**
     * Increments the "pack_detail_preview_count" preference once per presenter. If the returned
     * value comes back negative, the counter is reset rather than left negative.
     */
    private void initPreviewCount() {
        if (previewCountDone) {
            return;
        }

        previewCountDone = true;
        long value = Prefs.getInstance().increase("pack_detail_preview_count");
        if (value < 0) {
            Prefs.getInstance().reset("pack_detail_preview_count");
        }
    }

    /**
     * True only when this presenter's view is the page on top of PageStack; download callbacks use
     * it to drop events aimed at a covered page.
     */
    private boolean isTopPage() {
        int topHashcode = PageStack.getTopHashCode();
        Logger.debug("PackDetailPtr", "topHashcode = " + topHashcode + " curPageHashCode = " + this.pageHashCode);
        return this.pageHashCode == topHashcode;

    }

    /**
     * Local-pack branch of startPackLoad, run on a background thread. It selects the
     * store-listener path, hides the dialog if there is no local pack, otherwise waits, collects
     * the pack's files, and hides loading. Type 3 requests skip every view update and the wait.
     */
    private void loadLocalPack(DownloadRequest loadOptions) {
        setDownloadType(true);

        StickerPack localPack = model.getLocalPack();
        if (localPack == null) {
            if (shouldContinue(loadOptions)) {
                runOnView(PackDetailView::hideDialog);
            }

            return;
        }

        if (shouldContinue(loadOptions)) {
            // The wait has a floor of one second: a configured 400 ms becomes 1000 ms, while 2500
            // ms stays 2500 ms.
            long expectTime = ConfigLoader.getInstance().getDownloadWaitTime();
            long t = Math.max(expectTime, 1000L);
            try {
                Thread.sleep(t);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Type 1, or type 3 (where shouldContinue is false), unlocks the wrapped pack before
        // collecting files; any other type collects without unlocking.
        if (loadOptions.getType() == 1 || !shouldContinue(loadOptions)) {
            StickerItem.wrapOf(localPack).unlock().collectFiles(null);
        } else {
            StickerItem.wrapOf(localPack).collectFiles(null);
        }

        if (shouldContinue(loadOptions)) {
            runOnView(PackDetailView::hideLoading);
        }
    }

    /**
     * Online branch of startPackLoad, run through the ThreadUtils queue. It swaps in a fresh store
     * listener bound to this request and target pack, registers it, and then starts the store
     * download. Registering first lets callbacks fired for this download reach the listener.
     */
    private void loadOnlinePack(DownloadRequest loadOptions, OnlineStickerPack targetPack) {
        if (packListener != null) {
            AppSession.getInstance().getStore().removeListener(packListener);
            packListener = null;
        }

        packListener = new PackListener.OnlinePackListener<OnlineStickerPack>() {
            @Override
            public void onDownloaded(OnlineStickerPack onlinePack, StickerPack localPack) {
                Logger.debug("PackDetailPtr", "onSuccess: " + this.hashCode());
                // Each callback returns early when another page is on top or when downloadType is
                // false, because in that state the model's DownloadListener owns the screen.
                if (!isTopPage() || !downloadType.get()) {
                    return;
                }

                // Records the pack in the downloaded list and hides loading, but only for requests
                // that are not type 3.
                if (shouldContinue(loadOptions)) {
                    MineDownloadHelper.INSTANCE.insertPack(onlinePack);

                    int size = MineDownloadHelper.INSTANCE.getPacks().size();
                    Logger.debug("PackDetailPtr", "query all packs = " + size);

                    runOnView(PackDetailView::hideLoading);
                }

                // Recording is also driven by shouldRecord, independent of the type check, so a
                // type 3 request can still be recorded with no view updates.
                if (loadOptions.shouldRecord()) {
                    MineDownloadHelper.INSTANCE.insertPack(onlinePack);
                    int size = MineDownloadHelper.INSTANCE.getPacks().size();
                    Logger.debug("PackDetailPtr", "query all packs = " + size);
                }

                // With no pack to activate, only the dialog is hidden; the counters and file
                // collection below are skipped.
                if (onlinePack == null) {
                    if (shouldContinue(loadOptions)) {
                        runOnView(PackDetailView::hideDialog);
                    }
                    return;
                }

                // The download_count incremented here is what showRewardPrompt and downloadPack
                // compare against the free download limit.
                Prefs.getInstance().putBoolean("pack_activated_once", true);
                Prefs.getInstance().increase("download_count");

                // Same unlock rule as loadLocalPack: type 1 or type 3 unlocks through
                // wrapOf(...).unlock(); other types use wrapWithUnlock(onlinePack, true).
                if (loadOptions.getType() == 1 || !shouldContinue(loadOptions)) {
                    StickerItem.wrapOf(onlinePack).unlock().collectFiles(null);
                } else {
                    StickerItem.wrapWithUnlock(onlinePack, true).collectFiles(null);
                }
            }

            @Override
            public void onDownloadFailed(OnlineStickerPack onlinePack) {
                Logger.debug("PackDetailPtr", "onDownloadFailed: this = " + this.hashCode());
                if (!isTopPage() || !downloadType.get()) {
                    return;
                }

                if (shouldContinue(loadOptions)) {
                    runOnView(PackDetailView::hideDialog);
                }
            }

            @Override
            public void onFailed(OnlineStickerPack onlinePack, Throwable e) {
                Logger.debug("PackDetailPtr", "onFailed: ");
                if (!isTopPage() || !downloadType.get()) {
                    return;
                }

                if (shouldContinue(loadOptions)) {
                    runOnView(PackDetailView::hideDialog);
                }
            }

            @Override
            public void onProgress(OnlineStickerPack onlinePack, long doneBytes, long totalBytes) {
                if (!isTopPage() || !downloadType.get()) {
                    return;
                }

                if (shouldContinue(loadOptions)) {
                    runOnView(view -> showDownloadProgress(doneBytes, totalBytes, view));

                }
            }

            // Static helper so the lambda passed to runOnView receives the progress values as
            // plain arguments.
            private static void showDownloadProgress(long doneBytes, long totalBytes, PackDetailView view) {
                view.showDownloadProgress(doneBytes, totalBytes);
            }

            @Override
            public boolean accepts(OnlineStickerPack onlinePack) {
                // Filters the store's shared events so this listener handles only the pack it was
                // created for, compared with PojoUtils.isEquals.
                return PojoUtils.isEquals(targetPack, onlinePack);
            }

            @Override
            public void onStarted(OnlineStickerPack onlinePack) {
                Logger.debug("PackDetailPtr", "onStart: ");
                if (!isTopPage() || !downloadType.get()) {
                    return;
                }

                if (shouldContinue(loadOptions)) {
                    runOnView(PackDetailView::refreshUi);
                }
            }

            @Override
            public void onPermissionDenied(OnlineStickerPack onlinePack) {
                Logger.debug("PackDetailPtr", "onRequestPermissionFailed: ");
            }
        };

        AppSession.getInstance().getStore().addListener(packListener);
        // getActivity is passed through to the store; whether a null activity is accepted is up to
        // the store.
        AppSession.getInstance().getStore().downloadPack(getActivity(), targetPack);
    }

    /**
     * Skips the add step when the model reports the pack as already whitelisted.
     */
    private void tryAddPack() {
        if (model.isWhitelisted()) {
            return;
        }

        addPackToCollection();
    }

    /**
     * Posts the add step as a task with zero delay. Inside it dismisses the dialog and checks the
     * whitelist again, because the state can change between posting and running. It logs the pack
     * type and hands the local pack to WhatsAppHelper with the "detail" source.
     */
    private void addPackToCollection() {
        ThreadUtils.postDelayed(new Task() {
            @Override
            public void run() {
                getView().dismissDialog();
                if (model.isWhitelisted()) {
                    // Already added: the user gets a toast and nothing is sent to WhatsApp.
                    ToastUtils.toast(AppContext.get(), R.string.details_pack_already_added);
                    return;
                }

                StickerPack localPack = model.getLocalPack();
                // Nothing to add without a local pack, so the task ends after dismissing the
                // dialog.
                if (localPack == null) {
                    return;
                }

                EventLogger.logWithParams(getActivity(), "PackDetail",
                        EventLogger.params().put("type", localPack.getType()).build(), "Add");
                WhatsAppHelper.addStickerPackToWA(getActivity(), localPack, "detail");
            }
        }, 0L);
    }

    @Override
    public void onViewCreated() {
        // Clearing first keeps repeated view creation from stacking duplicate upload and download
        // listeners on the model.
        model.resetListeners();
        model.addUploadListener(new SupplySubmitListener());
        model.addDownloadListener(new DownloadListener());
    }

    /**
     * Full teardown: all three ad listeners, the model's listeners, the "pdb1" ad, and the current
     * store listener are released so no callback outlives the screen.
     */
    @Override
    public void onDestroy() {
        AdManager.getInstance().removeListener(rewardListener);
        AdManager.getInstance().removeListener(bannerListener);
        AdManager.getInstance().removeListener(adListener);
        model.unregisterListeners();
        AdManager.getInstance().destroy(AdConfig.getAdInfo("pdb1"));
        if (packListener != null) {
            AppSession.getInstance().getStore().removeListener(packListener);
            packListener = null;
        }
    }

    /**
     * Lighter than onDestroy: only the "pdb1" ad and adListener are released here; the reward and
     * banner listeners remain until onDestroy.
     */
    @Override
    public void onViewDetached() {
        AdManager.getInstance().destroy(AdConfig.getAdInfo("pdb1"));
        AdManager.getInstance().removeListener(adListener);
    }

    /**
     * Preloads the "spb1" placement, together with "pdd1" when the first value of the multi-ad
     * switch pair is true. The cast assumes that value is a Boolean.
     */
    private void showPackBannerAd() {
        if ((Boolean) AdConfig.getMultiAdSwitch().first) {
            AdManager.getInstance().preload(AdConfig.getAdInfo("spb1"), AdConfig.getAdInfo("pdd1"));
        } else {
            AdManager.getInstance().preload(AdConfig.getAdInfo("spb1"));
        }

    }

    /**
     * Appends the online pack's identifier to the "report_pack_ids" preference; it does nothing
     * without an online pack or with an empty identifier.
     */
    public void recordReportedPack() {
        OnlineStickerPack pack = model.getOnlinePack();
        if (pack != null) {
            if (!StringUtils.isEmpty(pack.getIdentifier())) {
                Prefs.getInstance().appendValue("report_pack_ids", pack.getIdentifier());
            }
        }
    }

    /**
     * Logs the delete click with the current added state and redraws the local pack; the follow-up
     * after removal happens in onDeleteSuccess.
     */
    public void deletePack() {
        EventLogger.logWithParams(getActivity(), "PackDetail",
                EventLogger.params().put("is_added", String.valueOf(model.isWhitelisted())).build(), "Del");
        StickerPack localPack = model.getLocalPack();
        getView().showLocalPack(localPack, model.isWhitelisted());


    }

    /**
     * Asks the model to refresh and recomputes the button state in the completion callback.
     */
    public void loadPack() {
        model.refresh(new DetailListenerAdapter() {
            @Override
            public void onComplete() {
                refreshPackStats();
            }
        });
    }

    /**
     * Recomputes the button row from model flags and the visible sticker count; it returns early
     * when no view is attached.
     */
    private void refreshPackStats() {
        if (!isViewAttached()) {
            return;
        }

        List<Uri> uris = model.getStickerUris();
        reorderPreviewUris(uris, model.getTrayImageUri());

        // The count excludes a leading "res:/" entry: [res:/x, a, b] gives 2, while [a, b] gives 2
        // as well.
        int size = 0;
        if (!uris.isEmpty()) {
            size = uris.size();
            if (StringUtils.startsWith(uris.get(0).toString(), "res:/")) {
                --size;
            }
        }

        getView().updateButtons(
                model.isWhitelisted(),
                model.canRemove(),
                model.isSubscribed(),
                model.isOwnPack(),
                model.isPrivate(),
                model.isUgc(),
                size,
                model.isFromEditor()
        );
    }

    /**
     * Entry point for the store-listener download path. It turns model autosave off and sets
     * downloadType to true, then falls back to the model's online pack when none is passed. With
     * no pack and a request that should continue, the local load runs through runAsync; otherwise
     * the online load is queued through runInQueue.
     */
    public void startPackLoad(OnlineStickerPack pack, DownloadRequest loadOptions) {
        model.setAutoSave(false);
        setDownloadType(true);
        OnlineStickerPack targetPack = pack;
        if (targetPack == null) {
            targetPack = model.getOnlinePack();
        }

        if (targetPack == null && shouldContinue(loadOptions)) {
            ThreadUtils.runAsync(() -> loadLocalPack(loadOptions));
        } else {
            OnlineStickerPack packToLoad = targetPack;
            ThreadUtils.runInQueue(() -> loadOnlinePack(loadOptions, packToLoad));
        }
    }

    /**
     * A type 3 request suppresses view updates and the local wait; a null request counts as
     * continuing.
     */
    private boolean shouldContinue(DownloadRequest loadOptions) {
        return loadOptions == null || loadOptions.getType() != 3;
    }

    public void setSource(String source) {
        model.setSource(source);

        // The push "Show" event is logged once, and only when the model marks the screen as opened
        // from a push.
        if (!showReported && model.isFromPush()) {
            showReported = true;
            EventLogger.log(AppContext.get(), "Noti", "Pack", "Detail", "Show");
        }
    }

    /**
     * Preloads the reward placement only when all three hold: download_count has reached the free
     * limit, the user is not pro, and the pack is not subscribed. With a limit of 3, a count of 3
     * preloads and a count of 2 returns.
     */
    public void showRewardPrompt() {
        long count = Prefs.getInstance().getLong("download_count");
        if (count < ConfigLoader.getInstance().getFreeDownloadLimit()) {
            return;
        }
        if (UserManager.getInstance().isProUser()) {
            return;
        }

        if (model.isSubscribed()) {
            return;
        }

        AdManager.getInstance().preload(AdConfig.getAdInfo("pdr1"));
    }

    public void refreshUI() {
        Logger.debug("PackDetailPtr", "refreshUI: ");
        // Covered pages skip the redraw; reloadPack and initData call this from background tasks
        // whatever the page order.
        if (!isTopPage()) {
            return;
        }

        List<Uri> uris = model.getStickerUris();
        Uri cover = model.getTrayImageUri();
        // Reordering before showPackInfo makes the cover sticker appear first in the preview grid.
        reorderPreviewUris(uris, cover);

        getView().showPackInfo(
                model.getShortId(),
                model.getName(),
                cover,
                model.getPublisherName(),
                uris,
                model.getId(),
                model.getAuthorId(),
                model.getSizeText(),
                model.getCreatedTime(),
                model.getStickerCount(),
                model.getLikeCount(),
                model.getDownloadCount(),
                model.getTags(),
                model.getRating()
        );

        refreshPackStats();
    }

    /**
     * Preloads the "pdn2" placement; bannerListener calls it when its ad closes.
     */
    public void showNoticeAd() {
        AdManager.getInstance().preload(AdConfig.getAdInfo("pdn2"));
    }

    /**
     * Reloads the local pack and redraws in a posted task; the flag check inside makes overlapping
     * requests collapse into the one already running.
     */
    public void reloadPack() {
        ThreadUtils.postDelayed(new Task() {
            @Override
            public void run() {
                // compareAndSet claims the flag atomically, so only one task wins even when two
                // start at once.
                if (!reloadInProgress.compareAndSet(false, true)) {
                    return;
                }

                try {
                    model.loadLocalPack();
                    Logger.debug("PackDetailPtr", "reloadPack: refreshUI ");
                    refreshUI();
                } finally {
                    reloadInProgress.set(false);
                }
            }
        }, 0L);
    }

    // Drops placeholder stickers and moves the cover sticker to the front (after a leading "res:/" entry)
    private void reorderPreviewUris(List<Uri> previewUris, Uri coverUri) {
        // Walks from the end so that removing by index does not shift entries that are still to be
        // checked.
        int i = previewUris.size();
        while (--i >= 0) {
            String item = previewUris.get(i).toString();
            if (item.contains("empty_sticker")) {
                previewUris.remove(i);
            }
        }

        // An empty list or a missing cover leaves the list with only the placeholders removed.
        if (CollectionUtils.isEmpty(previewUris) || coverUri == null) {
            return;
        }

        // Any exception during name matching is swallowed; the list then keeps the placeholder
        // removal and whatever order it had.
        try {
            FileHandle handle = FileHandle.of(coverUri.getPath());
            // The cover is compared without ".png" and stickers without ".webp": cover ".../3.png"
            // matches sticker ".../3.webp".
            String trimmedCoverName = handle.getName().replace(".png", "");
            // Target slot 1 keeps a leading "res:/" entry in front; without it the cover goes to
            // slot 0.
            int swapIndex = 1;
            boolean resMode = StringUtils.startsWith(previewUris.get(0).toString(), "res:/");
            if (!resMode) {
                swapIndex = 0;
            }

            // The list is changed inside the for-each loop, and the break right after the change
            // ends the iteration before the modified list is iterated again.
            for (Uri uri : previewUris) {
                FileHandle itemHandle = FileHandle.of(uri.getPath());
                String name = itemHandle.getName().replace(".webp", "");
                if (StringUtils.isEqual(trimmedCoverName, name)) {
                    previewUris.remove(uri);
                    previewUris.add(swapIndex, uri);
                    break;
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Builds and sends a share link in a posted task. If the pack has no online copy, it uploads
     * or fetches one first and gives up, logging a reason, when none results. Instagram buttons
     * also get a generated preview image. It then sends either the pack's existing link or a newly
     * created one.
     */
    public void sharePack(int viewId) {
        ThreadUtils.postDelayed(new Task() {

            @Override
            public void run() {
                getView().showMessage(500L, AppContext.get().getResources().getString(R.string.making_link));
                EventLogger.log(AppContext.get(), "Base", "Share", "Pack", "Start");
                long begin = System.currentTimeMillis();
                OnlineStickerPack onlinePack = model.getOnlinePack();
                if (onlinePack == null) {
                    StickerPack localPack = model.getLocalPack();
                    if (localPack != null) {
                        // A local pack not yet privately uploaded is uploaded first; upload errors
                        // are reported to the view from a separate posted task.
                        if (!UgcPackHelper.isPrivateUploaded(model.getId())) {
                            model.uploadPrivatePack(getActivity(), new DetailListenerAdapter() {
                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    ThreadUtils.postDelayed(new Task() {
                                        @Override
                                        public void run() {
                                            runOnView(view -> showError(errorCode, view));
                                        }
                                    }, 0L);
                                }

                                private static void showError(int errorCode, PackDetailView view) {
                                    view.showDetail();
                                    view.showUploadState(errorCode);
                                }


                            });
                        } else {
                            model.fetchOnlinePack();
                        }

                        // Read again after the upload or fetch; a null result ends the share with
                        // an "upload failed" event.
                        onlinePack = model.getOnlinePack();
                        if (onlinePack == null) {
                            EventLogger.logWithParams(AppContext.get(), "Base", EventLogger.params().put("reason", "upload failed").build(), "Share", "Pack", "Failed");
                            return;
                        }
                    } else {
                        // No online or local pack: the detail view is restored and the "no local
                        // pack" event is logged.
                        getView().showDetail();
                        EventLogger.logWithParams(AppContext.get(), "Base", EventLogger.params().put("reason", "no local pack").build(), "Share", "Pack", "Failed_0");
                        return;
                    }
                }

                ShareHelper.recordShareForPack(onlinePack.getIdentifier());

                File shareImage = null;
                // Only the two Instagram buttons need a rendered image; other channels send a null
                // image.
                if (viewId == R.id.ins_btn || viewId == R.id.ins_story_btn) {
                    String packName = model.getName();
                    String packAuthor = model.getPublisherName();
                    List<Uri> packPreviewUris = model.getStickerUris();
                    shareImage = ShareHelper.genPackImage(packName, packAuthor, packPreviewUris);
                }

                String shareLink = onlinePack.getShareLink();
                // An existing link that DeepLink recognises is reused as it is. Otherwise a
                // bookmark link is created, stored on the pack, sent, and the pack id is updated
                // with status 4.
                if (!TextUtils.isEmpty(shareLink) && DeepLink.INSTANCE.isNlLink(shareLink)) {
                    ShareHelper.sendPack(getActivity(), viewId, shareImage, onlinePack.getShareLink(), onlinePack.getShortId());
                    EventLogger.logWithParams(AppContext.get(), "Base", EventLogger.params().put("time_used", EventLogger.formatDuration(System.currentTimeMillis() - begin))
                            .put("channel", ShareHelper.shareChannelName(viewId)).build(), "Share", "Pack", "Succ");
                } else {
                    // createLink returns a pair whose second value is the link string used here.
                    String link = (String) BookmarkLinkHelper.createLink(BookmarkLinkHelper.BookmarkLinkType.PACK, onlinePack.getIdentifier(), onlinePack.getShortId()).second;
                    onlinePack.setShareLink(link);
                    EventLogger.logWithParams(AppContext.get(), "Base", EventLogger.params().put("time_used", EventLogger.formatDuration(System.currentTimeMillis() - begin))
                            .put("channel", ShareHelper.shareChannelName(viewId)).build(), "Share", "Pack", "Succ");
                    ShareHelper.sendPack(getActivity(), viewId, shareImage, onlinePack.getShareLink(), onlinePack.getShortId());
                    UgcPackHelper.updatePackIds(onlinePack.getIdentifier(), 4);
                }

                // The detail view is restored after either send branch.
                runOnView(PackDetailView::showDetail);
            }
        }, 0L);
    }

    public void showDeleteBannerAd() {
        AdManager.getInstance().preload(AdConfig.getAdInfo("pdb1"));
    }

    @Override
    public void initModel() {
        model = new PackDetailModelImpl();
    }

    /**
     * Listener for the "pdb1" placement loaded in loadBannerAd. A loaded ad opens the add dialog,
     * a close preloads the same placement again, and a failed load that is not a switch is
     * retried.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed(AdWrapper adWrapper) {
            showDeleteBannerAd();
        }

        private static void showAdd(AdWrapper adWrapper, PackDetailView view) {
            view.showAddDialog(adWrapper);
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean isSwitch) {
            runOnView(view -> showAdd(adWrapper, view));
        }

        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean isSwitch, AdError2 adError) {
            // Failures reported during a switch are ignored, so only a direct failure causes a
            // retry.
            if (isSwitch) {
                return;
            }

            Logger.debug("PackDetailPtr", "onAdLoadFailed: " + adInfo.getPid());
            // Retries the same placement with 2000 ms and the configured load timeout.
            AdManager.getInstance().load(adInfo, 2000L, AdConfig.getLoadTimeout());
        }
    };


    /**
     * Shows a loaded ad in the remove dialog; closing it preloads the "pdn2" notice ad.
     */
    private final AdListener bannerListener = new AdListener() {

        @Override
        public void onAdClosed(AdWrapper adWrapper) {
            showNoticeAd();
        }

        private static void showRemove(AdWrapper adWrapper, PackDetailView view) {
            view.showRemoveDialog(adWrapper);
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean isSwitch) {
            runOnView(view -> showRemove(adWrapper, view));
        }

    };


    /**
     * Reward placement listener. A loaded ad restores the detail view and opens the share dialog,
     * a failed load shows a retry toast, and reward events are toasted and logged.
     */
    private final AdListener rewardListener = new AdListener() {

        private static void showDetailAndShare(AdWrapper adWrapper, PackDetailView view) {
            view.showDetail();
            view.showShareDialog(adWrapper);
        }

        @Override
        public void onAdEvent(AdWrapper adWrapper, int rewardStatus, Map<String, Object> extra) {
            switch (rewardStatus) {
                // Status 1, a granted reward, also increments download_count, the counter that the
                // free-limit checks read.
                case 1:
                    ToastUtils.shortToast(AppContext.get(), R.string.reward_succ);
                    EventLogger.log(AppContext.get(), "PackDetail", "Reward", "Succ");
                    Prefs.getInstance().increase("download_count");
                    break;
                case 2:
                    ToastUtils.shortToast(AppContext.get(), R.string.reward_failed);
                    // The failure reason uses the "code" extra when it is present and 0 otherwise,
                    // for example "failed_0".
                    Object err = (extra != null && extra.containsKey("code")) ? extra.get("code") : 0;
                    EventLogger.logWithParams(AppContext.get(), "PackDetail", EventLogger.params().put("reason", "failed_" + err).build(), "Reward", "Failed");
                    break;
            }
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean isSwitch) {
            runOnView(view -> showDetailAndShare(adWrapper, view));
        }

        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean isSwitch, AdError2 adError) {
            runOnView(PackDetailView::showDetail);
            ToastUtils.shortTextToast(AppContext.get(), "Load Reward Video failed, Please try again!");
        }
    };

    /**
     * Does nothing until initModel has created the model.
     */
    public void bindCallback(PackDetailModelImpl.ChangeListener listener) {
        if (model != null) {
            model.setChangeListener(listener);
        }
    }

    /**
     * Resets the "pdr1" placement before adding the listener and loading, so the load starts from
     * a clean state.
     */
    public void loadRewardVideo() {
        getView().showMessage(100L, "Load Reward Video");
        AdInfo info = AdConfig.getAdInfo("pdr1");
        AdManager.getInstance().reset(info);
        AdManager.getInstance().addListener(info, rewardListener);
        AdManager.getInstance().load(info, AdConfig.getLoadTimeout(), AdConfig.getLoadTimeout());
    }

    /**
     * Skips the banner only when all three hold: banner skipping is enabled, the pack can be
     * removed, and it is subscribed. Any failure while loading is logged, not thrown.
     */
    public void loadBannerAd() {
        if (ConfigLoader.getInstance().isBannerSkipEnabled()
                && model.canRemove()
                && model.isSubscribed()) {
            return;
        }

        try {
            AdInfo bannerInfo = AdConfig.getAdInfo("pdb1");
            AdManager.getInstance().reset(bannerInfo);
            AdManager.getInstance().addListener(bannerInfo, adListener);

            AdManager.getInstance().load(bannerInfo, AdConfig.getLoadTimeout(), AdConfig.getLoadTimeout());
        } catch (Throwable e) {
            Logger.error("PackDetailPtr", "error", e);
        }
    }

    public void uploadPack() {

        // A user role of 100 is refused with a toast; every other role saves the pack to the
        // library.
        if (UserManager.getInstance().getUserOrDefault().getRole() == 100) {
            ToastUtils.toastText(getActivity(), "You are blocked upload pack, please contact manager");
            return;
        }

        model.saveToLibrary(getActivity());
    }

    /**
     * Logs the successful delete, then sets the view's editable state from the result of
     * UgcPackHelper.removeUgcPack for this pack.
     */
    public void onDeleteSuccess() {
        ThreadUtils.postDelayed(new Task() {
            @Override
            public void run() {
                EventLogger.logWithParams(getActivity(), "PackDetail",
                        EventLogger.params().put("is_added", String.valueOf(model.isWhitelisted())).build(), "Del", "Succ");

                getView().setEditable(UgcPackHelper.removeUgcPack(model.getLocalPack(), model.getId()));
            }
        }, 0L);
    }

    /**
     * Opens the report page only for an online pack shown inside StylePackDetailsActivity,
     * launched through that activity's result launcher; in any other case it does nothing.
     */
    public void openReportPage() {
        OnlineStickerPack pack = model.getOnlinePack();
        FragmentActivity activity = getActivity();
        if (pack != null && activity != null && (activity instanceof StylePackDetailsActivity)) {
            StylePackDetailsActivity fragmentActivity = (StylePackDetailsActivity) activity;
            Intent reportIntent = ReportPageActivity.Companion.createStickerPackIntent(fragmentActivity, pack);
            fragmentActivity.resultLauncher.launch(reportIntent);
            EventLogger.log(AppContext.get(), "PackDetail", "Report", "Clicked");
        }
    }

    /**
     * Switches which download listener reaches the view: true for the store path, false for the
     * model path.
     */
    public void setDownloadType(boolean downloadType) {
        this.downloadType.set(downloadType);
        Logger.debug("PackDetailPtr", "isDownloadType = " + this.downloadType.get());
    }

    /**
     * Shared between threads and listeners, hence atomic. It is set to true by startPackLoad and
     * loadLocalPack and to false by downloadPack.
     */
    private final AtomicBoolean downloadType = new AtomicBoolean(false);

    /**
     * Loads the pack in a posted task, logs the "Open" event, and redraws. It then starts the
     * model refresh, the reward preload and the pack banner preload. Removable packs also fetch
     * their online copy and redraw a second time.
     */
    public void initData(String packId) {
        ThreadUtils.postDelayed(new Task() {
            @Override
            public void run() {
                model.loadPack(packId);
                WhatsAppHelper.isWaAppInstalled(true);
                OnlineStickerPack pack = model.getOnlinePack();

                // A value of -1 marks "no online pack" in the logged isHd and isAnim fields.
                int isHd = pack != null ? pack.getIsHD() : -1;
                int isAnim = pack != null ? pack.getAnim() : -1;

                EventLogger.logWithParams(AppContext.get(), "PackDetail",
                        EventLogger.params()
                                .put("id", model.getId()).put("portal", StringUtils.isEmpty(model.getSource()) ? "none" : model.getSource())
                                .put("isHd", String.valueOf(isHd)).put("isAnim", String.valueOf(isAnim))
                                .put("author", pack != null ? pack.getAuthorTypeName() : "")
                                .build(), "Open");

                Logger.debug("PackDetailPtr", "initData: refreshUI");
                refreshUI();
                loadPack();
                showRewardPrompt();
                showPackBannerAd();
                if (model.canRemove()) {
                    Logger.debug("PackDetailPtr", "initData: isOnlinePack refreshUI");
                    model.fetchOnlinePack();
                    refreshUI();
                }
            }
        }, 0L);
    }


    /**
     * Runs on the UI thread: it removes every HeaderItem from the adapter list, shows the current
     * online pack, refreshes the adapter, and clears feedBusy.
     */
    public void clearFeedPacks() {
        ThreadUtils.runOnUi(new UiTask() {

            @Override
            public void run() {
                PackDetailView view = getView();
                if (view == null) {
                    return;
                }

                if (view.getPresenter() == null) {
                    return;
                }

                // getPresenter on the view returns the list adapter whose items are filtered
                // below.
                BaseListAdapter adapter = view.getPresenter();
                List mItems = new ArrayList<>(adapter.getItems2());
                // The reversals change only the order inside delRecommendList; removeAll matches
                // by element, so the removed set is the same.
                Collections.reverse(mItems);
                List delRecommendList = new ArrayList();
                for (Object o : mItems) {
                    if (o instanceof HeaderItem) {
                        delRecommendList.add((HeaderItem) o);
                        Collections.reverse(delRecommendList);
                    }
                }

                if (!delRecommendList.isEmpty()) {
                    adapter.getItems2().removeAll(delRecommendList);
                }

                OnlineStickerPack nowPack = model.getOnlinePack();
                getView().showOnlinePack(nowPack);
                adapter.refresh();
                feedBusy.set(false);
            }
        }, 0L, 0L);
    }

    /**
     * Model download path, run as a posted task. It selects the DownloadListener path and checks
     * that a WhatsApp variant is installed. It then takes either the direct add branch or the
     * limited upload branch, depending on removability, subscription and the download count.
     */
    public void downloadPack() {
        ThreadUtils.postDelayed(new Task() {

            @Override
            public void run() {
                setDownloadType(false);
                initPreviewCount();

                PackageManager packageManager = getActivity().getPackageManager();
                final PackDetailView view = getView();

                // With none of the four install checks passing, the content view is shown and
                // nothing is downloaded.
                if (!WhatsAppHelper.isWaAppInstalled(false) && !WhitelistCheck.isWhatsAppInstalled(packageManager) &&
                        !WhitelistCheck.isWhatsApp4BInstalled(packageManager) && !WhitelistCheck.isGbWhatsAppInstalled(packageManager)) {
                    view.showContent();
                    return;
                }

                if (model.isFromPush()) {
                    EventLogger.log(AppContext.get(), "Noti", "Pack", "Detail", "Dld");
                }

                // Packs that cannot be removed, or that are subscribed, skip the model transfer.
                // The task waits the configured time, shows the empty state, posts the add step,
                // and sleeps a random time between 1000 and 2000 ms before hiding loading.
                if (!model.canRemove() || model.isSubscribed()) {
                    view.refreshUi();

                    waitRemainTime();
                    view.showEmpty();

                    addPackToCollection();

                    app.util2.ThreadUtils.sleepOffMainThread(RandomUtil.nextInt(1000, 2000));
                    view.hideLoading();
                    return;
                }


                boolean canDownload = true;
                // Signed-in users get two extra downloads: a limit of 5 becomes 7. The request is
                // refused only when limiting is enabled, the user is not pro, and the count is at
                // least that total.
                long downloadCount = ConfigLoader.getInstance().getFreeDownloadLimit();
                if (UserManager.getInstance().isAuthenticated()) {
                    downloadCount += 2;
                }

                ConfigLoader configLoader = ConfigLoader.getInstance();
                if (configLoader.isDownloadLimitEnabled() && !UserManager.getInstance().isProUser() &&
                        Prefs.getInstance().getLong("download_count") >= downloadCount) {
                    canDownload = false;
                }

                if (canDownload) {
                    // Queued so that model uploads run in order on the ThreadUtils queue rather
                    // than inside this task.
                    ThreadUtils.runInQueue(this::uploadPack);
                } else {
                    // Over the limit, only the loading state is shown.
                    view.showLoading();
                }
            }

            private void uploadPack() {
                model.uploadPack(getActivity());
            }

        }, 0L);
    }

    public OnlineStickerPack getOnlinePack() {
        return model.getOnlinePack();
    }

    public boolean isNotified() {
        return model.isFromPush();
    }

    public List<String> getTags() {
        // Arrays.asList gives a fixed-size list backed by the tag array, so callers cannot add to
        // it or remove from it.
        return Arrays.asList(model.getTags());
    }

    public List<Uri> getPackUris() {
        return model.getStickerUris();
    }

    public String getIdentifier() {
        return model.getId();
    }

    public StickerPack getLocalPack() {
        return model.getLocalPack();
    }

    /**
     * Forwards the model's download events to the view, but only while this page is on top, the
     * view is attached, and downloadType is false.
     */
    private class DownloadListener extends DetailListenerAdapter {

        @Override
        public void onProgress(long finishedSize, long totalSize) {
            if (!isTopPage()) {
                return;
            }

            if (!isViewAttached() || downloadType.get()) {
                return;
            }

            runOnView(view -> reportProgress(finishedSize, totalSize, view));
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (!isTopPage()) {
                return;
            }

            if (!isViewAttached() || downloadType.get()) {
                return;
            }

            runOnView(PackDetailView::hideDialog);
        }

        @Override
        public void onStart() {
            if (!isTopPage()) {
                return;
            }

            if (!isViewAttached() || downloadType.get()) {
                return;
            }

            runOnView(PackDetailView::refreshUi);
        }


        @Override
        public void onSuccess() {

            if (!isTopPage()) {
                return;
            }

            if (!isViewAttached() || downloadType.get()) {
                return;
            }

            runOnView(PackDetailView::showEmpty);

            // Finishing is delayed by a random 1000 to 2000 ms after the empty state is shown.
            ThreadUtils.postDelayed(this::dispatchFinish, RandomUtil.nextLong(1000L, 2000L));

        }

        private static void reportProgress(long finishedSize, long totalSize, PackDetailView view) {
            view.showDownloadProgress(finishedSize, totalSize);
        }

        private void dispatchFinish() {
            runOnView(this::finishPending);
        }

        /**
         * Hides loading, then runs pendingAction once and clears it, so a stored action cannot
         * fire twice.
         */
        private void finishPending(PackDetailView view) {
            view.hideLoading();

            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }


    }


    /**
     * Forwards the model's upload events to the view only while the model reports an upload in
     * progress and a view is attached. Success opens PackInfoSupplyActivity for the uploaded pack.
     */
    private class SupplySubmitListener extends DetailListenerAdapter {

        @Override
        public void onProgress(long cur, long total) {
            if (!isViewAttached() || !model.isUploading()) {
                return;
            }

            runOnView(view -> dispatchProgress(cur, total, view));
        }

        private static void dispatchProgress(long cur, long total, PackDetailView view) {
            view.showProgress(cur, total);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (!isViewAttached() || !model.isUploading()) {
                return;
            }

            runOnView(view -> dispatchShare(errorCode, view));
        }

        private static void dispatchShare(int errorCode, PackDetailView view) {
            view.showUploadState(errorCode);
        }

        @Override
        public void onStart() {

            if (!isViewAttached() || !model.isUploading()) {
                return;
            }

            runOnView(PackDetailView::updateFavorite);
        }

        @Override
        public void onSuccess() {

            if (!isViewAttached() || !model.isUploading()) {
                return;
            }

            runOnView(PackDetailView::updateTitle);
            Activity context = getActivity();
            // Checked after the title update, so the view is still updated even when the follow-up
            // screen cannot open.
            if (getView() == null || context == null || model.getOnlinePack() == null) {
                return;
            }


            try {
                Intent intent = new Intent(context, PackInfoSupplyActivity.class);
                // The pack object is passed through AppContext under a key derived from the pack
                // id, and only the key travels in the intent: id "abc" gives "supply_pack_abc".
                String key = "supply_pack_" + model.getId();
                intent.putExtra("supply_pack_key", key);
                AppContext.putObject(key, model.getOnlinePack());
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.error("PackDetailPtr", "onSuccess: ", e);
            }

        }
    }
}
