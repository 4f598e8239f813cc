/*
 * Carries a toning entry as an id plus an ordered list of color stops, each a color string and a
 * float offset, and moves it between processes through Android's Parcel. The outer writeToParcel
 * hands each stop to Color.writeToParcel, and the outer CREATOR reads them back through
 * Color.CREATOR, so both sides must keep the same field order.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ToningColor(val id: String, val colors: List<Color>): Parcelable {
    @JsonClass(generateAdapter = true)
    data class Color(val color: String, val offset: Float): Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(color)
            parcel.writeFloat(offset)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR puts a static field of that name on Color, which is where
         * Parcelable lookup expects to find the creator.
         */
        companion object CREATOR : Parcelable.Creator<Color> {
            override fun createFromParcel(parcel: Parcel): Color {
                // Reads in write order, string then float; the non-null assertion throws if the
                // string slot held null.
                return Color(parcel.readString()!!, parcel.readFloat())
            }

            override fun newArray(size: Int): Array<Color?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Size followed by each color written inline, without null markers
        parcel.writeInt(colors.size)
        for (color in colors) {
            color.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ToningColor> {
        /**
         * For two stops the parcel holds id, 2, color, offset, color, offset, and this method
         * consumes exactly that sequence.
         */
        override fun createFromParcel(parcel: Parcel): ToningColor {
            val id = parcel.readString()!!
            val count = parcel.readInt()
            val colors = ArrayList<Color>(count)
            for (i in 0 until count) {
                colors.add(Color.CREATOR.createFromParcel(parcel))
            }
            return ToningColor(id, colors)
        }

        override fun newArray(size: Int): Array<ToningColor?> {
            return arrayOfNulls(size)
        }
    }
}
