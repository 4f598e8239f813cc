/*
 * Exposes the paged template stream for the tag "dailyTop", loading 18 items per page and starting
 * the next page 9 items before the end. cachedIn keeps loaded pages in the view model, so a
 * recreated fragment receives them again.
 */
package app.template

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.avatar.data.Template
import kotlinx.coroutines.flow.Flow

class TemplateListViewModel : ViewModel() {
    companion object
    val templates: Flow<PagingData<Template>> = Pager(
        config = PagingConfig(
            pageSize = 18,
            prefetchDistance = 18 / 2,
            initialLoadSize = 18
        ),
        pagingSourceFactory = { TemplatePagingSource("dailyTop") }
    ).flow.cachedIn(viewModelScope)
}
