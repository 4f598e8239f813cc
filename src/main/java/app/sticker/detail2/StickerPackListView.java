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
 * List screen for packs that contain a sticker, and it also drives the simulated download dialog.
 */
public interface StickerPackListView extends BaseListView {

    /**
     * May be null, so check it before changing dialog state or progress.
     */
    @Nullable
    SimulateDownloadDialog getDownloadDialog();

    void showDialogState(SimulateDownloadDialog.DialogState state);

    void showDownloadAction(SimulateDownloadDialog.DownloadAction action);

    void showTitle(String title);

    void showMessage(String error);

    /**
     * All download settings travel in this one call; keep the argument order in step with every
     * caller, since several flags share the boolean type.
     */
    void startDownload(Uri uri, String favIcon, long updatedAt,
                       boolean shareEnabled, boolean showTitle, boolean pgEnabled, boolean showBox, List<String> tags,
                       String stickerId, String deepLink);

    void showStickers(List<StickerItemBase> stickers, boolean isRefresh);

    void showPacks(List<OnlineStickerPack> packs);

    /**
     * progress and speed are shown as given; formatting is up to the caller.
     */
    void showProgress(long progress, String speed);

    void onDownloadFinished();

    void dismissDownloadDialog();

    void setPackState(boolean downloading, boolean downloaded);

    void showAd(AdWrapper ad);

    void setFooterVisible(boolean visible);

    void bindAd(AdWrapper adWrapper);

    void setFooter(String text);

    void setRefreshing(boolean b);

    void showLoading();

    void hideLoading();

    void clearPacks();

    void showRetry();
}
