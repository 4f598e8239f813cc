/*
 * Outcome of a tag load: either the list of category tags or the error raised while loading them.
 */
package app.search.tenor

import com.bratelio.sticker.pojo.TenorCategoriesTag

sealed class TagsResult {
    data class Success(val tags : List<TenorCategoriesTag>) : TagsResult()
    data class Error(val exception : Throwable) : TagsResult()
}
