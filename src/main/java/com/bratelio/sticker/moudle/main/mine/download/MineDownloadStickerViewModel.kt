/*
 * Does for saved stickers, read through getPackDao, what the pack ViewModel does for packs: a
 * paged list plus an empty flag.
 */
package com.bratelio.sticker.moudle.main.mine.download

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Logger

class MineDownloadStickerViewModel : ViewModel() {

    /**
     * Pages of 20, cached in viewModelScope so a new collector does not reload them.
     */
    val stickers = Pager(PagingConfig(20)) {
        AppDatabase.getInstance().getPackDao().getPagingData()
    }.flow.cachedIn(viewModelScope)

    val emptyState = MutableStateFlow(true)

    fun refreshEmptyState() {
        viewModelScope.launch(Dispatchers.IO) {
            Logger.debug("TAG", "sticker refreshEmptyState")
            val list = AppDatabase.getInstance().getPackDao().getStickers()
            Logger.debug("TAG", "sticker refreshEmptyState count = ${list?.size ?: 0}")
            // Set from the IO thread; a null list counts as empty.
            emptyState.value = list.isNullOrEmpty()
        }
    }
}
