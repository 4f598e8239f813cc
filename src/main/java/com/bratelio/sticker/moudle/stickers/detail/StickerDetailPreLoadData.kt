/*
 * Carries two optional URLs, url and secondUrl, through an Android Parcel. They are written as url
 * then secondUrl, and the Parcel constructor reads them back in that same order, so either value
 * may be null.
 */
package com.bratelio.sticker.moudle.stickers.detail

import android.os.Parcel
import android.os.Parcelable

data class StickerDetailPreLoadData(val url: String?, val secondUrl: String?) :
    Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * The order here must match the reads in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(secondUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StickerDetailPreLoadData> {
        override fun createFromParcel(parcel: Parcel): StickerDetailPreLoadData {
            return StickerDetailPreLoadData(parcel)
        }

        override fun newArray(size: Int): Array<StickerDetailPreLoadData?> {
            return arrayOfNulls(size)
        }
    }
}
