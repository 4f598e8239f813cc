/*
 * Online sticker entry that forwards author, id and creation time to its OnlineSticker and has the
 * view type -728963436. The animated and large entries extend it and replace only the view type
 * and the thumbnail lookup.
 */
package app.sticker.feed;

import android.text.TextUtils;

import com.bratelio.sticker.pojo.OnlineSticker;

public class OnlineStickerVariantItem extends StickerItemBase<OnlineSticker> {


    public OnlineStickerVariantItem(OnlineSticker value) {
        super(value);
    }

    /**
     * Matches only this class's own type, not the types of subclasses that override getItemType.
     */
    public static boolean isOnlineStickerVariantType(int itemType) {
        return -728963436 == itemType;
    }

    @Override
    public int getItemType() {
        return -728963436;
    }

    @Override
    public String getAuthorId() {
        return value.getAuthorId();
    }

    @Override
    public String getAuthorName() {
        return value.getAuthorName();
    }

    @Override
    public long getCreateTime() {
        return value.getCreateTime();
    }

    @Override
    public String getId() {
        return value.getId();
    }

    @Override
    public String getThumbUrl() {
        return TextUtils.isEmpty(value.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)) ? value.getUrl() : value.getThumbWithSize(OnlineSticker.ThumbSize.LARGE);
    }
}
