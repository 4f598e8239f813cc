/*
 * Holds string fields cid and lid, five Int fields w, h, x, y, z and an optional string t, and can
 * travel as JSON through Moshi or through an Android Parcel. writeToParcel and DrawerCreator must
 * keep one shared field order.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Drawer(
        val cid: String,
        val lid: String,
        val w: Int,
        val h: Int,
        val x: Int,
        val y: Int,
        val z: Int,
        val t: String? = null
) : Parcelable {
    /**
     * This field order is the parcel format. createFromParcel reads the same eight values in the
     * same sequence, so adding or moving a field means changing both places.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(cid)
        out.writeString(lid)
        out.writeInt(w)
        out.writeInt(h)
        out.writeInt(x)
        out.writeInt(y)
        out.writeInt(z)
        out.writeString(t)
    }

    override fun toString(): String {
        return "Drawer(cid=$cid, lid=$lid, w=$w, h=$h, x=$x, y=$y, z=$z, t=$t)"
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Drawer> = DrawerCreator()
    }

    class DrawerCreator : Parcelable.Creator<Drawer> {
        /**
         * The !! on cid and lid holds for parcels written by writeToParcel, because those
         * properties are non-null. t can read back as null.
         */
        override fun createFromParcel(parcel: Parcel): Drawer = Drawer(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
        )

        override fun newArray(size: Int): Array<Drawer?> = arrayOfNulls(size)
    }
}
