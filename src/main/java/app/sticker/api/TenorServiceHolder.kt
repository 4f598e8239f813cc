/*
 * Lazily builds one Retrofit TenorApi the first time service is read. It starts from
 * HttpApiHelper's client builder and adds a logging interceptor.
 */
package app.sticker.api

import logging.Logger
import app.store.Prefs
import com.bratelio.sticker.http.HttpApiHelper
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object TenorServiceHolder {
    val service: TenorApi by lazy {
        val builder = HttpApiHelper.buildClientBuilder()
        val logging = HttpLoggingInterceptor { logMessage(it) }
        // BODY level logs full requests and responses, headers included, through logMessage.
        logging.level = HttpLoggingInterceptor.Level.BODY
        builder.addInterceptor(logging)
        // The base URL comes from Prefs key tenor_base_url, with a fallback default; it is read
        // once, so later changes are not seen by this instance.
        Retrofit.Builder()
            .baseUrl(Prefs.getInstance().getString("tenor_base_url", "https://tenor.googleapis.com"))
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TenorApi::class.java)
    }

    private fun logMessage(message: String) {
        Logger.log("Tenor", message)
    }
}
