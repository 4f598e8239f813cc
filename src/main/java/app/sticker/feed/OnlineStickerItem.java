/*
 * Online sticker entry that forwards author, id and creation time straight to its OnlineSticker
 * value and uses the fixed view type 1908881950.
 */
package app.sticker.feed;

import android.text.TextUtils;

import com.bratelio.sticker.pojo.OnlineSticker;

public class OnlineStickerItem extends StickerItemBase<OnlineSticker> {

    public static boolean isOnlineStickerType(int itemType) {
        return 1908881950 == itemType;
    }

    /**
     * The value starts null, and every accessor here dereferences it, so it must be set before any
     * of them is called.
     */
    protected OnlineStickerItem() {
        super(null);
    }

    @Override
    public int getItemType() {
        return 1908881950;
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
        // Large thumbnail if non-empty, otherwise the sticker's full URL.
        return TextUtils.isEmpty(value.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)) ? value.getUrl() : value.getThumbWithSize(OnlineSticker.ThumbSize.LARGE);
    }

}
