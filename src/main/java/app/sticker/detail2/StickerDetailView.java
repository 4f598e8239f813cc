package app.sticker.detail2;

import android.util.Pair;

import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.VirtualSticker;

import mvp.BaseView;

/**
 * Detail screen contract: it renders state and also answers queries back, such as isDownloading
 * and isActive.
 */
public interface StickerDetailView extends BaseView {

    Object getSticker();

    void showSource(String source);

    void showStickerId(String id);

    void showDeepLink(String deepLink);

    /**
     * available tells the view whether model holds pack data worth showing.
     */
    void showPackInfo(boolean available, PackModel model);

    void showVirtualSticker(VirtualSticker virtualSticker);

    void showMixSticker(MixSticker mixSticker);

    OnlineSticker getOnlineSticker();

    boolean isPackInstalled();

    boolean isSupported();

    Pair<String, String> getShareInfo();

    void showShareText(String link);

    void setLiked(boolean liked);

    void showLoading();

    void hideLoading();

    void showDownloadStart();

    void showDownloadFinished();

    void showDownloadError();

    void setDownloadEnabled(boolean b);

    boolean isDownloading();

    boolean isActive();

    void refresh();
}
