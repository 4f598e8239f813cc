/*
 * Feed item carrying text, identified by a fixed integer view type.
 */
package app.sticker.feed

import feed.item.FeedItem

/**
 * feed的文字类型item
 */
class TextFeedItem(value: String) : FeedItem<String>(value) {

    companion object {
        private const val docType = 1233938608

        /**
         * Compares against the same constant that getItemType returns.
         */
        fun matchesType(viewType: Int) = viewType == docType
    }

    override fun getItemType(): Int {
        return docType
    }
}
