/*
 * Loads the list of random texts from the server as a JSON string array parsed with Moshi. It
 * offers a suspend call and a callback wrapper that runs that call in the background.
 */
package app.sticker.api

import app.config.ConfigLoader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.reflect.ParameterizedType

object RandomTextApiHelper {

    private val allRandomTextPath = "/r/s/stickers/list/emmotionText"

    /**
     * Any failure returns null, including a null response body hitting !!, a network error or JSON
     * that does not match a string list.
     */
    suspend fun fetchAllRandomText(): List<String>? {
        return try {
            val param = LinkedHashMap<String?, Any?>()
            param.put("client_ver", ConfigLoader.getInstance().appInstallTime)
            val response = HttpApiHelper.getSuspend(allRandomTextPath, param, null, true, 0L)
            val json = response.content!!
            val type: ParameterizedType = Types.newParameterizedType(List::class.java, String::class.java)
            val adapter = Moshi.Builder().build().adapter<List<String>>(type)
            adapter.fromJson(json)
        } catch (e: Throwable) {

            null
        }

    }

    /**
     * The coroutine runs in GlobalScope on Dispatchers.IO, so the callback runs on an IO thread
     * and is not cancelled with any caller's lifecycle.
     */
    fun fetchAllRandomTextAsync(callback: (list: List<String>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val list = fetchAllRandomText()
            callback(list)
        }
    }
}
