/*
 * Web sticker entry with the fixed view type -1919784269. The styled adapter gives this type a
 * sticker holder, and every metadata accessor here returns null or zero.
 */
package app.sticker.feed;

import com.bratelio.sticker.pojo.WebSticker;

public class WebStickerItem extends StickerItemBase<WebSticker> {

    protected WebStickerItem() {
        super(null);
    }

    /**
     * One of the three types that StickerItemBase.isStickerItemType accepts.
     */
    public static boolean isWebStickerType(int itemType) {
        return -1919784269 == itemType;
    }

    @Override
    public int getItemType() {
        return -1919784269;
    }

    @Override
    public String getAuthorId() {
        return null;
    }

    @Override
    public String getAuthorName() {
        return null;
    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getThumbUrl() {
        return null;
    }

}
