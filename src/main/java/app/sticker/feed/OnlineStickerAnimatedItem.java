/*
 * Animated online sticker entry that overrides only its view type, 307359867, and the thumbnail
 * lookup of the variant entry.
 */
package app.sticker.feed;

import android.text.TextUtils;

import com.bratelio.sticker.pojo.OnlineSticker;

public class OnlineStickerAnimatedItem extends OnlineStickerVariantItem {

    protected OnlineStickerAnimatedItem() {
        super(null);
    }

    public static boolean isAnimatedStickerType(int itemType) {
        return 307359867 == itemType;
    }

    @Override
    public int getItemType() {
        return 307359867;
    }

    @Override
    public String getThumbUrl() {
        // Prefers the large thumbnail and falls back to the full sticker URL when that thumbnail
        // is null or empty.
        return TextUtils.isEmpty(value.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)) ? value.getUrl() : value.getThumbWithSize(OnlineSticker.ThumbSize.LARGE);
    }
}
