/*
 * Loads artists page by page through PgcListApiHelper, drops any whose id is in
 * UserFollowHelper.getReportedUserIds(), and emits each result on artistsFlow. nextCursor keeps
 * paging state between calls. Refresh clears it, and a load-more with an empty cursor emits an
 * empty list without a request. A failed request also emits an empty list. The cursor is set
 * inside the success coroutine, so a load-more should follow the previous emission.
 */
package app.pgc.artists

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.UserFollowHelper
import app.callback.ArtistListCallback
import logging.Logger
import app.pgclist.PgcListApiHelper
import app.util2.StringUtils
import com.bratelio.sticker.pojo.SearchArtistEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class PgcListViewModel : ViewModel() {
    /**
     * Empty means start from the first page on refresh, and no further pages otherwise.
     */
    private var nextCursor = ""
    /**
     * Created with no replay, so an emission while nothing collects is not kept.
     */
    val artistsFlow = MutableSharedFlow<List<SearchArtistEntity>?>()

    /**
     * Filters in place and returns the same list; a null list stays null.
     */
    private fun removeFollowedArtists(list: MutableList<SearchArtistEntity>?): MutableList<SearchArtistEntity>? {
        list ?: return null
        val followedArtistIds = UserFollowHelper.getReportedUserIds()

        val needRemoveArtists = mutableListOf<SearchArtistEntity>()
        for (artist in list) {
            if (followedArtistIds.contains(artist.id)) {
                needRemoveArtists.add(artist)
            }
        }
        list.removeAll(needRemoveArtists)

        return list
    }

    fun fetchPgcArtistList(refresh: Boolean) {
        if (refresh) {
            nextCursor = ""
        }

        if (!refresh && StringUtils.isEmpty(nextCursor)) {
            Logger.d("PgcListViewModel", "don't need to load more!")
            viewModelScope.launch {
                artistsFlow.emit(emptyList())
            }
            return
        }

        PgcListApiHelper.fetchArtists(nextCursor, object : ArtistListCallback {
            override fun onError() {
                super.onError()
                viewModelScope.launch(Dispatchers.IO) {
                    artistsFlow.emit(emptyList())
                }
                Logger.d("PgcListViewModel", "fetch artist list error")
            }

            override fun onSuccess(list: List<SearchArtistEntity>?) {
                super.onSuccess(list)
                viewModelScope.launch(Dispatchers.IO) {
                    // The cursor is taken before filtering, so if the fetched page is empty it
                    // becomes empty and later load-more calls stop.
                    val afterFiltered = removeFollowedArtists(list?.toMutableList())
                    // the last fetched entry's id is the cursor for the next page
                    nextCursor = if (list.isNullOrEmpty()) "" else list.last().id!!
                    // A page whose artists are all filtered out emits an empty list while the
                    // cursor stays set.
                    artistsFlow.emit(afterFiltered)
                }
            }
        })
    }

}
