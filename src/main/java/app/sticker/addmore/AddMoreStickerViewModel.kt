/*
 * Exposes the paged sticker flow, cached in viewModelScope, with flow errors swallowed.
 */
package app.sticker.addmore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.catch

class AddMoreStickerViewModel : ViewModel() {
    /**
     * The page size of 18 matches the full-page threshold used in load.
     */
    val stickers = Pager(PagingConfig(pageSize = 18, prefetchDistance = 1)) { AddMorePagingSource() }.flow
        .catch { }.cachedIn(viewModelScope)
}
