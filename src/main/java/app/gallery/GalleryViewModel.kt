/*
 * Provides media files in pages of 20 through a flow cached in the view model scope; filterMode is
 * read only when a new page source is built.
 */
package app.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn

class GalleryViewModel: ViewModel() {

    var filterMode = 0

    val pagingFlow = Pager(
        config = PagingConfig(
            pageSize = 20
        ),
        pagingSourceFactory = {
            MediaFilePageSource(
                20,
                filterMode
            )
        }
    ).flow.cachedIn(viewModelScope)

}
