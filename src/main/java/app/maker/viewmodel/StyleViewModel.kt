package app.maker.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import kotlinx.coroutines.flow.Flow
import style.StyleListPagingSource
import style.StyleListRepository

/** The maker's style list, shared by the maker and its style sheet. */
class StyleViewModel : ViewModel() {

    private val repository = StyleListRepository.instance

    private val styles: Flow<PagingData<MakerStyleEntity>> =
        Pager(PagingConfig(pageSize = 50), initialKey = null) {
            StyleListPagingSource(repository, null, null)
        }.flow.cachedIn(viewModelScope)

    fun styleFlow(): Flow<PagingData<MakerStyleEntity>> = styles

    fun loadStyles() = repository.preload()

    /** A loaded style that has content, or null while none is loaded. */
    fun getRandomStyle(): MakerStyleEntity? = repository.getCachedStyles().filter { it.content != null }.randomOrNull()
}
