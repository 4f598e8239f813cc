/*
 * Wraps each Tenor API call in a cold Flow that sends the request when collected and emits the
 * single response body, which may be null. Nothing here catches exceptions, so any thrown by the
 * service call reach the collector.
 */
package app.sticker.api

import com.bratelio.sticker.pojo.TenorCategoriesBean
import com.bratelio.sticker.pojo.TenorSearchBean
import com.bratelio.sticker.pojo.TenorSearchSuggestion
import com.bratelio.sticker.pojo.TenorTrendingBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class TenorRepository {
    /**
     * Each collection sends a new request, because flow builders are cold.
     */
    fun autocomplete(q: String): Flow<TenorSearchSuggestion?> = flow {
        val body = TenorServiceHolder.service.autocomplete(q = q)
        emit(body)
    }

    fun categories(): Flow<TenorCategoriesBean?> = flow {
        val body = TenorServiceHolder.service.categories()
        emit(body)
    }

    /**
     * pos and limit are passed through as given, including null.
     */
    fun search(q: String, pos: String?, limit: Int?): Flow<TenorSearchBean?> = flow {
        val body = TenorServiceHolder.service.search(
            q,
            pos = pos,
            limit = limit
        )
        emit(body)
    }

    fun trending(pos: String?, limit: Int?): Flow<TenorTrendingBean?> = flow {
        val body = TenorServiceHolder.service.trending(
            pos = pos,
            limit = limit
        )
        emit(body)
    }

    fun trendingTerms(): Flow<TenorSearchSuggestion?> = flow {
        val body = TenorServiceHolder.service.trendingTerms()
        emit(body)
    }
}
