/*
 * Describes one editor layer; it is parcelable and read from JSON by its generated Moshi adapter,
 * with defaults for the optional fields.
 */
package com.bratelio.avatar.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Suppress("MemberVisibilityCanBePrivate")
@Parcelize
@JsonClass(generateAdapter = true)
data class Layer(
    val id: String,
    val name: String? = null,
    val cover: String,
    val opt: Boolean = true,
    val z: Int,
    val max: Int = 1,
    val playIndex: Int,
    val watermark: Int = 0,
    val toning: String? = null,
    val components: List<Component> = emptyList()
) : Parcelable {
    /**
     * Recomputed on every read by appending a fixed path segment and cover to avatarImageBaseUrl.
     */
    val coverUrl: String
        get() = avatarImageBaseUrl + "an1/acs/" + cover
}
