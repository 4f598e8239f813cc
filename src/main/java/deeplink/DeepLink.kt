/*
 * Talks to a link service over HTTP in two directions. resolveTarget sends the last path segment
 * of an incoming link to getLinkByCode and hands the parsed target Uri to a UrlCallback.
 * createShortLink tags a Uri with campaign query parameters, posts it to createLink and reports a
 * DeepLinkResult through a DeepLinkCallback. Both flows are asynchronous and log a success or
 * failure page event before calling back. The parse methods catch their own errors and return a
 * failed result instead of throwing. The api, retrofit, httpClient and baseUrl properties are
 * built lazily on the first request and then kept for the life of the process.
 */
package deeplink

import android.net.Uri
import android.util.Pair
import app.config.ConfigLoader
import app.debug.RemoteConfigGate
import app.ui.extensions.logPageEvent
import app.util2.StringUtils
import app.store.Prefs
import link.BookmarkLinkHelper.BookmarkLinkType
import com.calrolin.user.UserManager
import com.bratelio.sticker.http.ApiInitInterceptor
import com.bratelio.sticker.http.ContentLangInterceptor
import com.bratelio.sticker.http.SignInterceptor
import com.bratelio.sticker.http.TimeoutInterceptor
import core.AppContext
import logging.Logger
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

object DeepLink {

