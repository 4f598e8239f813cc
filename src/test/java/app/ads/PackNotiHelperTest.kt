/*
 * Checks the large notification that PackNotiHelper shows for local packs, by counting only the
 * packs that have never been added to WhatsApp. Each pack is written as real image files and
 * inserted through StickerUriHelper. After each insert the notification is shown again and read
 * back, so the text moves from the one-pack wording to the counted wording.
 */
package app.ads

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.pack.StickerUriHelper
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.telegramsticker.tgsticker.R
import core.AppContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import testing.TestApp

@RunWith(RobolectricTestRunner::class)
class PackNotiHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes a 512 px sticker and a 96 px tray icon into the files dir (both PNG-encoded, whatever
     * the file extension), then inserts the pack; a null result from insertPack fails the test.
     */
    private fun addPack(name: String) {
        for ((file, size) in listOf("$name.webp" to 512, "$name-tray.png" to 96)) {
            File(app.filesDir, file).outputStream().use {
                Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        assertNotNull(StickerUriHelper.insertPack(app, StickerPack(name, "$name-tray.png", listOf(Sticker("$name.webp", listOf("😺"))))))
    }

    private fun shownText(): String? {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clears earlier notifications so that single() sees only the one this call posts;
        // single() fails on zero or on more than one.
        manager.cancelAll()
        // runBlocking waits until the call has finished before the notification is read.
        runBlocking { PackNotiHelper.showLargePackNoti(app) }
        val shown = shadowOf(manager).allNotifications.single()
        val opened = shadowOf(shown.contentIntent).savedIntent
        // The tap opens FlashActivity with a deep_link extra, and the notification must carry a
        // big picture.
        assertEquals(FlashActivity::class.java.name, opened.component!!.className)
        assertEquals("meme://app.example/m/mine?tab=pack", opened.getStringExtra("deep_link"))
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE))
        return shown.extras.getString(Notification.EXTRA_TEXT)
    }

    @Test
    fun packsNotAddedToWhatsAppAreShownDrawnAndCounted() {
        AppContext.init(app)
        TestApp.startFirebase(app)
        addPack("Cats")
        assertEquals(app.getString(R.string.a_pack_not_activated_to_wa), shownText())
        addPack("Dogs")
        // With two such packs, the count is passed to the format string as the text "2".
        assertEquals(app.getString(R.string.count_pack_not_activated_to_wa, "2"), shownText())
    }
}
