package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

/**
 * A text or background colour of a material: "solid" (one colour) or "gradient" (several), drawn
 * along direction (the orientation of GradientPaint).
 */
@Keep
data class StyledColor(
    var type: String = "solid",
    var colors: List<String> = emptyList(),
    var direction: Int = 0
) : Serializable, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeStringList(colors)
        parcel.writeInt(direction)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StyledColor> = object : Parcelable.Creator<StyledColor> {
            override fun createFromParcel(parcel: Parcel): StyledColor =
                StyledColor(parcel.readString() ?: "solid", parcel.createStringArrayList() ?: emptyList(), parcel.readInt())

            override fun newArray(size: Int): Array<StyledColor?> = arrayOfNulls(size)
        }
    }
}
