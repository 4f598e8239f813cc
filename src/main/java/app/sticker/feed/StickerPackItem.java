/*
 * Local sticker pack entry with the fixed view type -1430239866, the constant that
 * isStickerPackType tests against.
 */
package app.sticker.feed;

import com.bratelio.sticker.pojo.StickerPack;

import feed.item.FeedItem;

public class StickerPackItem extends FeedItem<StickerPack> {

    public StickerPackItem(StickerPack value) {
        super(value);
    }

    public static boolean isStickerPackType(int itemType) {
        return -1430239866 == itemType;
    }

    @Override
    public int getItemType() {
        return -1430239866;
    }

}
