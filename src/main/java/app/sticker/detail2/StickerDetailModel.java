/*
 * Declares the model behind the sticker detail screen. Setters pick the sticker to show: an
 * online, virtual or mix sticker, or only an id to fetch later. Setters also record where the
 * screen was opened from. Getters and actions then answer about that sticker, download or share
 * it, and load its related stickers and packs. The two loads report back through the callbacks set
 * here, which the clear methods detach.
 */
package app.sticker.detail2;

import android.util.Pair;

import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;

import app.sticker.feed.StickerItemBase;

import java.util.List;

import callback.OnlineTagCallback;

public interface StickerDetailModel {

    void setSource(String source);

    void setSticker(OnlineSticker sticker);

    void setVirtualSticker(VirtualSticker virtualSticker);

    void setDeepLink(String link);

    void setPackCallback(OnlineTagCallback<OnlineStickerPack> callback);

    void clearPackCallback();

    void clearStickerCallback();

    void setStickerId(String id);

    void setStickerCallback(OnlineTagCallback<StickerItemBase> callback);

    void setMixSticker(MixSticker mixSticker);

    OnlineSticker getOnlineSticker();

    Object getSticker();

    boolean hasRelatedStickers();

    String getStickerId();

    String getShortId();

    boolean isHD();

    boolean isTemplate();

    boolean isAnimated();

    boolean isSupported();

    boolean isDownloaded();

    boolean isFileReady();

    boolean isPushSource();

    boolean isStickerFileExists();

    String getFileName();

    String getShareLink();

    Pair<String, String> getShareInfo();

    List<String> getTags();

    void loadRelatedStickers();

    void loadStickerPacks();

    boolean downloadSticker();

    void shareSticker(String channel);

    boolean isPackInstalled();

    StickerPack getStickerPack();
}
