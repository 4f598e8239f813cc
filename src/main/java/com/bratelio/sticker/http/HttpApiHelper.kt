/*
 * Sends the app's REST calls through one shared OkHttp client and turns their outcomes into a
 * Result, either queued on an executor with a ResultCallback or awaited from a coroutine. The
 * public get/post/put/delete entry points pick a method code (100 GET, 101 POST, 102 PUT, 103
 * DELETE), build the URL from the configured host, version and function, and copy the maps into
 * JSONObjects. A RequestTask then appends params as query parameters, adds auth and locale
 * headers, and retries when the token is missing or the server answers 401. On a cached GET it
 * also writes the response body to a file under cacheDir/AppApi. readCachedResponse rebuilds the
 * same URL to read that file back without touching the network, while OkHttp keeps its own HTTP
 * cache under cacheDir/HttpCache.
 */
package com.bratelio.sticker.http

import android.net.Uri
import android.text.TextUtils
import core.AppContext
import com.calrolin.common.utils.IoUtils
import com.calrolin.user.UserManager
import app.config.ConfigLoader
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import files.FileCopier
import files.FileHandle
import kotlinx.coroutines.withContext
import logging.Logger
import org.json.JSONObject
import okhttp3.logging.HttpLoggingInterceptor
import app.util2.FileUtils
import app.util2.StringUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

object HttpApiHelper {

    /**
     * Built on first use by getClient and set back to null by clearClient after an IOException, so
     * the next request builds a fresh client on the same httpCache.
     */
    private var okHttpClient: OkHttpClient? = null

    /**
     * Interceptors run in the order added, so the content-language, sign, timeout and API-init
     * interceptors all handle the request before the BODY-level logger, which logs the headers as
     * those four left them, along with full bodies. The timeout becomes the connect timeout only;
     * the default 10000 ms is 10 s.
     */
    fun buildClientBuilder(timeout: Long = 10000L): OkHttpClient.Builder {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY

        return OkHttpClient.Builder()
            .addInterceptor(ContentLangInterceptor())
            .addInterceptor(SignInterceptor())
            .addInterceptor(TimeoutInterceptor())
            .addInterceptor(ApiInitInterceptor())
            .addInterceptor(interceptor)
            .cache(httpCache).connectTimeout(timeout, TimeUnit.MILLISECONDS)
    }

    /**
     * One cache on the HttpCache directory, shared by every client built here, so a rebuilt
     * client does not open the directory a second time.
     */
    private val httpCache: Cache by lazy {
        // 52428800 bytes is 50 × 1024 × 1024, a 50 MiB limit for OkHttp's on-disk cache.
        Cache(
            File(AppContext.context.cacheDir, "HttpCache"),
            52428800L
        )
    }

    /**
     * timeout is used only when no client exists yet; once one is built, later calls get the same
     * client whatever timeout they pass. For example, clearHttpCache's 20000 has no effect if a
     * request already built the client with the configured value.
     */
    private fun getClient(timeout: Long): OkHttpClient? {
        if (okHttpClient != null) {
            return okHttpClient
        }
        // The null check is repeated inside the lock so that two threads which both saw null
        // before entering build only one client.
        synchronized(HttpApiHelper::class.java) {
            if (okHttpClient == null) {
                okHttpClient = buildClientBuilder(timeout)
                    .build()
            }
        }
        return okHttpClient
    }

