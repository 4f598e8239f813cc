/*
 * Declares a Retrofit service for the Tenor v2 autocomplete, trending-terms, featured, search and
 * categories endpoints. Each method takes its key, locale, country and client key from the
 * TenorDefaults companion unless the caller passes them. Every default is a getter, so each call
 * re-reads the config, the app context and the default Locale. Retrofit leaves out any nullable
 * query value that ends up null.
 */
package app.sticker.api

import app.config.ConfigLoader
import com.bratelio.sticker.pojo.TenorCategoriesBean
import com.bratelio.sticker.pojo.TenorSearchBean
import com.bratelio.sticker.pojo.TenorSearchSuggestion
import com.bratelio.sticker.pojo.TenorTrendingBean
import core.AppContext
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.Locale

interface TenorApi {

    companion object TenorDefaults {

        /**
         * Joins language and country with an underscore, so "en" and "US" give "en_US". If either
         * part is blank the tag is null and the locale parameter is dropped.
         */
        val localeTag: String?
            get() = if (Locale.getDefault().language.isNullOrBlank() || Locale.getDefault().country.isNullOrBlank()) null else "${Locale.getDefault().language}_${Locale.getDefault().country}"

        val packageName: String?
            get() = AppContext.getContext().packageName

        /**
         * Can be an empty string for a Locale without a country, because unlike localeTag it is
         * never turned into null.
         */
        val regionCode: String?
            get() = Locale.getDefault().country

        val mediaFilter: String
            get() = "gif,nanogif"

        val apiKey: String
            get() = ConfigLoader.getInstance().tenorV2ApiKey
    }

    @GET("/v2/autocomplete")
    suspend fun autocomplete(
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("q") q: String,
        @Query("locale") locale: String? = TenorDefaults.localeTag,
        @Query("country") country: String? = TenorDefaults.regionCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName
    ): TenorSearchSuggestion

    @GET("/v2/trending_terms")
    suspend fun trendingTerms(
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("locale") locale: String? = TenorDefaults.localeTag,
        @Query("country") country: String? = TenorDefaults.regionCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName
    ): TenorSearchSuggestion

    /**
     * The featured endpoint backs trending. pos and limit are left out unless given, while
     * media_filter asks for gif and nanogif.
     */
    @GET("/v2/featured")
    suspend fun trending(
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("pos") pos: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("locale") locale: String? = TenorDefaults.localeTag,
        @Query("country") country: String? = TenorDefaults.regionCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName,
        @Query("media_filter") mediaFilter: String? = TenorDefaults.mediaFilter
    ): TenorTrendingBean

    /**
     * Here q comes before key, and unless overridden the search asks for 8 results with random set
     * to true.
     */
    @GET("/v2/search")
    suspend fun search(
        @Query("q") q: String,
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("pos") pos: String? = null,
        @Query("limit") limit: Int? = 8,
        @Query("locale") locale: String? = TenorDefaults.localeTag,
        @Query("country") country: String? = TenorDefaults.regionCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName,
        @Query("random") random: Boolean = true,
    ): TenorSearchBean

    @GET("/v2/categories")
    suspend fun categories(
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("locale") locale: String? = TenorDefaults.localeTag,
        @Query("country") country: String? = TenorDefaults.regionCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName,
    ): TenorCategoriesBean
}
