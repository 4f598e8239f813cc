/*
 * Local sticker entry with the fixed view type 1913398026; each metadata accessor returns null or
 * zero rather than reading its Sticker value.
 */
package app.sticker.feed;

import com.bratelio.sticker.pojo.Sticker;

public class StickerItem extends StickerItemBase<Sticker> {

    protected StickerItem() {
        super(null);
    }

    /**
     * One of the three types that StickerItemBase.isStickerItemType accepts.
     */
    public static boolean isStickerType(int itemType) {
        return 1913398026 == itemType;
    }

    @Override
    public int getItemType() {
        return 1913398026;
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
