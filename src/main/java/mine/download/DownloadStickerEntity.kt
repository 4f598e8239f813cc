/*
 * Immutable record of one downloaded sticker: its URLs, creation time, Int flags for animation and
 * HD, and whether the data is local. toString prints every field under the
 * MineDownloadStickerEntity label.
 */
package mine.download

data class DownloadStickerEntity(
    val id: String,                   // 贴纸id
    val original: String,             // 原始url
    val thumb: String?,               // 缩略图url
    val createTime: Long,             // 创建时间
    val anim: Int,                    // 是否动图
    val isHD: Int,                    // 是否高清贴纸
    val isLocalData: Boolean
) {
    override fun toString(): String {
        return "MineDownloadStickerEntity(id=$id, original=$original, thumb=$thumb, createTime=$createTime" +
                ", anim=$anim, isHD=$isHD, isLocalData=$isLocalData)"
    }
}
