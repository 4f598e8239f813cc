/*
 * Holds suggestion strings from a response; results is null when absent.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorSearchSuggestion(
    val results: List<String>? = null
)
