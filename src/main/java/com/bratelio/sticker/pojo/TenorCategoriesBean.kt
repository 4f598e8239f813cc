/*
 * Tenor's category list; tags defaults to null, not an empty list.
 */
package com.bratelio.sticker.pojo

data class TenorCategoriesBean(
    val tags: List<TenorCategoriesTag>? = null
)
