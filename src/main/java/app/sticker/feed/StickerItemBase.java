/*
 * Abstract base for sticker feed entries, requiring author, id, creation time and thumbnail
 * accessors on top of FeedItem.
 */
package app.sticker.feed;

import feed.item.FeedItem;

public abstract class StickerItemBase<T> extends FeedItem<T> {

    /**
     * True for the variant, local and web sticker view types only; the animated, large and online
     * sticker types are not among them.
     */
    public static boolean isStickerItemType(int itemType) {
        return OnlineStickerVariantItem.isOnlineStickerVariantType(itemType)
                || StickerItem.isStickerType(itemType)
                || WebStickerItem.isWebStickerType(itemType);
    }

    public StickerItemBase(T value) {
        super(value);
    }

    public abstract String getAuthorId();

    public abstract String getAuthorName();

    public abstract long getCreateTime();

    public abstract String getId();

    public abstract String getThumbUrl();
}
