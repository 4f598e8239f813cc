/*
 * Flat value for one downloaded sticker pack, with author fields stored inline and recordTime
 * holding when it was recorded.
 */
package mine.download

import com.bratelio.sticker.moudle.main.mine.download.PackSticker

data class DownloadPackEntity(
    val identifier: String,
    val trayImageFile: String,
    val anim: Int,
    val shareLink: String?,
    val authorName: String,
    val authorAvatar: String?,
    val authorId: String,
    val stickers: List<PackSticker>,
    val name: String,
    val recordTime: Long
)
