/*
 * Storage contract for downloaded packs: suspending vararg insert, a Paging source, and a nullable
 * full read.
 */
package mine.download

import androidx.paging.PagingSource

interface PackStore {
    suspend fun insertPacks(vararg packs: DownloadPackEntity)
    fun getPagingSource(): PagingSource<Int, DownloadPackEntity>
    fun getPacks(): List<DownloadPackEntity>?
}
