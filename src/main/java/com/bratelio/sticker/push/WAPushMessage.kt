/*
 * Describes a push message with style, title, body, deeplink, label, optional thumbnail and button
 * texts, read by Moshi, plus a mutable thumbUri that is left out of JSON.
 */
package com.bratelio.sticker.push

import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WAPushMessage(
    val style: Int,
    val title: String,
    val body: String,
    val deeplink: String,
    val label: String,
    val thumb: String? = null,
    val buttonText: List<String>? = null,
    @field:Json(ignore = true)
    var thumbUri: Uri? = null,
) {
    /**
     * Equality compares all eight properties, including the mutable thumbUri, so changing thumbUri
     * changes both equality and hash; it should not be changed while the message is a key in a
     * hash-based collection.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WAPushMessage) return false

        if (style != other.style) return false
        if (title != other.title) return false
        if (body != other.body) return false
        if (deeplink != other.deeplink) return false
        if (label != other.label) return false
        if (thumb != other.thumb) return false
        if (buttonText != other.buttonText) return false
        if (thumbUri != other.thumbUri) return false

        return true
    }

    /**
     * Combines fields with multiplier 31 in the same order as equals; null properties contribute
     * 0.
     */
    override fun hashCode(): Int {
        var result = style
        result = 31 * result + title.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + deeplink.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + (thumb?.hashCode() ?: 0)
        result = 31 * result + (buttonText?.hashCode() ?: 0)
        result = 31 * result + (thumbUri?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WAPushMessage(style=$style, title=$title, body=$body, deeplink=$deeplink, label=$label, thumb=$thumb, buttonText=$buttonText, thumbUri=$thumbUri)"
    }


}
