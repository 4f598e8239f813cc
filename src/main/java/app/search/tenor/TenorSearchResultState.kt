/*
 * Result of a Tenor search: either the results with a portal string, or the exception that was
 * thrown.
 */
package app.search.tenor

import com.bratelio.sticker.pojo.TenorSearchResult

sealed class TenorSearchResultState {
    data class Success(val data: List<TenorSearchResult>, val portal: String) :
        TenorSearchResultState()

    data class Error(val exception: Throwable) : TenorSearchResultState()
}
