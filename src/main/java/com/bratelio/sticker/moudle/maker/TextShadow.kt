/*
 * Holds a text shadow that can travel as a Java Serializable or as an Android Parcelable.
 * writeToParcel and CREATOR must handle the fields in the same order: dx, dy, radius, color.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

/**
 * The shadow of a material's text: offset, blur radius and colour, in the 512 px space.
 */
@Keep
data class TextShadow(
    var dx: Float = 0f,
    var dy: Float = 0f,
    var radius: Float = 0f,
    var color: String = "#000000"
) : Serializable, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(dx)
        parcel.writeFloat(dy)
        parcel.writeFloat(radius)
        parcel.writeString(color)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextShadow> = object : Parcelable.Creator<TextShadow> {
            // Reads the three floats back in write order. A null colour string falls back to
            // "#000000", which is also the constructor default.
            override fun createFromParcel(parcel: Parcel): TextShadow =
                TextShadow(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readString() ?: "#000000")

            override fun newArray(size: Int): Array<TextShadow?> = arrayOfNulls(size)
        }
    }
}
