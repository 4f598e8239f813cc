/*
 * Builds the paged tag-pack list with ad placeholders placed between items. Pages from
 * TagPackPagingSource, created with the current tagQuery, are cached in viewModelScope and
 * combined with selectedTags, so an emission from either re-runs the mapping. Each page item is
 * wrapped in a TagPack numbered by onlineIndex. insertSeparators then adds ad TagPacks after
 * indices chosen by the portal's start and interval settings, cycling through three ad ids.
 */
package app.sticker.fragment

import ad.quit.FeedAdHelper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import com.bratelio.sticker.moudle.tag.TagPack
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import logging.Logger

class TagPackViewModel : ViewModel() {

    var tagQuery = ""

    var tagsEnabled = true
        private set

    private var enabled = true

    private val selectedTags = MutableStateFlow<List<String>>(mutableListOf())

    private val pagerFlow = combine(
        Pager(PagingConfig(pageSize = PAGE_SIZE)) { TagPackPagingSource(tagQuery) }.flow.cachedIn(
            viewModelScope
        ), selectedTags
    ) { pagingData, _ ->
        var onlineIndex = 0
        pagingData.map { model ->
            TagPack().also {
                // Numbering restarts at 0 for each combined emission and follows the order in
                // which items are mapped.
                it.onlineIndex = onlineIndex++
                it.onlineStickerPack = model
            }
        }
    }.map { data ->
        // The ad ids are shared by all separators of one PagingData and rotated as they are used
        val array = if (tagsEnabled) arrayListOf(PORTAL_TAG_ID_L1, PORTAL_TAG_ID_L2, PORTAL_TAG_ID_L3) else mutableListOf<String>()
        data.insertSeparators { before, _ ->
            if (array.isEmpty()) {
                Logger.d(TAG, "array is Empty")
                return@insertSeparators null
            }
            // The config is fetched for every adjacent pair, and a missing config inserts nothing.
            val config = FeedAdHelper.loadConfig(AD_CONFIG_PORTAL)
            if (config == null) {
                Logger.d(TAG, "config is null  portal = $AD_CONFIG_PORTAL")
                return@insertSeparators null
            }
            val targetSpanCount = 1
            Logger.d(TAG, "targetSpanCount = $targetSpanCount")
            val start = config.start * targetSpanCount
            val interval = config.interval * targetSpanCount
            // A negative start or an interval below 1 disables ads, and an interval of 0 would
            // also make the modulo below throw.
            if (config.start < 0 || config.interval < 1) {
                Logger.d(TAG, "config.start < 0 || config.interval < 1)  portal = $AD_CONFIG_PORTAL")
                return@insertSeparators null
            }
            // A null before is the head of the list, so no ad comes before the first item.
            before ?: return@insertSeparators null

            Logger.d(
                TAG,
                "insertSeparators -> ${before.onlineIndex}, ${before.onlineIndex == start - 1}, ${(before.onlineIndex - start + 1) % interval == 0}"
            )
            // Example: start 3 and interval 5 place ads after indices 2, 7 and 12; none before index 2.
            if (before.onlineIndex >= start - 1 && (before.onlineIndex - start + 1) % interval == 0) {
                // Takes the first id and appends it back, so ads cycle tagl1, tagl2, tagl3, tagl1.
                val id = array.removeAt(0).also {
                    array.add(it)
                }
                Logger.d(TAG, "insert id = $id")
                TagPack().also { it.adPid = id }
            } else {
                null
            }
        }
    }

    val pager: Flow<PagingData<TagPack>>
        get() = pagerFlow

    companion object {
        private const val TAG = "TagPackViewModel"
        private const val PAGE_SIZE = 20
        private const val AD_CONFIG_PORTAL = "tag_online"
        private const val PORTAL_TAG_ID_L1 = "tagl1"
        private const val PORTAL_TAG_ID_L2 = "tagl2"
        private const val PORTAL_TAG_ID_L3 = "tagl3"
    }
}
