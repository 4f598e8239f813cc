package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

/**
 * The region of the sticker
 *
 * Parameters
 * @param cx the x coordinate of the center point of this material
 * @param cy the y coordinate of the center point of this material
 * @param scale the scale size
 * @param rotation the rotation angle of the material
 */
@Keep
data class Region(
    val cx: Float,
    val cy: Float,
    val scale: Float,
    val rotation: Float
) : Serializable, Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    /**
     * The field order cx, cy, scale, rotation must match RegionCreator. Material embeds these four
     * floats inline in its own parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(this.cx)
        parcel.writeFloat(this.cy)
        parcel.writeFloat(this.scale)
        parcel.writeFloat(this.rotation)
    }

    internal class RegionCreator : android.os.Parcelable.Creator<Region> {
        override fun createFromParcel(parcel: Parcel): Region = Region(
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat()
        )

        override fun newArray(size: Int): Array<Region?> = arrayOfNulls<Region?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Region> = RegionCreator()
    }
}
