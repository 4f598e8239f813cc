/*
 * Holds one component record that Moshi builds from JSON and that can pass between Android
 * components as a Parcelable, with its crop rectangle nested as a Parcelable of its own.
 */
package com.bratelio.avatar.data

import android.os.Parcelable
import app.store.Prefs

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class Component constructor(
    val  id: String,
    val lid: String,
    val pid: String? = null,
    val pro: Int = 0,
    val crop: Crop,
) : Parcelable {
    /**
     * Built on every read with no separator added, so the base must end in a slash; base B and id
     * 42 give B + an1/ats/42.
     */
    val imageUrl: String
        get() {
            return avatarImageBaseUrl + "an1/ats/$id"
        }

    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Crop constructor(
        val w: Int,
        val h: Int,
        val x: Int,
        val y: Int,

        ) : Parcelable
}

/** The host of component and cover pictures: Prefs avatar_image_base_url, by default the fixed host. */
internal val avatarImageBaseUrl: String
    get() = Prefs.getInstance().getString("avatar_image_base_url", "https://img.cdn.example/")
