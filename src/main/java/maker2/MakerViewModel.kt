/*
 * Exposes a stream of meme entries, loaded 18 per page and cached in viewModelScope. Each paging
 * source is built from the current keyword and one lazily created MakerMemeRepository.
 */
package maker2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import kotlinx.coroutines.flow.Flow
import app.meme.paging.MemePagingSource
import maker.MakerMemeRepository

class MakerViewModel : ViewModel() {
    private val repository: MakerMemeRepository by lazy {
        MakerMemeRepository()
    }

    // 关键字
    var keyword: String? = null
        /**
         * Only this class can assign it. The factory reads it each time a new source is created,
         * starting from null.
         */
        private set

    // 分页数据
    val pages: Flow<PagingData<MakerMemeEntity>> =
        Pager(
            config = PagingConfig(
                pageSize = 18
            ),
            pagingSourceFactory = { MemePagingSource(keyword, repository) }
        ).flow.cachedIn(viewModelScope)
}
