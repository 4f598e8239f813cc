/*
 * Wraps the sticker comment HTTP endpoints in cold Kotlin Flows. sendStickerComment checks its
 * inputs and the current user, then POSTs a comment. getStickerComments GETs comments using the
 * shared default query parameters and turns the JSON array into beans through parseComments. No
 * request is sent until the Flow is collected, and failures reach the collector as thrown
 * exceptions.
 */
package app.sticker.api

import app.config.ConfigLoader
import com.google.gson.GsonBuilder
import com.calrolin.user.UserManager
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.pojo.ShowCommentBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONArray
import org.json.JSONObject

object CommentApiHelper {
    /**
     * A new map is built on each call, so callers can add keys without changing the defaults. The
     * limit is fixed at 15.
     */
    private fun buildDefaultParams(): LinkedHashMap<String, Any> {
        return linkedMapOf("client_ver" to ConfigLoader.getInstance().appInstallTime, "limit" to 15)
    }


    /**
     * Each array element is turned into a ShowCommentBean with Gson. Any exception stops the loop
     * and the elements parsed so far are returned, so malformed content yields a partial or empty
     * list rather than an error.
     */
    private fun parseComments(content: String): MutableList<ShowCommentBean?> {
        val list: MutableList<ShowCommentBean?> = ArrayList()
        try {
            val gson = GsonBuilder().create()
            val array = JSONArray(content)
            val len: Int = array.length()
            for (i in 0..<len) {
                val json: JSONObject = array.getJSONObject(i)
                val bean: ShowCommentBean? = gson.fromJson(json.toString(), ShowCommentBean::class.java)
                list.add(bean)
            }
        } catch (e: Throwable) {

        }
        return list
    }

    fun sendStickerComment(
        stickerId: String,
        sendStickerId: String,
        text: String?
    ): Flow<Result?> {
        return flow {
            // && binds tighter than ||, so this throws when stickerId is blank, or when text and
            // sendStickerId are both blank. For example, text "hi" with a blank sendStickerId
            // passes.
            if (stickerId.isBlank() || text.isNullOrBlank() && sendStickerId.isBlank()) {
                throw RuntimeException("sticker or text blank")
            }
            val userId: String? = UserManager.getInstance().userId
            // A missing user is reported with the same message as blank input.
            if (userId.isNullOrBlank()) {
                throw RuntimeException("sticker or text blank")
            }


            val requestPath: String = "/r/s/stickers/{stickerId}/comment".replace("{stickerId}", stickerId)
            val params: MutableMap<String?, Any?> = mutableMapOf<String?, Any?>("userId" to UserManager.getInstance().userId, "stickerId" to sendStickerId)
            if (!(text.isNullOrBlank())) {
                params.put("text", text)
            }
            // The result is emitted whether or not the request succeeded, so callers must check it
            // themselves.
            val result: Result? = HttpApiHelper.postSuspend(requestPath, emptyMap(), params)
            emit(result)
        }
    }

    fun getStickerComments(
        stickerId: String,
        useCache: Boolean,
        time: Long?
    ): Flow<MutableList<ShowCommentBean?>?> {
        return flow {
            val requestPath: String = "/r/s/stickers/{stickerId}/comments".replace("{stickerId}", stickerId)
            val params: LinkedHashMap<String, Any> = buildDefaultParams()
            // The time key is only sent when a value is given. Otherwise just client_ver and limit
            // go out.
            if (time != null) {
                params.put("time", time)
            }

            val result = HttpApiHelper.getSuspend(requestPath, params)
            if (result.isSuccess) {
                val s: String = result.content
                val list: MutableList<ShowCommentBean?>? = parseComments(s)
                emit(list)
            } else {
                // A failed request ends the Flow with an exception instead of emitting null or an
                // empty list.
                throw RuntimeException("request fail")
            }
        }

    }
}
