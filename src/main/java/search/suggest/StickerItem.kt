/*
 * Feed item for a single online sticker that has its own fixed view type and uses the medium-size
 * thumbnail.
 */
package search.suggest

import com.bratelio.sticker.pojo.OnlineSticker
import app.sticker.feed.OnlineStickerVariantItem

/**
 * Sticker item
 */
class StickerItem(val onlineSticker: OnlineSticker) :
    OnlineStickerVariantItem(onlineSticker) {
    /**
     * Keep this equal to the constant in isViewType, because the two are compared.
     */
    override fun getItemType(): Int = -623077911

    override fun getThumbUrl(): String {
        return onlineSticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
    }

    companion object {
        fun isViewType(viewType: Int): Boolean {
            return -623077911 == viewType
        }
    }
}
