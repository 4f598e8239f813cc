/*
 * Holds an id, an optional name and a list of toning colors that can travel as a Parcelable, with
 * a JSON adapter generated by Moshi.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Toning(
    val id:String,
    val name:String? = null,
    val colors: List<ToningColor>
): Parcelable {

    /**
     * A read-only alias that always returns id.
     */
    val toningId: String get() = id

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        // The count is written before the colors so that createFromParcel knows how many
        // ToningColor records to read back from the same parcel.
        out.writeInt(colors.size)
        colors.forEach {
            it.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Toning> {
        override fun createFromParcel(parcel: Parcel): Toning {
            val id = parcel.readString()
            val name = parcel.readString()
            val size = parcel.readInt()
            val colors = ArrayList<ToningColor>(size)
            for(i in 0 until size){
                colors.add(ToningColor.CREATOR.createFromParcel(parcel))
            }
            // id!! throws if the parcel held a null string in that position.
            return Toning(id!!,name,colors)
        }

        override fun newArray(size: Int): Array<Toning?> {
            return arrayOfNulls(size)
        }
    }
}