    /**
     * onFailure is used when the link is null, when it has no path segments, or when the request
     * fails at transport level. Any HTTP response goes to onSuccess, with Pair(false, null) when
     * the body could not be parsed. For a path such as /s/abc12 the code sent is abc12.
     */
    fun resolveTarget(dynamicLink: Uri?, callback: UrlCallback) {
        dynamicLink?.let {
            val target = it.pathSegments.lastOrNull()
            var urlResponse: Pair<Boolean, Uri?> = Pair(false, null)
            target?.let { code ->
                api.getLinkByCode(code).enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                    ) {
                        // parseUrlResponse catches its own errors, so urlResponse is already set
                        // when the finally block below reports it.
                        urlResponse = parseUrlResponse(response)
                        try {
                            if (urlResponse.first && urlResponse.second != null) {
                                logPageEvent(
                                        "DeepLink_Api_Succ",
                                        hashMapOf("portal" to "getUrl")
                                )
                            }
                            else {
                                logPageEvent(
                                        "DeepLink_Api_Fail",
                                        hashMapOf("portal" to "getUrl")
                                )
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        } finally {
                            // This sits in finally so that an error while logging the event still
                            // reaches the caller.
                            callback.onSuccess(urlResponse)
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        logPageEvent(
                                "DeepLink_Api_Fail",
                                hashMapOf("portal" to "getUrl")
                        )
                        callback.onFailure(t)
                    }
                })
            } ?: callback.onFailure(Throwable("target null"))
        } ?: callback.onFailure(Throwable("dynamicLink null"))
    }

    /**
     * Returns (true, uri) only for a 2xx response whose JSON has code "200" and a non-empty
     * result.url, for example {"code":"200","result":{"url":"x"}}. optString also turns a numeric
     * 200 into "200". Any other status, an empty body, a missing key or a parse error gives
     * (false, null).
     */
    fun parseUrlResponse(response: Response<ResponseBody>): Pair<Boolean, Uri?> {
        if (response.isSuccessful) {
            try {
                val responseBody = response.body()
                // string() reads and closes the body, so it can be consumed only once.
                val responseBodyStr: String? = responseBody?.string()
                if (!StringUtils.isEmpty(responseBodyStr)) {
                    val rootJsonObj = JSONObject(responseBodyStr!!)
                    if ("200" == rootJsonObj.optString("code")) {
                        rootJsonObj.getJSONObject("result")?.let { resultJsonObj ->
                            resultJsonObj.optString("url").let {
                                if (!StringUtils.isEmpty(it)) {
                                    val deeplink = Uri.parse(it)

                                    deeplink?.let {
                                        Logger.d("DeepLinkApi", "deeplink = $it")
                                        return Pair(true, it)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return Pair(false, null)
    }

    /**
     * deeplink must be an http or https URL, because toHttpUrl throws for anything else. A null
     * deeplink goes straight to onFailure with status "Unknown". Any HTTP response goes to
     * onSuccess, and only a transport failure goes to onFailure.
     */
    fun createShortLink(type: BookmarkLinkType, content: String?, source: String?, deeplink: Uri?,  callback: DeepLinkCallback) {
        val destUrl = deeplink?.let {
            // A null content or source still adds its parameter name, with no value.
            it.toString().toHttpUrl().newBuilder()
                    .addQueryParameter("utm_content", content)
                    .addQueryParameter("utm_campaign", type.value)
                    .addQueryParameter("apn", AppContext.get().packageName)
                    .addQueryParameter("ibi", ConfigLoader.instance.iosId)
                    .addQueryParameter("utm_medium", "link")
                    .addQueryParameter("utm_source", source)
                    .toString()
        }

        Logger.d("DeepLinkApi", "destUrl = $destUrl")

        // Starts as a failed result with status "Unknown". onFailure below edits this same object,
        // while onResponse replaces it with the parsed one.
        var deepLinkResult =
                DeepLinkResult()
                        .apply {
                            status = "Unknown"
                            isSuccess = false
                            shortUrl = null
                        }

        if (null == destUrl) {
            callback.onFailure(deepLinkResult)
            return
        }

        val desData = hashMapOf<String, String>()
        desData.put("dest_url", destUrl)
        // The request body is a single-key JSON object, {"dest_url": destUrl}.
        val desDataJson: String = JSONObject(desData).toString()
        Logger.d("DeepLinkApi", "jsonstring = $desDataJson")
        val body = desDataJson.toRequestBody("application/json".toMediaType())

        api.createLink(body)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                    ) {
                        try {
                            deepLinkResult = parseShortLinkResponse(response)
                            if (deepLinkResult.isSuccess && deepLinkResult.shortUrl != null) {
                                logPageEvent(
                                        "DeepLink_Api_Succ",
                                        hashMapOf("portal" to "createUrl")
                                )
                            } else {
                                logPageEvent(
                                        "DeepLink_Api_Fail",
                                        hashMapOf("portal" to "createUrl")
                                )
                            }
                        } catch (e: Throwable) {
                        } finally {
                            // This runs for every HTTP response, so callers must check isSuccess
                            // and shortUrl rather than rely on which callback fires.
                            callback.onSuccess(deepLinkResult)
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        // For an HttpException, status becomes the HTTP code, such as "404".
                        // Otherwise it becomes the exception's simple class name, such as
                        // "SocketTimeoutException". It stays "Unknown" if that name is null or
                        // empty.
                        if (t is HttpException) {
                            deepLinkResult.status = t.code().toString()
                        } else {
                            t::class.simpleName?.let { msg ->
                                if (msg.isNotEmpty()) {
                                    deepLinkResult.status = msg
                                }
                            }
                        }
                        logPageEvent(
                                "DeepLink_Api_Fail",
                                hashMapOf("portal" to "createUrl")
                        )
                        callback.onFailure(deepLinkResult)
                    }
                })
    }

    /**
     * status always holds the HTTP code as text, such as "200" or "500", whatever the body says.
     * isSuccess becomes true and shortUrl is set only for a 2xx response with code "200" and a
     * non-empty result.short_url. Parse errors are caught and leave the failed defaults.
     */
    fun parseShortLinkResponse(response: Response<ResponseBody>): DeepLinkResult {
        var bookMarkUrl: DeepLinkResult = DeepLinkResult()
        bookMarkUrl.shortUrl = null
        bookMarkUrl.status = response.code().toString()
        bookMarkUrl.isSuccess = false
        if (response.isSuccessful) {
            try {
                val responseBody = response.body()
                val responseJsonStr: String? = responseBody?.string()
                if (!StringUtils.isEmpty(responseJsonStr)) {
                    val rootJsonObj = JSONObject(responseJsonStr!!)
                    val code: String = rootJsonObj.optString("code")
                    if ("200" == code) {
                        rootJsonObj.getJSONObject("result")?.let { jsonObject ->
                            jsonObject.optString("short_url").let {
                                if (!StringUtils.isEmpty(it)) {
                                    Logger.d("DeepLinkApi", "short_url = $it")
                                    bookMarkUrl.isSuccess = true
                                    bookMarkUrl.shortUrl = it
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            Logger.d("DeepLinkApi", "task failed")
        }
        return bookMarkUrl
    }

    /**
     * True when url contains "/nl/" anywhere, so a/nl/b matches but nl/b does not; false for null.
     */
    fun isNlLink(url: String?): Boolean {
        return url?.contains("/nl/") ?: false
    }


    /**
     * The value is read from Prefs once, on first use, with a built-in default. A later change to
     * link_base_url does not reach the retrofit instance that is already built.
     */
    private val baseUrl: String by lazy {
        Prefs.getInstance().getString("link_base_url", "https://link.app.example")
    }

    private val httpClient: OkHttpClient by lazy {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // RemoteConfigGate is checked only once, when the client is built, so full bodies are
            // logged only if it was enabled then. The Authorization value is hidden in that log.
            level = if (RemoteConfigGate.isEnabled()) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
            redactHeader("Authorization")
        }

        // Application interceptors run in the order they are added, so the logging interceptor
        // sees the headers set before it. ApiInitInterceptor, as a network interceptor, runs only
        // for requests that reach the network, not for cache hits. The cache holds up to 50 × 1024
        // × 1024 = 52,428,800 bytes under cacheDir/HttpCache.
        OkHttpClient.Builder()
            .addInterceptor(object : Interceptor {
                // The token and default locale are read again for each request, so a later sign-in
                // or locale change applies to the next call.
                override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                    val token = UserManager.getInstance().apiAuthorization
                    val country = Locale.getDefault().country
                    val lang = Locale.getDefault().language
                    return chain.proceed(
                        chain.request()
                            .newBuilder()
                            .header(
                                "Authorization",
                                "Bearer $token"
                            )
                            .header("OS", "android")
                            .header("country", country)
                            .header("lang", lang)
                            .header("x-sticker-app", "YOUR_APP_ID")
                            .header("x-app-pid", "YOUR_APP_PID")
                            .build()
                    )
                }
            })
            .addInterceptor(ContentLangInterceptor())
            .addInterceptor(TimeoutInterceptor())
            .addInterceptor(SignInterceptor())
            .addInterceptor(loggingInterceptor)
            .addNetworkInterceptor(ApiInitInterceptor())
            .cache(
                Cache(
                    File(AppContext.get().cacheDir, "HttpCache"),
                    (50 * 1024 * 1024).toLong()
                )
            )
            .connectTimeout(30000L, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * No converter factory is added, so the api methods must use raw ResponseBody and RequestBody,
     * and the JSON is parsed by hand.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .build()
    }

    private val api: DeepLinkApi by lazy {
        retrofit.create(DeepLinkApi::class.java)
    }
}
