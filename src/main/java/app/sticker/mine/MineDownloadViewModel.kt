/*
 * Exposes the current user's downloaded packs as a paged flow with 12 items per page, and reads
 * the user id once at construction.
 */
package app.sticker.mine

import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.calrolin.user.UserManager

class MineDownloadViewModel : ViewModel() {
    val userId = UserManager.getInstance().getUserOrDefault().id
    val stickers = Pager(
        PagingConfig(
            pageSize = 12,
            prefetchDistance = 1
        ),
        pagingSourceFactory = {
            MinePackDownloadPagingSource(userId)
        }
    ).flow
}
