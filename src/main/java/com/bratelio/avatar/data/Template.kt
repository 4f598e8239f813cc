/*
 * Holds one template record that is read from JSON through a generated Moshi adapter and passed
 * between Android components as a Parcelable. writeToParcel and createFromParcel must handle the
 * fields in the same order. The two nullable non-string fields, level and initData, are each
 * preceded by a 1 or 0 presence flag so the reader knows whether a value follows.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Template(
    val id: String,
    val name: String,
    val intro: String,
    val cover: String,
    val preview: String? = null,
    val author: String,
    val authorName: String,
    val authorAvatar: String? = null,
    val shortId: String? = null,
    val labels: List<String>? = null,
    val likeCount: Int = 0,
    val reCreateCount: Int = 0,
    val updateTime: Long,
    val level:Int? = null,
    val initData: DrawerData? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(intro)
        out.writeString(cover)
        out.writeString(preview)
        out.writeString(author)
        out.writeString(authorName)
        out.writeString(authorAvatar)
        out.writeString(shortId)
        out.writeStringList(labels)
        out.writeInt(likeCount)
        out.writeInt(reCreateCount)
        out.writeLong(updateTime)
        // Writes 1 and then the value, or writes only 0. createFromParcel reads this flag first,
        // so for a null level the value is never read.
        if(level != null){
            out.writeInt(1)
            out.writeInt(level)
        }else{
            out.writeInt(0)
        }
        if(initData != null){
            out.writeInt(1)
            // DrawerData writes its own fields inline into this parcel. DrawerData.CREATOR reads
            // them back from the same position.
            initData.writeToParcel(out, flags)
        }else{
            out.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Template> {
        override fun createFromParcel(parcel: Parcel): Template {
            // The arguments follow the write order exactly, and each !! throws if a required
            // string came back null. Each if-expression reads the presence flag first and reads
            // the value only when the flag is nonzero.
            return Template(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else DrawerData.CREATOR.createFromParcel(parcel))

        }

        override fun newArray(size: Int): Array<Template?> {
            return arrayOfNulls(size)
        }
    }
}
