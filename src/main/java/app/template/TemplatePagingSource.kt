/*
 * Loads one tag's templates from the avatar API, forward only and keyed by cursor. The first load
 * passes a null cursor, and each later page uses the id of the last template on the previous page.
 * Any exception becomes LoadResult.Error, so the adapter reports the failure through its load
 * state.
 */
package app.template

import androidx.paging.PagingSource
import androidx.paging.PagingState
import avatar.AvatarApi
import com.bratelio.avatar.data.Template

class TemplatePagingSource(private val tag: String) : PagingSource<String, Template>() {
    override suspend fun load(params: LoadParams<String>): LoadResult<String, Template> {
        return try {
            val pageSize = params.loadSize
            val cursor = params.key

            // Make API call to fetch templates
            val templates = AvatarApi.getApi().getTemplateTags(tag, pageSize, cursor)

            LoadResult.Page(
                data = templates,
                prevKey = null, // Only paging forward
                nextKey = if (templates.isEmpty()) null else templates.last().id
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * A null refresh key makes every refresh restart from the first page.
     */
    override fun getRefreshKey(state: PagingState<String, Template>): String? {
        return null
    }
}
