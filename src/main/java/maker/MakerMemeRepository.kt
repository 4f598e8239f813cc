/*
 * Fetches meme stickers, optionally filtered by a tag, as a one-shot Flow on top of
 * HttpApiHelper's callback API. loadMemeList builds the request and passes its producer scope to
 * MemeListCallback, which parses the body through parseMemeList, emits once and closes the
 * channel; on failure it closes without emitting.
 */
package maker

import app.config.ConfigLoader
import logging.Logger
import app.sticker.ActivityFlags
import app.util2.CollectionUtils
import com.google.gson.Gson
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import com.google.gson.reflect.TypeToken

class MakerMemeRepository {
    private var page = 1

    /**
     * Parses a JSON array with Gson and removes null elements; the !! throws when Gson yields
     * null, and onSuccess turns that into an empty list.
     */
    fun parseMemeList(json: String): List<MakerMemeEntity> {
        val typeToken = object : TypeToken<List<MakerMemeEntity?>?>() {
        }.type
        val list = Gson().fromJson<List<MakerMemeEntity>>(json, typeToken)
        CollectionUtils.removeNulls(list)
        return list!!
    }

    fun loadMemeList(tag: String?): Flow<List<MakerMemeEntity>> = callbackFlow {
        Logger.d("EmojiRepository", "load start")
        val params = mutableMapOf<String?, Any?>("limit" to 50)
        // A null or empty tag leaves the tag key out of the request.
        tag?.let {
            if (it.isNotEmpty()) {
                params["tag"] = it
            }
        }
        params["client_ver"] = ConfigLoader.getInstance().appInstallTime
        params["day"] = ActivityFlags.getActiveDay()
        Logger.d("EmojiRepository", "load get")
        val url = "/r/s/stickers/list/memes"
        runCatching { HttpApiHelper.get(url, params, null, false, 0, MemeListCallback(this, this@MakerMemeRepository)) }
            .onFailure { channel.close() }

        awaitClose {}
    }

    class MemeListCallback(
        private val collector: ProducerScope<List<MakerMemeEntity>>,
        private val repository: MakerMemeRepository
    ) :
        ResultCallback<Result> {
        override fun onFailure(result: Result) {
            Logger.d("EmojiRepository", "load onFailed error = " + result.msg + " " + result.error)
            collector.channel.close()
        }

        override fun onSuccess(result: Result) {
            Logger.d("EmojiRepository", "load onSuccess")
            // Any parse failure, including the !! in parseMemeList, gives an empty list, which is
            // still emitted.
            val emojiListEntities = runCatching {
                val json = result.content
                repository.parseMemeList(json)
            }.getOrNull() ?: ArrayList()
            Logger.d("EmojiRepository", "return emoji data = ${emojiListEntities.size}")
            collector.trySend(emojiListEntities)
            collector.channel.close()
        }
    }

    companion object {
        const val COLUMN_COUNT = 8
    }
}
