package app.callback

import com.bratelio.sticker.pojo.SearchArtistEntity

/**
 * Result of an artist list request; both methods do nothing unless overridden.
 */
interface ArtistListCallback {
    fun onError() {}

    fun onSuccess(list: List<SearchArtistEntity>?) {}
}
