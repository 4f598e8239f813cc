/*
 * Feed item for a mixed online sticker that has its own fixed view type and shows the sticker's
 * medium-size thumbnail.
 */
package search.suggest

import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerMix
import app.sticker.feed.OnlineStickerVariantItem

class MixStickerItem(private val onlineSticker: OnlineStickerMix) :
    OnlineStickerVariantItem(onlineSticker) {
    /**
     * This constant must stay equal to the one tested in isViewType below, or the two stop
     * matching.
     */
    override fun getItemType(): Int = 1299419319

    override fun getThumbUrl(): String {
        return onlineSticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
    }

    companion object {
        fun isViewType(viewType: Int): Boolean {
            return 1299419319 == viewType
        }
    }
}
