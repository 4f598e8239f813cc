/*
 * Saves downloaded packs and stickers to AppDatabase and reads saved packs back. Each insert
 * starts its own CoroutineScope on Dispatchers.IO with a SupervisorJob, so the call returns before
 * the write ends, nothing cancels it, and runCatching only logs failures. Packs go through
 * getStickerDao and stickers through getPackDao.
 */
package com.bratelio.sticker.moudle.main.mine.download

import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger
import mine.download.DownloadPackEntity
import mine.download.DownloadStickerEntity
import mine.download.toDownloadEntity
import mine.download.toEntity

object MineDownloadHelper {

    /**
     * Calls toEntity inside the coroutine, so a failed conversion is caught and logged too, not
     * thrown to the caller.
     */
    fun insertPack(onlineStickerPack: OnlineStickerPack) {
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            runCatching {
                val stickerPack = onlineStickerPack.toEntity()
                val dao = AppDatabase.getInstance().getStickerDao()
                dao.insertPacks(stickerPack)
            }.onFailure {
                Logger.e("TAG", "error", it)
            }
        }
    }

    /**
     * Returns at once; a failed save is caught by runCatching and logged.
     */
    fun insertSticker(onlineSticker: OnlineSticker) {
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            runCatching {
                AppDatabase.getInstance().getPackDao().saveStickers(onlineSticker.toDownloadEntity())
            }.onFailure {
                Logger.e("TAG", "error", it)
            }
        }
    }

    /**
     * Same as the OnlineSticker overload but saves the given entity without converting it.
     */
    fun insertSticker(entity: DownloadStickerEntity) {
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            runCatching {
                AppDatabase.getInstance().getPackDao().saveStickers(entity)
            }.onFailure {
                Logger.e("TAG", "error", it)
            }
        }
    }

    /**
     * Queries on the calling thread at every read; a null result becomes an empty list.
     */
    val packs: List<DownloadPackEntity>
        get() = AppDatabase.getInstance().getStickerDao().getPacks() ?: listOf()
}
