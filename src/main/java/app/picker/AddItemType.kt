/*
 * Wraps a nullable Int as a feed item with a fixed item type, and tests raw types against that
 * same constant.
 */
package app.picker

import feed.item.FeedItem

class AddItemType(value: Int?) : FeedItem<Int>(value) {

    override fun getItemType(): Int = 1311218038

    companion object TypeMatcher {

        fun matches(type: Int?): Boolean {

            val staticType = 1311218038
            return type != null && staticType == type
        }
    }

}
