/*
 * Fetches search suggestions once and passes one, picked at random, to the caller. Nothing is
 * reported when the list is null or empty, or when the fetch fails.
 */
package app.notification2

import app.sticker.api.SearchApi
import com.bratelio.sticker.pojo.SearchSuggest
import app.callback.PackLoadCallback

fun loadRandomSuggest(callback: (SearchSuggest) -> Unit) {
    SearchApi.fetchSuggestions(
        false, 1,
        object : PackLoadCallback<SearchSuggest> {
            override fun onSuccess(fromCache: Boolean, hasMore: Boolean, list: MutableList<SearchSuggest>?) {
                list?.let {
                    // The list is copied into a new list before Kotlin's random() picks an
                    // element.
                    with(it.toMutableList()) {
                        if (isNotEmpty()) {
                            callback(random())
                        }
                    }
                }
            }

            override fun onFailure(list: MutableList<SearchSuggest>?, errorMsg: String?) {

            }

            override fun onPreview(list: MutableList<SearchSuggest>?) {

            }

        }
    )
}
