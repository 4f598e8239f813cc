/*
 * Feed item for a sticker document whose Uri lives in the lateinit uri field, while the FeedItem
 * value stays null.
 */
package app.sticker.feed

import android.net.Uri
import feed.item.FeedItem

/**
 * feed的表情item
 */
class DocFeedItem protected constructor() : FeedItem<Uri?>(null) {


    companion object {
        /**
         * getItemType and matchesType both use this string's hashCode as the view type.
         */
        private val docType = "Feed.Sticker.Doc"
        fun getDocType(): String {
            return docType
        }

        fun matchesType(viewType: Int): Boolean {
            return viewType == getDocType().hashCode()
        }
    }

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var uri: Uri

    override fun getItemType(): Int {
        return docType.hashCode()
    }

}
