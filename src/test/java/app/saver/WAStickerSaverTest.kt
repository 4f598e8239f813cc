/*
 * Tests StickerItem.collectFiles for each sticker type, which copies the sticker's files into the
 * gallery and reports them to a callback. Locked items are saved watermarked. Unlocked items are
 * saved with the same bytes as the source. saveAll polls a variable that the callback sets.
 * scanned reads the media-scan broadcasts the app sent. Sources are WEBP images made in filesDir,
 * and online ones are downloaded from a local BackendServer.
 */
package app.saver

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.content.Intent
import com.bratelio.sticker.pojo.MixSticker
import com.calrolin.common.data.BaseDataModel
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.pojo.VirtualSticker
import com.bratelio.sticker.pojo.WASticker
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BackendServer
import sticker.item.StickerItem
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WAStickerSaverTest {
    /**
     * The callback asserts ok and keeps the file list. The loop then sleeps in 50 ms steps while
     * out is still null, for at most about 20 s, without idling the main looper. out!! fails if
     * nothing arrived.
     */
    private fun saveAll(item: StickerItem<*>): List<File> {
        var out: List<File>? = null
        item.collectFiles { ok, files -> assertTrue(ok); out = files }
        for (i in 0 until 400) if (out == null) Thread.sleep(50)
        return out!!
    }

    /**
     * single() fails unless exactly one file was saved.
     */
    private fun save(item: StickerItem<*>) = saveAll(item).single()

    // The gallery hears of each saved file through a media scan broadcast.
    private fun scanned() = shadowOf(app).broadcastIntents
        .filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.map { it.data!!.path }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes a 512 × 512 WEBP at full quality; the pack and virtual tests create it under the
     * sticker's id or file name before saving.
     */
    private fun image(name: String) = File(app.filesDir, name).apply {
        outputStream().use { Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 100, it) }
    }

    @Test
    fun aLockedStickerIsSavedToTheGalleryWatermarkedAndAnUnlockedOneAsItIs() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        val source = File(app.filesDir, "wa1.webp")
        source.outputStream().use { Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 100, it) }
        val sticker = WASticker().apply { path = source.path; internalFileName = "wa1.webp" }

        // Locked: the file lands under Pictures, its bytes differ from the source, and it still
        // decodes at 512 px wide, so the watermark leaves the size as it was.
        val locked = save(StickerItem.wrapOf(sticker))
        assertTrue(locked.path.contains("Pictures"))
        assertFalse(source.readBytes().contentEquals(locked.readBytes()))
        assertEquals(512, BitmapFactory.decodeFile(locked.path).width)

        val unlocked = save(StickerItem.wrapOf(sticker).unlock())
        // Comparing as lists gives a readable failure message; the unlocked copy must match the
        // source byte for byte.
        assertEquals(source.readBytes().toList(), unlocked.readBytes().toList())
    }

    @Test
    fun aLockedMixStickerIsSavedWatermarkedAndAnUnlockedOneAsItIs() {
        AppContext.init(app)
        val source = image("mix1.webp")
        val sticker = MixSticker().apply { path = source.path; onlineId = "mix1" }
        assertFalse(source.readBytes().contentEquals(save(StickerItem.wrapOf(sticker)).readBytes()))
        assertEquals(source.readBytes().toList(), save(StickerItem.wrapOf(sticker).unlock()).readBytes().toList())
    }

    @Test
    fun anOnlineStickerIsDownloadedFromItsUrlAndSavedToTheGallery() {
        AppContext.init(app)
        // The server serves an image at that /v1/files path; the finally stops it before the
        // asserts, which only read the saved file.
        val server = BackendServer().apply { start(0) }
        val saved = try {
            save(StickerItem.wrapOf(OnlineSticker().apply { id = "s_cats_1"; original = server.baseUrl() + "/v1/files/ph-s_cats_1.png" }))
        } finally {
            server.stop()
        }
        assertTrue(saved.path.contains("Pictures"))
        assertEquals(512, BitmapFactory.decodeFile(saved.path).width)
    }

    @Test
    fun aPackKeepsItsFolderAndAnotherPackOfTheSameNameGetsANumberedOne() {
        AppContext.init(app)
        // Builds the pack from JSON with a single sticker whose id names a file made by image().
        fun pack(id: String, stickerId: String) = BaseDataModel.createModel(
            """{"identifier":"$id","name":"Cats","stickers":[{"id":"$stickerId"}]}""", OnlineStickerPack::class.java)
        image("a1.webp")
        image("b1.webp")
        assertEquals("Cats", save(StickerItem.wrapOf(pack("p1", "a1"))).parentFile!!.name)
        // Saving the same identifier again reuses the "Cats" folder.
        assertEquals("Cats", save(StickerItem.wrapOf(pack("p1", "a1"))).parentFile!!.name)
        // A different identifier with the same name gets "Cats (1)" instead of mixing into the
        // first pack's folder.
        assertEquals("Cats (1)", save(StickerItem.wrapOf(pack("p2", "b1"))).parentFile!!.name)
    }

    @Test
    fun aVirtualStickerIsSavedFromItsCachedFileUnmarkedAndScanned() {
        AppContext.init(app)
        val source = image("v1.webp")
        val saved = save(StickerItem.wrapOf(VirtualSticker("https://media.example/v1.gif").apply { tenorId = "v1" }))
        assertEquals(source.readBytes().toList(), saved.readBytes().toList())
        // The exact list also shows that the saved file, and only it, was broadcast for scanning.
        assertEquals(listOf(saved.path), scanned())
    }

    @Test
    fun aLocalPackIsSavedOnlyWithAllItsImagesWatermarkedUntilUnlocked() {
        AppContext.init(app)
        val pack = StickerPack().apply { identifier = "lp1"; name = "Dogs"; stickers = listOf(Sticker("d1.webp"), Sticker("d2.webp")) }
        val d1 = image("d1.webp")
        // With d2.webp still missing, the callback has not been called by the time collectFiles
        // returns, not even with ok = false.
        var called = false
        StickerItem.wrapOf(pack).collectFiles { _, _ -> called = true }
        assertFalse(called)

        image("d2.webp")
        val locked = saveAll(StickerItem.wrapOf(pack))
        // Saved files take the sticker file names with a .png extension, in pack order.
        assertEquals(listOf("d1.png", "d2.png"), locked.map { it.name })
        assertEquals("Dogs", locked[0].parentFile!!.name)
        assertFalse(d1.readBytes().contentEquals(locked[0].readBytes()))
        // Each saved file is broadcast for scanning, in the same order.
        assertEquals(locked.map { it.path }, scanned())
        assertEquals(d1.readBytes().toList(), saveAll(StickerItem.wrapOf(pack).unlock())[0].readBytes().toList())
    }
}
