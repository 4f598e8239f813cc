/*
 * Builds one shared Retrofit client for the avatar template service and hands out its TemplateApi,
 * which is created on the first getApi call. Requests pass the header interceptor, then the auth
 * interceptor, then body logging, and responses are cached on disk under the app cache directory.
 */
package avatar

import app.config.ConfigLoader
import core.AppContext
import logging.Logger
import app.store.Prefs
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

object AvatarApi {
    private val loggingInterceptor =
        HttpLoggingInterceptor { message: String ->
            logAvatar(message)
        }.apply {
            setLevel(HttpLoggingInterceptor.Level.BODY)
            // Body logging would otherwise print the bearer token, so its value is hidden from the
            // avatar log.
            redactHeader("Authorization")
        }
    private val headerInterceptor =
        Interceptor { chain ->
            chain.request().newBuilder()
                .addHeader("x-sticker-app", "tgsticker")
                .addHeader("client_ver", "7100400")
                .addHeader("contentLang", ConfigLoader.instance.contentLang.toString())
                .build()
                .let { chain.proceed(it) }
        }
    /**
     * Interceptors run in the order they are added, so the logger placed last sees the finished
     * request with all headers.
     */
    private val client: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(headerInterceptor)
            .addInterceptor(AuthInterceptor())
            .addInterceptor(loggingInterceptor)
            .cache(Cache(File(AppContext.context().cacheDir, "http_cache"), 10485760L)).build()

    @JvmStatic
    val retrofit: Retrofit =
        Retrofit.Builder()
            .baseUrl(Prefs.getInstance().getString("avatar_api_base_url", "https://apiv2.avatar.example/"))
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
    private val templateApi by lazy {
        retrofit.create(TemplateApi::class.java)
    }

    fun getApi() = templateApi

    private fun logAvatar(msg: String) {
        Logger.log("avatar", msg)
    }
}
