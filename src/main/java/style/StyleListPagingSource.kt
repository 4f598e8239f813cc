/*
 * Pages maker styles with a two-step first load. The initial request has a null key, treated as
 * "NoStyle", and returns default styles plus any cached styles. If nothing is cached, it hands out
 * LOAD_NORMAL_DATA so that Paging asks for a second page. Any other key returns the cached styles
 * if there are any, or otherwise the styles loaded for styleKey, and paging then ends. Every
 * refresh uses FORCE_REFRESH_KEY, which takes that second branch.
 */
package style

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import kotlinx.coroutines.flow.toList
import app.util2.StringUtils
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import logging.Logger

class StyleListPagingSource(
    private val styleListRepository: StyleListRepository,
    private val styleKey: String?,
    private val onStyleSelected: ((String) -> Unit)?,
) : PagingSource<String, MakerStyleEntity>() {

    companion object {
        const val FORCE_REFRESH_KEY = "force_refresh"
        const val LOAD_NORMAL_DATA = "LoadNormalData"
    }


    override suspend fun load(params: LoadParams<String>): LoadResult<String, MakerStyleEntity> {
        return try {

            // Paging passes a null key on the first load, which is mapped to "NoStyle".
            val key = params.key ?: "NoStyle"
            Logger.info("StyleListSource","style list load key = $key")
            // This check on the cache decides both which branch is taken and what the next key
            // will be.
            val hasCache = styleListRepository.getCachedStyles().isNotEmpty()
            if (StringUtils.equalsString(key, "NoStyle")) {
                var list = mutableListOf<MakerStyleEntity>().apply {
                    addAll(styleListRepository.getDefaultStyles())
                    addAll(styleListRepository.getCachedStyles())
                }
                return LoadResult.Page(
                    data = list,
                    prevKey = null,
                    nextKey = if (hasCache) null else LOAD_NORMAL_DATA,
                )
            } else {
                if (hasCache){
                    return LoadResult.Page(
                        data = styleListRepository.getCachedStyles(),
                        prevKey = null,
                        nextKey = null,
                    )
                }
                // The whole flow is collected into one list, which is returned as a single final
                // page.
                val response = styleListRepository.loadStyles(styleKey).toList()
                if (response.isNotEmpty()) {

                    LoadResult.Page(
                        data = response,
                        prevKey = null,
                        nextKey = null,
                    )
                } else {
                    // An empty response ends paging with no next key.
                    LoadResult.Page(
                        data = emptyList(),
                        prevKey = null,
                        nextKey = null,
                    )
                }
            }
        } catch (e: Throwable) {
            // Any throwable here, including one from loadStyles, becomes a LoadResult.Error
            // instead of being rethrown.
            Logger.error("StyleListRepository", "error ", e)
            LoadResult.Error(e)
        }
    }

    // The same keys (LOAD_NORMAL_DATA, FORCE_REFRESH_KEY) are handed out more than once
    override val keyReuseSupported: Boolean
        get() = true

    /**
     * This key is the same whatever the state. A refresh therefore returns only cached or loaded
     * styles, without the default styles.
     */
    override fun getRefreshKey(state: PagingState<String, MakerStyleEntity>): String? {
        return FORCE_REFRESH_KEY
    }
}
