/*
 * Turns a tag set from the UI into a stream of paged kaomoji entities. setKeyword writes the tag
 * into a state flow, and pagingFlow skips the initial null. Each new tag cancels the previous
 * Pager and starts one with pages of 50. The result is cached in viewModelScope so collectors
 * share it.
 */
package britenix2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import britenix.repository.BritenixListPagingSource
import britenix.repository.BritenixListRepository
import com.bratelio.sticker.moudle.kamoji.entity.BritenixListEntity
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest

/**
 * Pages the kaomoji of the tag last set with [setKeyword].
 */
class BritenixViewModel : ViewModel() {

    /**
     * Starts null, so nothing is paged until the first setKeyword.
     */
    private val keyword = MutableStateFlow<String?>(null)

    @OptIn(ExperimentalCoroutinesApi::class)
    val pagingFlow: Flow<PagingData<BritenixListEntity>> = keyword.filterNotNull()
        .flatMapLatest { tag ->
            Pager(PagingConfig(pageSize = 50)) {
                // Pager calls this factory for each refresh, so every refresh gets a new source
                // and repository for the same tag.
                BritenixListPagingSource(BritenixListRepository(tag), tag)
            }.flow
        }
        .cachedIn(viewModelScope)

    fun setKeyword(tag: String) {
        // A StateFlow ignores a value equal to the current one, so setting the same tag again does
        // not restart paging.
        keyword.value = tag
    }
}
