package mine.download

import androidx.paging.PagingSource

interface PackStore {
    suspend fun insertPacks(packs: Array<MineDownloadPackEntity>)
    fun getPagingSource(): PagingSource<Int, MineDownloadPackEntity>
    /**
     * May return null, which differs from an empty list.
     */
    fun getPacks(): List<MineDownloadPackEntity>?
}
