package app.grid

import java.io.Serializable

/**
 * A user message from a push: what it is about (id, target 0 sticker or 1 pack), the counts it
 * reports, and the text, type and time of the last notification made from it.
 */
class NotificationBean : Serializable {
    var id: String? = null
    var pushType: Int = -1
    var cover: String? = null
    var icon: String? = null
    var title: String? = null
    var imageUrl: String? = null
    var text: String? = null
    var target: Int = 0
    var type: Int = 0
    var time: Long = 0L
    var counts: Counts? = null

    class Counts : Serializable {
        var downloads: Int? = null
        var likes: Int? = null
        var shares: Int? = null
    }
}
