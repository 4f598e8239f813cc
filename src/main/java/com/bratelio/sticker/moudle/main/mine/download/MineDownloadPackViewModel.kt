/*
 * Gives the downloaded-pack screen a paged list of packs and a separate flag telling whether any
 * pack is saved.
 */
package com.bratelio.sticker.moudle.main.mine.download

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import mine.download.DownloadPackEntity

class MineDownloadPackViewModel : ViewModel() {
    /**
     * Loads pages of 20 from the DAO's paging source; cachedIn keeps loaded pages for new
     * collectors until the ViewModel is cleared.
     */
    val packs: Flow<PagingData<DownloadPackEntity>> = Pager(PagingConfig(20)) {
        AppDatabase.getInstance().getStickerDao().getPagingSource()
    }.flow.cachedIn(viewModelScope)

    /**
     * Stays true until refreshEmptyState finishes; it does not follow the paging flow.
     */
    val emptyState = MutableStateFlow(true)

    fun refreshEmptyState() {
        viewModelScope.launch(Dispatchers.IO) {
            Logger.debug("TAG", "pack refreshEmptyState")
            val list = AppDatabase.getInstance().getStickerDao().getPacks()
            Logger.debug("TAG", "pack refreshEmptyState size = ${list?.size ?: 0}")
            // A null result and an empty list both count as empty.
            emptyState.value = list.isNullOrEmpty()
        }
    }
}
