package app.pgclist

import app.callback.ArtistListCallback
import app.config.ConfigLoader
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.SearchArtistEntity
import com.calrolin.common.data.BaseDataModel

/**
 * Pages of artists (pgc users): the artists list and the suggestions shown on an empty following
 * list. An empty cursor asks for the first page; the callers take the next cursor from the page.
 */
object PgcListApiHelper {

    fun fetchArtists(after: String, callback: ArtistListCallback) = load("/r/u/tabs/artists", after, callback)

    fun loadSuggestArtists(after: String, callback: ArtistListCallback) =
        load("/r/u/users/suggest/artists", after, callback)

    private fun load(path: String, after: String, callback: ArtistListCallback) {
        val params = mutableMapOf<String, Any>("client_ver" to ConfigLoader.getInstance().appInstallTime, "limit" to 20)
        if (after.isNotEmpty()) {
            params["after"] = after
        }
        HttpApiHelper.get(path, params, null, false, 0L, object : ResultCallback<Result> {
            override fun onFailure(result: Result?) = callback.onError()

            override fun onSuccess(result: Result) {
                val artists = runCatching { BaseDataModel.createModels(result.content, SearchArtistEntity::class.java) }
                    .getOrElse { return callback.onError() }
                callback.onSuccess(artists)
            }
        })
    }
}
