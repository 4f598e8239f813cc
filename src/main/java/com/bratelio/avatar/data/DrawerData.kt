/*
 * Bundles an optional Canvas, a required list of Drawer entries and an optional two-level
 * string-keyed map of DrawerToningColor values, for transport as Moshi JSON or as a Parcel.
 * writeToParcel flattens the object into a tagged stream: a 0/1 presence flag before each nullable
 * part and a count before each list or map. DrawerDataCreator reads that stream back in exactly
 * the same order and hands the nested pieces to the CREATOR of Canvas, Drawer and
 * DrawerToningColor. For that reason the writer and the reader must always change together.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DrawerData(
        val canvas: Canvas? = null,
        val drawers: List<Drawer>,
        val tonings: Map<String, Map<String, DrawerToningColor>>? = null
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Flag 0 means absent. The creator reads this int first to decide whether Canvas fields
        // follow.
        if (canvas == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            canvas.writeToParcel(out, flags)
        }
        // This size prefix tells the reader how many Drawer records to consume. An empty list
        // writes only 0.
        out.writeInt(drawers.size)
        for (drawer in drawers) {
            drawer.writeToParcel(out, flags)
        }
        if (tonings == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // After flag 1 the layout is the outer count, then for each entry its key, its inner
            // count and its inner key/colour pairs. For example, {"a":{"b":c1,"d":c2}} writes 1,
            // 1, "a", 2, "b", c1, "d", c2.
            out.writeInt(tonings.size)
            for ((key, value) in tonings) {
                out.writeString(key)
                out.writeInt(value.size)
                for ((k, v) in value) {
                    out.writeString(k)
                    v.writeToParcel(out, flags)
                }
            }
        }
    }

    override fun describeContents() = 0

    override fun toString(): String {
        return "DrawerData(canvas=$canvas, drawers=$drawers, tonings=$tonings)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrawerData> = DrawerDataCreator()
    }

    @JsonClass(generateAdapter = true)
    data class Canvas(val w: Int, val h: Int) : Parcelable {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(w)
            out.writeInt(h)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "Canvas(w=$w, h=$h)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Canvas> = CanvasCreator()
        }

        class CanvasCreator : Parcelable.Creator<Canvas> {
            override fun createFromParcel(parcel: Parcel): Canvas =
                    Canvas(parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int): Array<Canvas?> =
                    arrayOfNulls(size)
        }
    }

    class DrawerDataCreator : Parcelable.Creator<DrawerData> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): DrawerData {
            // Each read here mirrors a write in writeToParcel. A wrong count or a missing flag
            // shifts every later read onto the wrong bytes.
            val canvas: DrawerData.Canvas? = if (parcel.readInt() == 0) {
                null
            } else {
                DrawerData.Canvas.CREATOR.createFromParcel(parcel)
            }
            val size1 = parcel.readInt()
            // The ArrayList is presized to the count read from the parcel, so adding the records
            // never resizes it.
            val drawers = ArrayList<Drawer>(size1)
            for (i in 0 until size1) {
                drawers.add(Drawer.CREATOR.createFromParcel(parcel))
            }
            // Keys are taken as read from the parcel, without a null check
            val tonings: LinkedHashMap<String?, LinkedHashMap<String?, DrawerToningColor>>? =
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size2 = parcel.readInt()
                        // LinkedHashMap keeps insertion order, so after a round trip the keys
                        // iterate in the order they had when written.
                        LinkedHashMap<String?, LinkedHashMap<String?, DrawerToningColor>>(size2)
                                .also { map ->
                                    for (i in 0 until size2) {
                                        val key = parcel.readString()
                                        val size3 = parcel.readInt()
                                        val value = LinkedHashMap<String?, DrawerToningColor>(size3)
                                                .also { submap ->
                                                    for (j in 0 until size3) {
                                                        submap[parcel.readString()] =
                                                                DrawerToningColor.CREATOR.createFromParcel(parcel)
                                                    }
                                                }
                                        map[key] = value
                                    }
                                }
                    }
            // The cast is unchecked because generic types are erased. The map is passed on as
            // built, with String? keys typed as String.
            return DrawerData(canvas, drawers, tonings as Map<String, Map<String, DrawerToningColor>>?)
        }

        override fun newArray(size: Int): Array<DrawerData?> =
                arrayOfNulls(size)
    }
}
