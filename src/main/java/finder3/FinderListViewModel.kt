/*
 * Exposes a stream of finder list entries, loaded 18 per page through FinderListPagingSource and
 * cached in viewModelScope. The repository behind it is created the first time the Pager builds a
 * paging source, and it takes whatever keyword is set at that moment.
 */
package finder3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.sticker.moudle.finder.entity.FinderListEntity
import finder.FinderListPagingSource
import finder2.FinderListRepository
import kotlinx.coroutines.flow.Flow
import logging.Logger

class FinderListViewModel : ViewModel() {
    /**
     * Every paging source the Pager creates, including ones created after invalidation, shares
     * this single instance.
     */
    private val searchModelHolder: FinderListRepository by lazy {
        FinderListRepository(keyword)
    }

    // 关键字
    var keyword = ""
        set(value) {
            // Later assignments only store the value and log it; a repository that has already
            // been built is not rebuilt.
            field = value
            Logger.log("FinderListVm", "keyword change = $field")
        }

    private fun getSearchModel(): FinderListRepository {
        return searchModelHolder
    }

    // 分页数据
    val pages: Flow<PagingData<FinderListEntity>> =
        Pager(
            config = PagingConfig(
                pageSize = 18
            ),
            pagingSourceFactory = { FinderListPagingSource(getSearchModel()) }
        )
            .flow
            .cachedIn(viewModelScope)
}
