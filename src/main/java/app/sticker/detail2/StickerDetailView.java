package app.sticker.detail2;

import android.util.Pair;

import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.VirtualSticker;

import mvp.BaseView;

/**
 * What the sticker detail screen asks of its presenter: the sticker it shows, loading it and its
 * related stickers, downloading, adding to WhatsApp, sharing, reporting, the reward path and the
 * ads.
 */
public interface StickerDetailView extends BaseView {

    void setStickerId(String stickerId);

    void setTemplateId(String templateId);

    void setSource(String source);

    void setShareChannel(String channel);

    void setMixSticker(MixSticker mixSticker);

    void setVirtualSticker(VirtualSticker virtualSticker);

    boolean isFromNotification();

    void load(boolean fromPush);

    void loadRelatedStickers();

    void loadAds();

    Object getSticker();

    OnlineSticker getOnlineSticker();

    /**
     * Whether the sticker is animated, which picks the box pack it is added through.
     */
    boolean getBoxPackId();

    boolean isNoWatermark();

    /**
     * option null saves nothing; mode 1 saves without the watermark.
     */
    void download(boolean waterMask, DownloadOptions option);

    void addToWhatsApp();

    void share();

    boolean isReportDisabled();

    Pair<String, String> getReportIds();

    void startReward();

    void onDownloadDialogShow();

    void setAdShowing(boolean allowPreview);

    void pause();

    void release();
}
