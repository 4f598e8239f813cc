/*
 * Maps an OnlineSticker to a DownloadStickerEntity using its medium-size thumbnail; isLocalData
 * defaults to false.
 */
package mine.download

import com.bratelio.sticker.pojo.OnlineSticker

fun OnlineSticker.toDownloadEntity(isLocalData: Boolean = false) : DownloadStickerEntity {
    return DownloadStickerEntity(
        id,
        original,
        getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
        createTime,
        anim,
        isHD,
        isLocalData
    )
}
