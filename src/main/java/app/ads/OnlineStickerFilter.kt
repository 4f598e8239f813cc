/*
 * Filters a list of online stickers in place, dropping those the user already downloaded or
 * reported and those whose author the user reported. Reported ids come from LocalStickerHelper and
 * UserFollowHelper, and downloaded ids come from the "OnlineStickersDownloaded" preference array.
 */
package app.ads

import app.store.Prefs
import app.util2.StringUtils
import com.bratelio.sticker.pojo.OnlineSticker

public object OnlineStickerFilter {

    /**
     * Delete already downloaded stickers, reported (hidden) stickers and stickers of hidden users
     * @param stickers Incoming stickers, changed in place
     */
    @JvmStatic
    fun removeDownloadedStickers(stickers: MutableList<OnlineSticker>){
        val reportedStickerIds = LocalStickerHelper.getReportedStickerIds()
        val downloadedStickerIds = ArrayList(Prefs.getInstance().getArray("OnlineStickersDownloaded").toList())

        val toRemove = mutableListOf<OnlineSticker>()

        val reportedUserIds = UserFollowHelper.getReportedUserIds()

        for (sticker in stickers) {
            if (reportedStickerIds.contains(sticker.id)) {
                toRemove.add(sticker)
                continue
            }
            if (downloadedStickerIds.contains(sticker.id)) {
                toRemove.add(sticker)
                continue
            }

            // Stickers with an empty author id are kept.
            if (!StringUtils.isEmpty(sticker.authorId)
                && reportedUserIds.contains(sticker.authorId)) {
                toRemove.add(sticker)
            }
        }
        // Removal waits until after the loop so the list is not changed while it is being
        // iterated.
        stickers.removeAll(toRemove)
    }

}
