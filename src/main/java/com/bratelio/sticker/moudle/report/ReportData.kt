/*
 * Carries the identity of a reported sticker, pack, bookmark or user between screens as a
 * Parcelable, along with a share link for the report. The companion factories map each source
 * model to a fixed reportType and choose which short id, link and validity values are copied.
 * resolveShareLink later turns the stored link into a usable one, building and caching a new link
 * when the stored value is not a deep link. writeToParcel and ParcelCreator must handle the five
 * fields in the same order, and equals, hashCode and toString cover all five.
 */
package com.bratelio.sticker.moudle.report

import android.os.Parcel
import android.os.Parcelable
import com.calrolin.user.User
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import deeplink.DeepLink
import link.BookmarkLinkHelper

class ReportData(
    val id: String,
    private val shortId: String?,
    private var shareLink: String?,
    val valid: Boolean,
    val reportType: Int
) : Parcelable {

    companion object {
        // report type sticker 1, pack 2, bookmark 4, user 5, tenor 6
        fun fromUser(user: User): ReportData {
            // Users have no short id or stored link, so both are empty strings and valid is false;
            // a null user id becomes an empty string.
            return ReportData(user.id ?: "", "", "", false, 5)
        }

        fun fromBookmark(onlineBookmark: OnlineBookmark): ReportData {
            // Bookmarks start with an empty stored link, so the first resolveShareLink call for
            // type 4 always builds one.
            return ReportData(onlineBookmark.id, onlineBookmark.shortId, "", false, 4)
        }

        fun fromSticker(onlineSticker: OnlineSticker): ReportData {
            return ReportData(
                onlineSticker.id, onlineSticker.shortId,
                onlineSticker.shareLink, onlineSticker.isValid, 1
            )
        }

        fun fromStickerPack(onlineStickerPack: OnlineStickerPack): ReportData {
            return ReportData(
                onlineStickerPack.identifier, onlineStickerPack.shortId,
                onlineStickerPack.shareLink, onlineStickerPack.isValid, 2
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ReportData> = ParcelCreator()
    }

    // Uses the stored link if it is a deep link, otherwise builds and caches one for the report type.
    fun resolveShareLink(): String {
        val s = shareLink
        // A stored link that DeepLink.isNlLink rejects is replaced for types 1, 2 and 4, while
        // types 5 and 6 ignore the stored value entirely.
        if (!s.isNullOrEmpty() && DeepLink.isNlLink(s)) {
            return s
        }
        return when (reportType) {
            1 -> {
                // Only the second element of the returned pair is used. It is written back to
                // shareLink even when null, and orEmpty turns a null into an empty result. Because
                // shareLink takes part in equals and hashCode, this call can change both.
                BookmarkLinkHelper.buildShareLink(
                    BookmarkLinkHelper.BookmarkLinkType.STICKER, id, shortId
                ).second.also { shareLink = it }.orEmpty()
            }

            2 -> {
                BookmarkLinkHelper.buildShareLink(
                    BookmarkLinkHelper.BookmarkLinkType.PACK, id, shortId
                ).second.also { shareLink = it }.orEmpty()
            }

            4 -> {
                BookmarkLinkHelper.buildShareLink(
                    BookmarkLinkHelper.BookmarkLinkType.BOOKMARK, id, shortId
                ).second.also { shareLink = it }.orEmpty()
            }

            // Tenor links are derived from id on each call and never cached; type 5 and any
            // unlisted type yield an empty string.
            6 -> "https://tenor.com/view/$id"
            else -> ""
        }
    }

    fun getTypeLabel() = when (reportType) {
        1 -> "Sticker"
        2 -> "Pack"
        4 -> "Bookmark"
        5 -> "User"
        6 -> "Tenor"
        else -> "Unknown"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(output: Parcel, flags: Int) {
        output.apply {
            writeString(id)
            writeString(shortId)
            writeString(shareLink)
            // The boolean is written as 1 or 0 and read back with != 0; this write order must
            // match the constructor argument order in createFromParcel.
            writeInt(if (valid) 1 else 0)
            writeInt(reportType)
        }
    }

    class ParcelCreator : Parcelable.Creator<ReportData> {

        override fun createFromParcel(parcel: Parcel): ReportData {
            return ReportData(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ReportData?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportData) return false
        if (id != other.id) return false
        if (shortId != other.shortId) return false
        if (shareLink != other.shareLink) return false
        if (valid != other.valid) return false
        return reportType == other.reportType
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + (shortId?.hashCode() ?: 0)
        result = result * 31 + (shareLink?.hashCode() ?: 0)
        result = result * 31 + (if (valid) 1 else 0)
        return result * 31 + reportType
    }

    override fun toString(): String {
        return "ReportData(id=$id, shortId=$shortId, shareLink=$shareLink, valid=$valid, reportType=$reportType)"
    }
}
