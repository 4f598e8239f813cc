/*
 * Holds a bookmark author's fields; isArtist counts only artist == 1, so 0 or any other value
 * means not an artist.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnlineBookmarkAuthorInfo(
    val name: String? = null,
    val id: String? = null,
    val avatar: String? = null,
    val artist: Int = 0
) {


    fun isArtist(): Boolean {
        return artist == 1
    }
}
