package app.saver

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bratelio.sticker.pojo.WASticker
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sticker.item.StickerItem
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WAStickerSaverTest {
    private fun save(item: StickerItem<*>): File {
        var out: List<File>? = null
        item.collectFiles { ok, files -> assertTrue(ok); out = files }
        for (i in 0 until 100) if (out == null) Thread.sleep(50)
        return out!!.single()
    }

    @Test
    fun aLockedStickerIsSavedToTheGalleryWatermarkedAndAnUnlockedOneAsItIs() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        val source = File(app.filesDir, "wa1.webp")
        source.outputStream().use { Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 100, it) }
        val sticker = WASticker().apply { path = source.path; internalFileName = "wa1.webp" }

        val locked = save(StickerItem.wrapOf(sticker))
        assertTrue(locked.path.contains("Pictures"))
        assertFalse(source.readBytes().contentEquals(locked.readBytes()))
        assertEquals(512, BitmapFactory.decodeFile(locked.path).width)

        val unlocked = save(StickerItem.wrapOf(sticker).unlock())
        assertEquals(source.readBytes().toList(), unlocked.readBytes().toList())
    }
}
