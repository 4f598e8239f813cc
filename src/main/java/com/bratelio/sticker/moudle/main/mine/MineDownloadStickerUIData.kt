/*
 * Holds one downloaded sticker's data for the UI and flattens it into a Parcel so it can be passed
 * between components. The Parcel constructor must read fields in the same order that writeToParcel
 * writes them: uri, id, a presence flag plus the value for isLocalData, then templateId.
 */
package com.bratelio.sticker.moudle.main.mine

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class MineDownloadStickerUIData(
    val uri: Uri,
    val id: String,
    val isLocalData: Boolean? = false,
    val templateId: String? = null
) : Parcelable {

    /**
     * The null assertions throw if uri or id come back null. isLocalData reads the flag first and
     * reads the value only when the flag is not 0. For example, the ints 1,0 give false, and a
     * single 0 gives null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MineDownloadStickerUIData::class.java.classLoader)!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeString(id)
        // Presence flag, followed by the value when it is not null
        if (isLocalData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLocalData) 1 else 0)
        }
        parcel.writeString(templateId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MineDownloadStickerUIData> {
        override fun createFromParcel(parcel: Parcel): MineDownloadStickerUIData {
            return MineDownloadStickerUIData(parcel)
        }

        override fun newArray(size: Int): Array<MineDownloadStickerUIData?> {
            return arrayOfNulls(size)
        }
    }
}