    /**
     * Stores the raw response text of a cached GET, keyed by the full URL including its query
     * string. Empty URLs, empty bodies and a bare empty JSON array "[]" are not written, so such
     * responses leave any earlier file for that URL in place.
     */
    private fun putCache(url: String, body: String) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(body) || StringUtils.equalsString(body, "[]")) {
            return
        }

        val key = IoUtils.toCacheKey(url)
        Logger.i("Cloud.HttpApiHelper", "putCache: key=$key; url=$url")
        // If the AppApi directory cannot be created, the write is skipped, with only the warning
        // logged in getCachePath.
        val path: String = getCachePath(key!!) ?: return

        FileUtils.saveBytes(path, body.toByteArray(Charsets.UTF_8))
    }

    /**
     * Returns cacheDir/AppApi/name and creates AppApi with mkdir, which makes one level only. Null
     * means the directory was missing and could not be made.
     */
    private fun getCachePath(name: String): String? {
        val dirPath = AppContext.context.cacheDir.absolutePath + "/AppApi"
        val dir = File(dirPath)
        if (!dir.exists() && !dir.mkdir()) {
            Logger.w("Cloud.HttpApiHelper", "obtainCachePath: create cache dir failed")
            return null
        }
        return "$dirPath/$name"
    }

    /**
     * Runs on the caller's thread only up to queuing the task. params become query parameters,
     * formParams become the JSON body for POST/PUT/DELETE, and headers is used only to fill path
     * placeholders in buildUrl. Failures before queuing reach listener.onFailure synchronously
     * with code -1002; later outcomes arrive from RequestTask.run on the executor thread.
     */
    private fun requestAsync(
        function: String,
        params: Map<out String?, Any?>?,
        formParams: Map<out String?, Any?>?,
        headers: Map<String, *>?,
        requestType: Int,
        useCache: Boolean,
        cacheAge: Long,
        listener: ResultCallback<in Result>
    ) {
        try {
            val jsonObject = JSONObject()
            if (null != params && !params.isEmpty()) {
                for ((key, value) in params) {
                    jsonObject.put(key, value)
                }
            }
            val formJson = JSONObject()
            if (null != formParams && !formParams.isEmpty()) {
                for ((key, value) in formParams) {
                    formJson.put(key, value)
                }
            }
            val url: String = buildUrl(function, headers)
            // Passes timeout 0, so no custom_timeout header is sent for these calls.
            enqueueRequest(function, url, requestType, jsonObject, formJson, null, useCache, cacheAge, 0, listener)
        } catch (ex: Exception) {
            Logger.e("Cloud.HttpApiHelper", "request: ", ex)
            val failResult = Result()
            failResult.code = -1002
            failResult.msg = ex.message
            listener.onFailure(failResult)
        }
    }

    /**
     * Coroutine counterpart of requestAsync, with the same param and form handling. The result is
     * returned instead of delivered through a callback, and build failures come back as a Result
     * with code -1002 rather than being thrown.
     */
    private suspend fun requestSuspend(
        function: String,
        params: Map<out String?, Any?>?,
        formParams: Map<out String?, Any?>?,
        headers: Map<String, *>?,
        requestType: Int,
        useCache: Boolean,
        cacheAge: Long
    ): Result {
        return try {
            val jsonObject = JSONObject()
            if (null != params && !params.isEmpty()) {
                for ((key, value) in params) {
                    jsonObject.put(key, value)
                }
            }
            val formJson = JSONObject()
            if (null != formParams && !formParams.isEmpty()) {
                for ((key, value) in formParams) {
                    formJson.put(key, value)
                }
            }
            val url: String = buildUrl(function, headers)
            // 0 is the timeout and 3 the priority; passing a JSONObject selects the execSuspend
            // overload that sends formJson as the body.
            execSuspend(function, url, requestType, 0, 3, jsonObject, formJson, useCache, cacheAge)
        } catch (ex: Exception) {
            Logger.e("Cloud.HttpApiHelper", "requestSuspend: ", ex)
            val result = Result()
            result.code = -1002
            result.msg = ex.message
            result
        }
    }

    /**
     * Like requestSuspend, but the caller supplies the body, so no form JSON is built; params
     * still go into the query string.
     */
    private suspend fun requestBodySuspend(
        function: String,
        params: Map<out String?, Any?>?,
        body: RequestBody,
        headers: Map<String, *>?,
        requestType: Int,
        useCache: Boolean,
        cacheAge: Long
    ): Result {
        return try {
            val jsonObject = JSONObject()
            if (null != params && !params.isEmpty()) {
                for ((key, value) in params) {
                    jsonObject.put(key, value)
                }
            }
            val url: String = buildUrl(function, headers)
            // Passing a RequestBody selects the execSuspend overload that leaves formParams null.
            execSuspend(function, url, requestType, 0, 3, jsonObject, body, useCache, cacheAge)
        } catch (ex: Exception) {
            Logger.e("Cloud.HttpApiHelper", "requestSuspend: ", ex)
            val result = Result()
            result.code = -1002
            result.msg = ex.message
            result
        }
    }

    /**
     * Callback variant with a caller-supplied body. Unlike requestAsync it forwards a timeout,
     * which performRequest sends as the custom_timeout header when positive.
     */
    private fun requestWithBody(
        function: String,
        params: Map<out String?, Any?>?,
        body: RequestBody,
        headers: Map<String, *>?,
        requestType: Int,
        useCache: Boolean,
        cacheAge: Long,
        timeout: Long,
        listener: ResultCallback<in Result>
    ) {
        try {
            val jsonObject = JSONObject()
            if (null != params && !params.isEmpty()) {
                for ((key, value) in params) {
                    jsonObject.put(key, value)
                }
            }
            // The empty form JSON only fills the parameter: performRequest uses body whenever it
            // is non-null, and here it is a non-null RequestBody.
            val formJson = JSONObject()
            val url: String = buildUrl(function, headers)
            enqueueRequest(
                function,
                url,
                requestType,
                jsonObject,
                formJson,
                body,
                useCache,
                cacheAge,
                timeout,
                listener
            )
        } catch (ex: Exception) {
            Logger.e("Cloud.HttpApiHelper", "request: ", ex)
            val failResult = Result()
            failResult.code = -1002
            failResult.msg = ex.message
            listener.onFailure(failResult)
        }
    }

    /**
     * Drops the shared client so the next getClient call builds a new one; RequestTask calls this
     * after an IOException.
     */
    private fun clearClient() {
        if (okHttpClient == null) {
            return
        }
        synchronized(HttpApiHelper::class.java) { okHttpClient = null }
    }

    /**
     * Wraps the call in a RequestTask and hands it to the shared HTTP executor; the listener is
     * invoked from that executor's thread when run() finishes.
     */
    private fun execRequest(
        function: String,
        url: String,
        requestType: Int,
        timeout: Long,
        priority: Int,
        params: JSONObject,
        formParams: JSONObject?,
        body: RequestBody?,
        useCache: Boolean,
        cacheAge: Long,
        listener: ResultCallback<in Result>?
    ) {
        Logger.d(
            "Cloud.HttpApiHelper",
            "execRequest function=$function; url=$url; method=$requestType; params=$params"
        )
        val task = RequestTask(
            function,
            url,
            requestType,
            timeout,
            priority,
            params,
            formParams,
            body,
            useCache,
            cacheAge,
            listener
        )
        ExecutorPool.getHttpExecutor().execute(task)
    }

    /**
     * Runs the blocking executeSync on the dispatcher from HttpDispatchers, so the calling
     * coroutine suspends instead of blocking its own thread. Anything executeSync does not catch
     * propagates to the caller.
     */
    private suspend fun execSuspend(
        function: String,
        url: String,
        requestType: Int,
        timeout: Long,
        priority: Int,
        params: JSONObject,
        body: RequestBody?,
        useCache: Boolean,
        cacheAge: Long
    ): Result {
        Logger.d(
            "Cloud.HttpApiHelper",
            "execRequest function=$function; url=$url; method=$requestType; params=$params"
        )
        return withContext(HttpDispatchers.getDispatcher()) {
            val task = RequestTask(
                function,
                url,
                requestType,
                timeout,
                priority,
                params,
                null,
                body,
                useCache,
                cacheAge
            )
            task.executeSync()
        }
    }

    /**
     * Form variant: formParams is sent as the JSON body for POST/PUT/DELETE and body is null.
     */
    private suspend fun execSuspend(
        function: String,
        url: String,
        requestType: Int,
        timeout: Long,
        priority: Int,
        params: JSONObject,
        formParams: JSONObject,
        useCache: Boolean,
        cacheAge: Long
    ): Result {
        Logger.d(
            "Cloud.HttpApiHelper",
            "execRequest function=$function; url=$url; method=$requestType; params=$params"
        )
        return withContext(HttpDispatchers.getDispatcher()) {
            val task = RequestTask(
                function,
                url,
                requestType,
                timeout,
                priority,
                params,
                formParams,
                null,
                useCache,
                cacheAge,
            )
            task.executeSync()
        }
    }

    /**
     * Carries one request through its retries: it builds the OkHttp request, handles auth retries
     * and maps the response to a Result. run() is used on the executor and reports to listener,
     * while executeSync() returns the Result to coroutine callers. Both start with a retry budget
     * of 2.
     */
    class RequestTask(
        private val mFunction: String,
        private val mUrl: String,
        private val requestType: Int,
        private val timeout: Long,
        private var priority: Int,
        private val mParams: JSONObject,
        private val formParams: JSONObject? = null,
        private val body: RequestBody? = null,
        useCache: Boolean,
        private val cacheAge: Long,
        private val listener: ResultCallback<in Result>? = null
    ) : Runnable, Comparable<RequestTask> {

        /**
         * Response caching is kept only for GET (type 100). For other methods the request always
         * carries no-cache and putCache is never reached.
         */
        private var useCache = false

        init {
            this.useCache = useCache
            if (requestType != 100) {
                this.useCache = false
            }
        }

        /**
         * Recursive: each retry calls itself with a smaller retryLeft and returns that call's
         * Result. Example: if the token is empty on every try, it sleeps 10 s at 2, sleeps 10 s at
         * 1, then returns -401 "auth empty" at 0, about 20 s in total. A 401 response at retryLeft
         * 2 clears the stored authorization and retries at 1, drawing on the same budget as the
         * empty-token waits.
         */
        private fun performRequest(urlIn: String, resultIn: Result, retryLeft: Int): Result {
            var retryLeft = retryLeft
            var resultOut = resultIn
            val req = Request.Builder()
            // Codes 101/102/103 map to POST, PUT and DELETE with body, or else with the form JSON
            // as an application/json body. Any other code, including 100, stays GET, which is
            // OkHttp's default method.
            when (requestType) {
                101 -> req.url(urlIn)
                    .post(
                        body ?: formParams.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                102 -> req.url(urlIn)
                    .put(
                        body ?: formParams.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                103 -> req.url(urlIn)
                    .delete(
                        body ?: formParams.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                else -> req.url(urlIn)
            }

            val authorization = UserManager.getInstance().getApiAuthorization()
            val authEmpty = StringUtils.isEmpty(authorization)
            if (authEmpty) {
                if (retryLeft <= 0) {
                    resultOut.code = -401
                    resultOut.msg = "auth empty"
                } else {
                    // Blocks the current executor or dispatcher thread for 10 s while waiting for
                    // a token to appear.
                    Thread.sleep(10000L)
                    resultOut = performRequest(urlIn, resultOut, --retryLeft)
                }
                return resultOut
            }

            val config = ConfigLoader.getInstance()
            // The Retry header carries the retries still left: 2 on the first attempt, then one
            // fewer after each empty-auth wait or 401.
            req.header("Authorization", "Bearer $authorization")
                .header("OS", "android")
                .header("Retry", retryLeft.toString())
                .header("x-sticker-app", "tgsticker")
                .header("x-app-pid", "7")
                .header("country", Locale.getDefault().country)
                .header("lang", Locale.getDefault().language)
            // x_ab添加
            val x_ab = config.getXAbTest()
            // x-abtest is sent only when the config holds a non-empty value.
            if (!TextUtils.isEmpty(x_ab)) {
                req.header("x-abtest", x_ab!!)
            }

            // Only positive timeouts are sent. Every suspend call and every queued call except
            // postWithBody passes 0, so the header is absent for them.
            if (timeout > 0) {
                req.header("custom_timeout", timeout.toString())
            }

            // no-cache makes OkHttp revalidate with the server instead of serving a stored
            // response; cached GETs keep the default policy.
            if (!useCache) {
                req.cacheControl(
                    CacheControl.Builder()
                        .noCache()
                        .build()
                )
            }
            val build: Request = req.build()
            // the bearer token is masked before the headers are logged
            Logger.i(
                "Cloud.HttpApiHelper",
                "request: url=" + build.url + "; headers=" + build.headers.toString().replace(authorization!!, "***")
                        + "; params=" + mParams + "; retry=" + retryLeft
                        + "; with cache=" + useCache
            )

            // The configured timeout applies only if this call is the one that builds the client.
            val timeoutMills = config.getHttpApisConf().getTimeout()
            val okHttpCall = getClient(timeoutMills)!!.newCall(build)
            val execute = okHttpCall.execute()
            // isSuccessful means a 2xx status; string() reads the whole body and closes it.
            if (execute.isSuccessful) {
                val body = execute.body!!
                val source = body.string()
                Logger.i("Cloud.HttpApiHelper", "Response body = $source")
                // A fresh Result replaces resultIn, so on success the info holds the URL with its
                // query string rather than the value the caller set.
                resultOut = Result()
                resultOut.setInfo(urlIn + " > " + mParams)
                resultOut.setCode(Result.CODE_SUCCESS)
                resultOut.setMsg("success online")
                resultOut.setContent(source)
                // The file is keyed by urlIn, the URL with query parameters, which is the same
                // string readCachedResponse rebuilds.
                if (useCache) {
                    putCache(urlIn, source)
                }
            } else {
                Logger.d("Cloud.HttpApiHelper", "request failed: code=" + execute.code)
                execute.close()
                // On a 401 with retries left, the stored API account is removed and the request is
                // sent again with retryLeft minus one.
                if (execute.code == 401 && retryLeft > 0) {
                    UserManager.getInstance().clearApiAuthorization()
                    resultOut = performRequest(urlIn, resultOut, retryLeft - 1)
                } else {
                    // Other failures are returned as the negated HTTP status with its message; for
                    // example, 404 becomes -404.
                    resultOut.setCode(-execute.code)
                    resultOut.setMsg(execute.message)
                }
            }
            return resultOut
        }

        /**
         * Blocking entry used by execSuspend. An IOException gives -1008 and drops the client so
         * the next request builds a new one. Any other Exception gives -1006; otherwise the code
         * is whatever performRequest set.
         */
        fun executeSync(): Result {
            var result = Result()
            result.setInfo("$mUrl > $mParams")
            Logger.format(
                "Cloud.HttpApiHelper",
                "%s() Request body = %s",
                mUrl, mParams.toString()
            )
            try {
                // mParams go into the query string for every method, not only GET.
                result = performRequest(buildUrlWithParams(mUrl, mParams), result, 2)
                Logger.d("Cloud.HttpApiHelper", result.toString())
            } catch (e: IOException) {
                Logger.e("Cloud.HttpApiHelper", e)
                result.code = (-1008)
                result.setMsg(e.message)
                result.setError(e.javaClass.name)
                Logger.format(
                    "Cloud.HttpApiHelper",
                    "http *%s* error : params *IO* error; url : %s ; detail : %s",
                    mUrl,
                    mParams.toString(),
                    e.message
                )
                clearClient()
            } catch (e: Exception) {
                result.code = -1006
                result.setMsg(e.message)
                result.setError(e.javaClass.name)
                Logger.format(
                    "Cloud.HttpApiHelper",
                    "http *%s* error : invoke *unknow* error; url : %s ; detail : %s",
                    mUrl,
                    mParams.toString(),
                    e.message
                )
            }
            return result
        }

        /**
         * Same flow as executeSync, then routes the Result by isSuccess to onSuccess or onFailure;
         * with a null listener the result is only logged.
         */
        override fun run() {
            var result = Result()
            result.setInfo("$mUrl > $mParams")
            Logger.format(
                "Cloud.HttpApiHelper",
                "%s() Request body = %s",
                mUrl, mParams.toString()
            )
            try {
                result = performRequest(buildUrlWithParams(mUrl, mParams), result, 2)
                Logger.d("Cloud.HttpApiHelper", result.toString())
            } catch (e: IOException) {
                Logger.e("Cloud.HttpApiHelper", e)
                result.code = (-1008)
                result.setMsg(e.message)
                result.setError(e.javaClass.name)
                Logger.format(
                    "Cloud.HttpApiHelper",
                    "http *%s* error : params *IO* error; url : %s ; detail : %s",
                    mUrl,
                    mParams.toString(),
                    e.message
                )
                clearClient()
            } catch (e: Exception) {
                result.code = -1006
                result.setMsg(e.message)
                result.setError(e.javaClass.name)
                Logger.format(
                    "Cloud.HttpApiHelper",
                    "http *%s* error : invoke *unknow* error; url : %s ; detail : %s",
                    mUrl,
                    mParams.toString(),
                    e.message
                )
            }

            if (result.isSuccess) {
                listener?.onSuccess(result)
            } else {
                listener?.onFailure(result)
            }
        }

        /**
         * Orders by priority value, smaller first; every task built here uses priority 3, so any
         * two compare equal.
         */
        override fun compareTo(other: RequestTask): Int {
            return this.priority - other.priority
        }
    }

    private fun buildUrl(function: String, headers: Map<String, *>?): String {
        val config = ConfigLoader.getInstance()
        val httpConfig = config.getHttpApisConf()
        var res = TextUtils.concat(
            httpConfig.getHost(), "/",
            httpConfig.getVersion(), function
        ).toString()
        if (headers == null) {
            return res
        }
        for ((key, value) in headers) {
            if (StringUtils.containsAny(res, ":$key")) {
                res = res.replace(":$key", value.toString(), false)
            }
            if (StringUtils.containsAny(res, "{$key}")) {
                res = res.replace("{$key}", value.toString(), false)
            }
        }
        return res
    }

    /**
     * Reads the file written by putCache for this exact URL; cacheAge 0 means the configured API
     * expire time. The age check runs only when useCache is false: with 60000 ms and a file
     * written 90 s ago, now minus 60000 is past lastModified, so the result is null. With useCache
     * true, a file of any age is returned. An empty file is deleted, and any Throwable yields
     * null.
     */
    private fun getCache(url: String, cacheAge: Long, useCache: Boolean): String? {
        if (StringUtils.isEmpty(url)) {
            return null
        }
        val key = IoUtils.toCacheKey(url)
        Logger.i("Cloud.HttpApiHelper", "getCache: key=$key; url=$url")
        try {
            val path = getCachePath(key!!) ?: return null
            val file = File(path)
            if (!file.exists()) {
                return null
            }

            val cache = if (0L == cacheAge) ConfigLoader.getInstance().getApiExpireTime() else cacheAge
            if (!useCache && System.currentTimeMillis() - cache > file.lastModified()) {
                return null
            }

            val fileHandle = FileHandle.open(file)
            val body = FileCopier.readString(fileHandle)

            if (StringUtils.isEmpty(body)) {
                file.delete()
                return null
            }
            return body
        } catch (e: Throwable) {
            Logger.e("Cloud.HttpApiHelper", "getCache: ", e)
            return null
        }
    }

    /**
     * 获取已缓存的HTTP响应内容，不会触发网络请求。
     *
     * @param function API 路径（与 get/post 使用的 function 一致）
     * @param params 查询参数（用于构造缓存 key）
     * @return 缓存命中时返回 JSON 字符串，否则返回 null
     */
    @JvmStatic
    fun getCachedResponse(function: String, params: Map<out String?, Any?>?): String? {
        // Passes useCache true, so a stored response is returned regardless of its age.
        return readCachedResponse(function, params, headers = null, useCache = true)
    }

    /**
     * Builds the URL the same way a request does (buildUrl, then buildUrlWithParams), so the cache
     * key matches the one putCache used for the same function, params and headers. It never
     * throws; any failure returns null.
     */
    @JvmStatic
    fun readCachedResponse(
        function: String,
        params: Map<out String?, Any?>?,
        headers: Map<String, *>?,
        useCache: Boolean
    ): String? {
        return try {
            val jsonObject = JSONObject()
            if (null != params && params.isNotEmpty()) {
                for ((key, value) in params) {
                    jsonObject.put(key, value)
                }
            }
            val url = buildUrl(function, headers)
            val fullUrl = buildUrlWithParams(url, jsonObject)
            getCache(fullUrl, 0L, useCache)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Adds each JSON entry as a query parameter after any already in preUrl. Uri.Builder
     * percent-encodes keys and values, and optString turns numbers and booleans into their text
     * form.
     */
    fun buildUrlWithParams(preUrl: String, params: JSONObject): String {
        val builder: Uri.Builder = Uri.parse(preUrl).buildUpon()
        val keys = params.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = params.optString(key) ?: continue
            builder.appendQueryParameter(key, value)
        }
        return builder.build().toString()
    }

    /**
     * post请求
     *
     * @param function 请求地址
     * @param params   post参数
     * @param listener 回调
     */
    @JvmStatic
    fun post(
        function: String,
        params: Map<out String?, Any?>?,
        formParams: Map<out String?, Any?>?,
        headers: Map<String, *>?,
        useCache: Boolean,
        cacheAge: Long,
        listener: ResultCallback<in Result>
    ) {
        // POST (101): formParams is the JSON body and params the query string.
        requestAsync(
            function,
            params,
            formParams,
            headers,
            101,
            useCache,
            cacheAge,
            listener
        )
    }

    /**
     * POST with a caller-built body; a positive timeout is sent as the custom_timeout header.
     */
    @JvmStatic
    fun postWithBody(
        function: String,
        params: Map<out String?, Any?>?,
        body: RequestBody,
        headers: Map<String, *>?,
        useCache: Boolean,
        cacheAge: Long,
        timeout: Long,
        listener: ResultCallback<in Result>
    ) {
        requestWithBody(
            function,
            params,
            body,
            headers,
            101,
            useCache,
            cacheAge,
            timeout,
            listener
        )
    }

    /**
     * Suspending POST. Every argument has a default, so a call with only function sends an empty
     * JSON object as the body.
     */
    @JvmStatic
    suspend fun postSuspend(
        function: String = "",
        params: Map<out String?, Any?>? = null,
        formParams: Map<out String?, Any?>? = null,
        headers: Map<String, *>? = null,
        useCache: Boolean = false,
        cacheAge: Long = 0L
    ): Result {
        return requestSuspend(
            function,
            params,
            formParams,
            headers,
            101,
            useCache,
            cacheAge
        )
    }

    /**
     * Suspending POST with a caller-built body; params still go into the query string.
     */
    @JvmStatic
    suspend fun postBodySuspend(
        function: String,
        params: Map<out String?, Any?>?,
        body: RequestBody,
        headers: Map<String, *>?,
        useCache: Boolean,
        cacheAge: Long
    ): Result {
        return requestBodySuspend(
            function,
            params,
            body,
            headers,
            101,
            useCache,
            cacheAge
        )
    }

    /**
     *
     * @param function 请求地址
     * @param params   post参数
     * @param listener 回调
     */
    @JvmStatic
    fun put(
        function: String,
        params: Map<out String?, Any?>?,
        formParams: Map<out String?, Any?>?,
        headers: Map<String, *>?,
        useCache: Boolean,
        cacheAge: Long,
        listener: ResultCallback<in Result>
    ) {
        // PUT (102), with the same split between params and formParams as post.
        requestAsync(
            function,
            params,
            formParams,
            headers,
            102,
            useCache,
            cacheAge,
            listener
        )
    }

    /**
     *
     * @param function 请求地址
     * @param params   post参数
     * @param listener 回调
     */
    @JvmStatic
    fun delete(
        function: String,
        params: Map<out String?, Any?>?,
        formParams: Map<out String?, Any?>?,
        headers: Map<String, *>?,
        useCache: Boolean,
        cacheAge: Long,
        listener: ResultCallback<in Result>
    ) {
        // DELETE (103), with the same split between params and formParams as post.
        requestAsync(
            function,
            params,
            formParams,
            headers,
            103,
            useCache,
            cacheAge,
            listener
        )
    }

    /**
     * Suspending DELETE with a body. body has no default, so it must be passed by name when the
     * earlier arguments are left out.
     */
    @JvmStatic
    suspend fun deleteBodySuspend(
        function: String = "",
        params: Map<out String?, Any?>? = null,
        body: RequestBody,
        headers: Map<String, *>? = null,
        useCache: Boolean = false,
        cacheAge: Long = 0L
    ): Result {
        return requestBodySuspend(
            function,
            params,
            body,
            headers,
            103,
            useCache,
            cacheAge
        )
    }

    /**
     * Empties OkHttp's HttpCache directory through the shared client, building one with a 20000 ms
     * connect timeout if none exists. Files under AppApi written by putCache are not touched, and
     * errors are ignored.
     */
    @JvmStatic
    fun clearHttpCache() {
        try {
            val client = getClient(10000L * 2)
            if (client != null) {
                val cache = client.cache
                cache?.evictAll()
            }
        } catch (_: Throwable) {
            // ignore
        }
    }

    private fun enqueueRequest(
        function: String,
        url: String,
        requestTypeIn: Int,
        params: JSONObject,
        formParams: JSONObject?,
        body: RequestBody?,
        useCache: Boolean,
        cacheAge: Long,
        timeout: Long,
        listener: ResultCallback<in Result>?
    ) {
        // Every queued request gets priority 3.
        val priority = 3
        execRequest(
            function, url, requestTypeIn, timeout, priority, params, formParams, body, useCache,
            cacheAge, listener
        )
    }

    /**
     * get请求
     *
     * @param function  请求地址
     * @param params    get参数
     * @param listener  回调
     * @param useCache  是否使用缓存
     */
    @JvmStatic
    fun get(
        function: String,
        params: Map<out String?, Any?>? = null,
        headers: Map<String, *>? = null,
        useCache: Boolean = false,
        cacheAge: Long = 0L,
        listener: ResultCallback<in Result>,
    ) {
        // GET (100) with no form body. With useCache, OkHttp may serve a stored response, and a
        // successful body is also written for readCachedResponse.
        requestAsync(
            function, params, null, headers, 100, useCache, cacheAge,
            listener
        )
    }

    /**
     * Suspending GET with the same caching behaviour as get.
     */
    @JvmStatic
    suspend fun getSuspend(
        function: String = "",
        params: Map<out String?, Any?>? = null,
        headers: Map<String, *>? = null,
        useCache: Boolean = false,
        cacheAge: Long = 0L,
    ): Result {
        return requestSuspend(
            function, params, null, headers, 100, useCache, cacheAge
        )
    }
}
