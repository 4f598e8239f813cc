/*
 * Requests one page of sticker templates over HTTP, parses the body with Gson and exposes the
 * result as a Flow. Each collection sends one request. The callback then advances page, replaces
 * the shared stickers list, emits the list and closes the channel, so the flow completes after one
 * emission, or none on failure.
 */
package emotion

import com.google.gson.GsonBuilder
import com.calrolin.common.data.BaseDataModel
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineSticker
import app.config.ConfigLoader
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import app.sticker.ActivityFlags
import app.util2.CollectionUtils

class EmotionRepository {
    val stickers = mutableListOf<OnlineSticker>()
    /**
     * Page number sent with the next request; reset to 1 when no cursor is given and incremented
     * after each success.
     */
    var page = 1

    private fun parseStickers(content: String): List<OnlineSticker> {
        val stickers = BaseDataModel.createModels(
            content,
            OnlineSticker::class.java,
            GsonBuilder().setExclusionStrategies(FieldExclusionStrategy()).create()
        )
        CollectionUtils.removeNulls(stickers)
        return stickers
    }

    fun loadStickers(after: String? = null): Flow<List<OnlineSticker>> {
        return callbackFlow {
            val map = mutableMapOf<String, Any>()
            map["limit"] = PAGE_LIMIT
            map["anim"] = 0
            if (after != null) map["after"] = after
            // For example, after loads have reached page 3, a call with after set to null sends
            // page 1 again.
            if (after == null) page = 1
            map["page"] = page
            map["client_ver"] = ConfigLoader.getInstance().appInstallTime
            map["day"] = ActivityFlags.getActiveDay()
            runCatching {
                HttpApiHelper.get("/r/s/tabs/templates",
                    map,
                    null,
                    false,
                    0L,
                    object : ResultCallback<Result> {
                        override fun onSuccess(result: Result) {
                            page++
                            val stickers = runCatching {
                                parseStickers(result.content)
                            }.getOrNull() ?: mutableListOf()
                            this@EmotionRepository.stickers.clear()
                            this@EmotionRepository.stickers.addAll(stickers)
                            trySend(stickers)
                            // Closing lets awaitClose return, so the flow completes.
                            channel.close()
                        }

                        override fun onFailure(result: Result) {
                            // Nothing is emitted, and stickers and page stay unchanged.
                            channel.close()
                        }
                    })
            }
            awaitClose { }
        }
    }

    companion object {
        const val PAGE_LIMIT = 50
    }
}
