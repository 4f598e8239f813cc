/*
 * Supplies finder details in two ways: a companion list decoded lazily from an embedded JSON
 * array, and a cold Flow that fetches one detail by code over HTTP. fetchFinderDetail opens a
 * channelFlow, hands its producer scope to FinderDetailCallback, and suspends in awaitClose until
 * the callback sends one value and closes the channel. Success sends the decoded entity, or null
 * when decoding fails. Failure sends null. If the request call itself throws, the flow completes
 * without emitting anything.
 */
package finder2

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.finder.entity.FinderDetailEntity
import app.config.ConfigLoader
import app.sticker.ActivityFlags
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import logging.Logger

/**
 * Holds no instance state; every fetchFinderDetail call builds its own parameters and callback.
 */
class FinderDetailRepository {

    companion object {

        // Built-in finder details, parsed once from the bundled JSON
        val cachedDetails: List<FinderDetailEntity> by lazy {
            // A literal array of two objects, each with name, title and a list of sticker URL
            // objects, matching the shape FinderDetailEntity is decoded from.
            val json = """[{"name":"L_u_v","title":"Love Love","stickers":[{"url":"https://img.cdn.example/us/stickers/sticker_wa_4278f10fe59a42f9194c062c081e6cde.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_a27cbd50f99e50578202e260a2758b46.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_94fed6786dfbfa3657cacf3a872d7c59.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_65e15aae186eded955105993021575f0.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_6e75773cb19ac720f0cdde43094a1948.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_1b2e7eb95e1fae66c0760b9c69892104.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_b1b7d2c2433be5a1990207fffe5c463a.webp"},{"url":"https://api.telegram.org/file/bot<TELEGRAM_BOT_TOKEN_1>/stickers/file_11"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_76ab82cae9bc0b3ea44ca2df32d791f3.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_66e8f59e1038a6588cd85a7e90b03eed.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_0606f0d73121ea6a5317398041b41bf9.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_01b5353c7947fc7a3f9c5f23e49dfc14.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_cfebc0c804e272c6e64f3bfe9272d5a5.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_1366c3f7d0396201701470a71a056828.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_9bd0308faa988d0b69d66300521aceeb.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_c9639fe488b9283f110791a18980b213.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_90a6265ed1c90e4ba4b962ce4fcca91b.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_913162a688d1f1ca68184c3f5dcda86c.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_f44fb4063148202be1b06b196e6d600d.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_fe016f35dea068fa91c266c6a1be3229.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_3e54d8f252228c8ee98b45a805221709.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_e86097b818f64a7d45d86bc0e263ff1b.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_d3f144e5ded0a4f5da3923e78d72ea08.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_7eda4e1fece9d78d1a398a2ea1fee9d3.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_cff428e5809d7c645cca964959142b60.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_cd46ee484019cdfc691f4dc24ecc1ec3.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_9e66197714efb7f4427b5e7aebda529c.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_8b24d37bf08e65f065860e5848aaf2af.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_e63afdf177215086a31a790f9e55349e.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_d0c775c39e2054f5cfc55af0df3546ed.webp"}]},{"name":"Cheshire_Smile","title":"Cheshire Cat","stickers":[{"url":"https://img.cdn.example/us/stickers/sticker_wa_3cc670fc600985f8e49fe457c7b05f57.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_0886194889bfa47a4f4bd0532dc3719f.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_56c5f8ee205c421eaa01da5b9521fd13.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_32631cab12e69294d4bb4c14aff3e3e5.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_108991d22c67df87a9fbd2090f7096a4.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_fca8f6159b0bc86cf643f5c8372d66ef.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_5c59043745dad2a922d634dc2fb292c5.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_5a8374c5863db06e008974589f7a531d.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_2ba4b5a7441221ab07e615f3fd960477.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_245305bcd43546e56035ce0318a0dec3.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_0508ea204d735b0bfc6ebfceb2a7fae3.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_7fe6a4ad5aa3b3f4ae65d409e6817380.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_286196ee4033a992e3c5b63f18c80b7e.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_ff38ddf5f952d860b82af2735e5313f5.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_b664b94a5c496b6bf67a3c3af4f2d8cf.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_2a33ad9deb30eb76398c93c1140c9fca.webp"},{"url":"https://api.telegram.org/file/bot<TELEGRAM_BOT_TOKEN_2>/stickers/file_11"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_93d8af167be5fa46168f66a8b6647375.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_e67254487c975023c8ab3732c4b74ed2.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_9f12dda1b508b1e25c61ecb158c92242.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_d0ca336d79bda37951869fb38ba2942f.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_a9adf1280acd9fafe232d1cd5c8dcdc7.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_724f830b2de511916deadd1e2d512122.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_010c374ed99c113abcf670fc3d611458.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_f5c6c6611b684c08250dacabfb8998f5.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_f747fa21782bb050d7f3035180f4789a.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_38a595e325e476b634b643f858be1586.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_f168a64110fb623e6e89f02d87c23b08.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_537d3259f4e89bcbc2ae12244bca18b9.webp"},{"url":"https://img.cdn.example/us/stickers/sticker_wa_d4e8580d3efeef43a33df7810000821c.webp"}]}]"""
            try {
                // Erasure leaves List::class without its element type, so Moshi is given an
                // explicit List<FinderDetailEntity> type to pick an adapter that decodes each
                // element as an entity.
                val listType =
                    Types.newParameterizedType(
                        List::class.java,
                        FinderDetailEntity::class.java,
                    )
                // fromJson returns null only when the whole input is the JSON literal null, which
                // the elvis turns into an empty list.
                Moshi.Builder().build()
                    .adapter<List<FinderDetailEntity>>(listType)
                    .fromJson(json) ?: emptyList()
            } catch (e: Throwable) {
                // Any decode error is logged and an empty list is returned instead; lazy stores
                // that result, so later reads get the empty list without parsing again.
                Logger.e("MoshiUtils", "moshi parse error = ", e)
                emptyList()
            }
        }

    }

