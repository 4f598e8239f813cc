/*
 * Converts a fetched online pack into the flat download entity by copying author details out of
 * its nested author object and rewrapping each sticker.
 */
package mine.download

import com.bratelio.sticker.moudle.main.mine.download.PackSticker
import com.bratelio.sticker.pojo.OnlineStickerPack

fun OnlineStickerPack.toEntity(): DownloadPackEntity {
    return DownloadPackEntity(
        identifier = this.identifier,
        trayImageFile = this.trayImageFile,
        anim = this.anim,
        shareLink = this.shareLink,
        authorName = this.authorInfo.name,
        authorAvatar = this.authorInfo.avartar,
        authorId = this.authorInfo.id,
        stickers = this.stickers.map {
            PackSticker(
                original = it.original,
                newThumb = it.thumbnail,
                id = it.id
            )
        },
        name = this.name ?: "",
        recordTime = System.currentTimeMillis()
    )
}
