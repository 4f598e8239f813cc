/*
 * Holds one toning entry, an id with an ordered list of colours that each pair a string c with a
 * float o, and moves it across process boundaries through Parcel or to and from JSON through the
 * generated Moshi adapters. Reading from a Parcel mirrors writeToParcel field by field, so the two
 * must change together.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DrawerToningColor(
    val id: String,
    val toning: List<Color>
) : Parcelable {
    /**
     * Throws if the parcel holds a null string at this position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt().let {
            // The count written before the list sets how many Color records are read back; a count
            // of zero gives an empty list.
            MutableList(it) { index ->
                Color.CREATOR.createFromParcel(parcel)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(toning.size)
        toning.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    @JsonClass(generateAdapter = true)
    data class Color(val c: String, val o: Float) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readFloat()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(c)
            parcel.writeFloat(o)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Color> {
            override fun createFromParcel(parcel: Parcel): Color {
                return Color(parcel)
            }

            override fun newArray(size: Int): Array<Color?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<DrawerToningColor> {
        override fun createFromParcel(parcel: Parcel): DrawerToningColor {
            return DrawerToningColor(parcel)
        }

        override fun newArray(size: Int): Array<DrawerToningColor?> {
            return arrayOfNulls(size)
        }
    }
}
