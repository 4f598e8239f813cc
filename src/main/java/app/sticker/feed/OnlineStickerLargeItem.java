/*
 * Large-format online sticker entry that overrides only its view type, -217629303, and the
 * thumbnail lookup of the variant entry.
 */
package app.sticker.feed;

import android.text.TextUtils;

import com.bratelio.sticker.pojo.OnlineSticker;

public class OnlineStickerLargeItem extends OnlineStickerVariantItem {

    protected OnlineStickerLargeItem() {
        super(null);
    }

    public static boolean isOnlineStickerLargeType(int itemType) {
        return -217629303 == itemType;
    }

    @Override
    public int getItemType() {
        return -217629303;
    }

    @Override
    public String getThumbUrl() {
        // Prefers the large thumbnail and falls back to the full sticker URL when that thumbnail
        // is null or empty.
        return TextUtils.isEmpty(value.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)) ? value.getUrl() : value.getThumbWithSize(OnlineSticker.ThumbSize.LARGE);
    }
}
