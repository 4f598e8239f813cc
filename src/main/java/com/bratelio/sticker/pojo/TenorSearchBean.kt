package com.bratelio.sticker.pojo

/**
 * A page of Tenor v2 search results; next is the pos of the following page, blank at the end.
 */
data class TenorSearchBean(
    val results: List<TenorSearchResult>? = null,
    val next: String? = null
)
