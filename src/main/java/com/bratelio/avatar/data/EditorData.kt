/*
 * Holds the editor's layer list and optional tonings; it is parcelable and serialized by a
 * generated Moshi adapter.
 */
package com.bratelio.avatar.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class EditorData(
    val layers: List<Layer>,
    val tonings: List<Toning>? = null
) : Parcelable
