/*
 * Contract for storing downloaded stickers: a nullable full list, suspending batch save, paged
 * reads and lookup by id.
 */
package mine.download

import androidx.paging.PagingSource

interface DownloadStickerStore {
    fun getStickers(): List<DownloadStickerEntity>?
    suspend fun saveStickers(vararg stickers: DownloadStickerEntity)
    fun getPagingData(): PagingSource<Int, DownloadStickerEntity>
    fun contains(id: String): Boolean
}
