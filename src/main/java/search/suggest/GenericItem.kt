/*
 * Feed item that wraps any value under a fixed view type, which isViewType compares against.
 */
package search.suggest

import feed.item.FeedItem

class GenericItem constructor(private val value: Any) : FeedItem<Any>(value) {
    override fun getItemType(): Int = 615906421

    companion object {
        fun isViewType(viewType: Int): Boolean {
            return 615906421 == viewType
        }
    }
}
