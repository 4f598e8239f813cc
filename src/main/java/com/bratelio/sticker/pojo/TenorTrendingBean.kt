package com.bratelio.sticker.pojo

/**
 * A page of Tenor v2 featured results; next is the pos of the following page, blank at the end.
 */
data class TenorTrendingBean(
    val results: List<TenorTrendingResult>? = null,
    val next: String? = null
)
