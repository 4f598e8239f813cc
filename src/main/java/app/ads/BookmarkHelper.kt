/*
 * Builds and saves a sticker pack from a list of sticker ids, fetching each image that is not yet
 * in app storage. Each id maps to "<id>.webp" in the files directory. A missing file is copied
 * from the image loader's cache, or else downloaded from the online sticker's original URL. Ids
 * that cannot be resolved are skipped.
 */
package app.ads

import app.sticker.api.OnlineStickerApi
import app.util2.BitmapUtils
import app.util2.ImageLoader
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.pack.StickerUriHelper
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import okhttp3.Request
import java.io.File
import logging.Logger
import core.AppContext
import okio.buffer
import okio.sink

public object BookmarkHelper {

    @JvmStatic
    public fun createBookmarkPack(name: String, authorId: String?, ids: List<String>): StickerPack? {
        val list: MutableList<Sticker> = ArrayList<Sticker>()
        var pack: StickerPack? = null
        var animatedCount = 0
        var staticCount = 0
        try {
            val httpClient = HttpApiHelper.buildClientBuilder().build()
            for (imageFileName in ids) {
                val imageFileObj = File(AppContext.get().filesDir, imageFileName + ".webp")
                if (!imageFileObj.exists()) {
                    // The online lookup runs only for a missing local file, with an 8000 ms limit,
                    // and an id without an original URL is skipped.
                    val online = OnlineStickerApi.loadOnlineStickerInfoDefault(imageFileName, authorId, 8000L)
                    val original = online?.original
                    if (original == null) continue
                    val cachedFile = ImageLoader.getCachedFileFromUrl(original)
                    if (cachedFile != null) {
                        cachedFile.copyTo(imageFileObj, true)
                    } else {
                        val response = httpClient.newCall(Request.Builder().url(original).get().build()).execute()
                        // A failed HTTP status skips this id, and the response is closed because
                        // its body is never read.
                        if (!response.isSuccessful) {
                            response.close()
                            continue
                        }
                        response.body
                            ?.use { body ->
                                val source = body.source()
                                try {
                                    // The sink is opened with append set to false, so any existing
                                    // file content is replaced, not extended.
                                    imageFileObj.sink(false).buffer().use { it.writeAll(source) }
                                } catch (e: Throwable) {
                                    // A partial file would be reused as a whole sticker next time.
                                    imageFileObj.delete()
                                    throw e
                                }
                            }
                    }
                }
                // These counts feed the check below; for example, 3 animated and 0 static passes,
                // while 2 animated and 1 static does not.
                if (BitmapUtils.isAnimated(imageFileObj)) animatedCount++ else staticCount++
                val newFile = Sticker(imageFileObj.name, emptyList())
                newFile.size = imageFileObj.length()
                list.add(newFile)
            }
            // A pack is made only from at least three stickers that are all animated or all
            // static; otherwise null is returned.
            if (list.size >= 3 && (animatedCount <= 0 || staticCount <= 0)) {
                val packIdentifier = AppContext.get().resources.getString(R.string.app_name)
                // Passing animatedCount > 0 marks the pack as animated only when every gathered
                // sticker was animated.
                val newPack = PackHelper.createPack(name, packIdentifier, animatedCount > 0)
                newPack.stickers = list
                newPack.trayImageFile = LocalStickerHelper.savePngCopy(list.first().imageFileName)
                StickerUriHelper.savePack(AppContext.get(), newPack)
                pack = newPack
            }
        } catch (e: Throwable) {
            // pack is assigned only after savePack returns, so any exception here leaves the
            // result null.
            Logger.error("BookmarkHelper", e)
        }
        return pack
    }

}