    /**
     * Bridges the callback-style HttpApiHelper into the flow: whichever callback runs sends one
     * value into the producer's channel and then closes it.
     */
    private class FinderDetailCallback(private val producer: ProducerScope<FinderDetailEntity?>) :
        ResultCallback<Result> {
        override fun onFailure(result: Result?) {
            // onFailure emits a single null and ends the flow, so collectors cannot tell this path
            // from a failed parse.
            producer.channel.trySend(null)
            // Closing the channel lets awaitClose in fetchFinderDetail return, which completes the
            // flow after the single element.
            producer.channel.close()
        }

        override fun onSuccess(result: Result) {
            val jsonData = result.content
            // The response body is decoded as a single entity; malformed or mismatched content
            // throws inside the try and becomes null rather than escaping the callback.
            var entity: FinderDetailEntity? = try {
                Moshi.Builder()
                    .build()
                    .adapter(FinderDetailEntity::class.java)
                    .fromJson(jsonData)
            } catch (e: Throwable) {
                Logger.e("MoshiUtils", "moshi parse error = ", e)
                null
            }
            // Logs only whether decoding produced null, not the content.
            Logger.d("FinderDetailRes", "onSuccess entity = null ${entity == null}")
            // trySend is used because the callback is not a suspending context; its result is
            // ignored, so if the collector has already cancelled, the value is dropped.
            producer.channel.trySend(entity)
            producer.channel.close()
        }
    }

    /**
     * The flow is cold: each collection runs this block again and issues a new request.
     */
    fun fetchFinderDetail(code: String): Flow<FinderDetailEntity?> = channelFlow {
        // Query parameters come from the app's install time and the active-day value supplied by
        // ActivityFlags.
        val params = mapOf(
            "client_ver" to ConfigLoader.getInstance().appInstallTime,
            "day" to ActivityFlags.getActiveDay(),
        )
        // The code map is passed through the headers argument, next to a function path that
        // contains a {code} placeholder.
        val path = mapOf("code" to code)
        try {
            // get registers the callback and returns; the result arrives later through
            // FinderDetailCallback, not as a return value.
            HttpApiHelper.get(
                function = "/r/t/tgFinder/{code}",
                params = params,
                headers = path,
                listener = FinderDetailCallback(this),
            )
        } catch (ignore: Throwable) {
            // If starting the request throws, the channel is closed with nothing sent, so
            // collectors see an empty completion instead of a null element.
            channel.close()
        }
        // Keeps the producer block suspended until a callback closes the channel; without it the
        // block would finish right away and the flow would end before the response could be sent.
        awaitClose { }
    }

}
