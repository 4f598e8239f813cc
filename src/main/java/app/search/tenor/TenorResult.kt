/*
 * Result of a Tenor trending load, either Success with results, portal and optional stickers, or
 * Error holding the thrown cause.
 */
package app.search.tenor

import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.TenorTrendingResult

sealed class TenorResult {
    data class Success(
        val data: List<TenorTrendingResult>,
        val portal: String,
        val stickers: List<OnlineSticker?>? = null,
    ) : TenorResult()

    data class Error(val exception: Throwable) : TenorResult()
}
