package com.bratelio.sticker.pojo

/**
 * One Tenor category: searchterm is what a tap searches for, image its preview.
 */
data class TenorCategoriesTag(
    val searchterm: String? = null,
    val path: String? = null,
    val image: String? = null,
    val name: String? = null
)
