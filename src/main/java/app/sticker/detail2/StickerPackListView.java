package app.sticker.detail2;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bratelio.sticker.moudle.detail.SimulateDownloadDialog;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.List;

import ads.AdWrapper;
import app.sticker.feed.StickerItemBase;
import mvp.BaseListView;

/**
 * The sticker detail screen as its presenter drives it: the sticker and its related stickers and
 * packs, the simulated download dialog, the reward path and the ads.
 */
public interface StickerPackListView extends BaseListView {

    /**
     * May be null, so check it before changing dialog state or progress.
     */
    @Nullable
    SimulateDownloadDialog getDownloadDialog();

    void updateDownloadState(SimulateDownloadDialog.DialogState state);

    void prepareDownload(SimulateDownloadDialog.DownloadAction action);

    void updateShortId(String shortId);

    void updateStickerId(String stickerId);

    /**
     * All sticker settings travel in this one call; keep the argument order in step with every
     * caller, since several flags share the boolean type.
     */
    void onStickerLoaded(Uri uri, String minFileSize, long fileSize,
                         boolean newContent, boolean newContract, boolean newMoreBy, boolean topBelong,
                         List<String> tags, String stickerId, String shortId);

    void onRelatedStickersLoaded(List<StickerItemBase> stickers, boolean append);

    void onRelatedLoadEnd(String reason);

    void onTopBelongPacks(List<OnlineStickerPack> packs);

    /**
     * progress and text are shown as given; formatting is up to the caller.
     */
    void showProgress(long progress, String text);

    void showDownloadConnecting();

    void onDismissLoading();

    void onDownloadFailed(boolean always);

    void onRewarded(boolean success, boolean remote);

    void onRewardStateChanged(boolean remote);

    void showRewardDialog();

    void showInterstitialAd(AdWrapper ad);

    void showBannerAd(AdWrapper ad);

    void onVisibleChanged(boolean visible);

    void hideSimilarStickers();

    void finishPage();

    void showRetry();
}
