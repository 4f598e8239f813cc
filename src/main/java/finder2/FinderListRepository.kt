/*
 * Fetches sticker-finder search results for a fixed keyword as a one-shot Flow, and also offers a
 * two-entry list parsed from embedded JSON. getFinderList sends the current page to HttpApiHelper
 * and gives its producer scope to FinderListCallback, which parses the reply, emits it and closes
 * the flow. The callback moves the shared page counter forward after a full page, so a later call
 * asks for the next page.
 */
package finder2

import app.config.ConfigLoader
import logging.Logger
import app.sticker.ActivityFlags
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.finder.entity.FinderListEntity
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class FinderListRepository(private val keywords: String) {
    /**
     * Zero-based page sent with each request; only onSuccess advances it, and only after a result
     * of at least 50 entries.
     */
    var page: Int = 0

    companion object {
        /**
         * Parsed once, on first access; a parse error or null result gives an empty list instead
         * of throwing.
         */
        val list: List<FinderListEntity> by lazy {
            val json =
                """[{"stickerCount":40,"name":"Love Love","code":"L_u_v","url":"https://t.me/addstickers/L_u_v","anim":0,"cover":"https://img.cdn.example/us/cdns/2d54b4ef-2366-490d-a013-7c9847a05b00.png"},{"stickerCount":30,"name":"Cheshire Cat","code":"Cheshire_Smile","url":"https://t.me/addstickers/Cheshire_Smile","anim":0,"cover":"https://img.cdn.example/us/cdns/896a45be-7a6c-4a2b-b935-646c6cb59d43.png"}]"""
            try {
                val type = Types.newParameterizedType(List::class.java, FinderListEntity::class.java)
                Moshi.Builder().build().adapter<List<FinderListEntity>>(type).fromJson(json) ?: emptyList()
            } catch (e: Throwable) {
                Logger.e("MoshiUtils", "moshi parse error = ", e)
                emptyList()
            }
        }

        const val COLUMN_COUNT = 8
    }

    /**
     * Each collection yields at most one list, because the callback closes the channel after
     * sending or on failure; page is read when the flow is collected, not when it is created.
     */
    fun getFinderList(key: String? = null): Flow<List<FinderListEntity>> = callbackFlow {
        val params = mutableMapOf(
            "limit" to 50,
            "page" to page,
            "client_ver" to ConfigLoader.getInstance().appInstallTime,
            "day" to ActivityFlags.getActiveDay(),
            "keyword" to keywords,
        )
        val url = "/r/t/tgFinder/list/search"
        runCatching {
            HttpApiHelper.get(url, params, listener = FinderListCallback(this@FinderListRepository, this))
        }

        // Suspends until the callback closes the channel; without it the flow would finish before
        // the asynchronous reply arrives.
        awaitClose {}
    }


    class FinderListCallback(
        private val repository: FinderListRepository, private val collector: ProducerScope<List<FinderListEntity>>,
    ) : ResultCallback<Result> {

        override fun onFailure(result: Result?) {
            Logger.d("FinderListRep", "onFailed result = $result")

            // Closes without sending, so collectors see completion with no list rather than an
            // error.
            collector.channel.close()
        }


        override fun onSuccess(result: Result) {
            val json = result.content
            // Malformed content becomes an empty list, which is still sent and leaves page
            // unchanged.
            val datas: List<FinderListEntity> = try {
                val type = Types.newParameterizedType(List::class.java, FinderListEntity::class.java)
                Moshi.Builder().build().adapter<List<FinderListEntity>>(type).fromJson(json) ?: emptyList()
            } catch (e: Throwable) {
                Logger.e("MoshiUtils", "moshi parse error = ", e)
                emptyList()
            }
            Logger.d("FinderListRep", "onSuccess size = ${datas.size}")
            datas.let {
                // a full page means more results may follow
                if (it.size >= 50) {
                    repository.page++
                }
            }
            collector.trySend(datas)
            collector.channel.close()
        }
    }


}
