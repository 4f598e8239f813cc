package mp

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import core.AppContext
import ip.ShareData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TelegramShareTargetTest {
    @Test
    fun addToTelegramSendsTheStickerToTelegramsShareActivity() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        // Telegram as installed on a device: an activity that takes shared images.
        val telegram = ComponentName("org.telegram.messenger", "org.telegram.ui.LaunchActivity")
        val pm = shadowOf(app.packageManager)
        pm.addActivityIfNotPresent(telegram)
        pm.addIntentFilterForActivity(telegram, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("image/*")
        })
        val sticker = File(app.filesDir, "sticker.webp")
        sticker.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 100, it) }

        // The activity may be started later, so the loop below polls for it.
        TelegramShareTarget().onEvent(ShareData(media = ShareData.Media(sticker)))

        var sent: Intent? = null
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            // nextStartedActivity removes what it returns; on null the loop sleeps 50 ms and tries
            // again, up to 400 times.
            sent = shadowOf(app).nextStartedActivity ?: run { Thread.sleep(50); null }
            if (sent != null) break
        }
        assertNotNull(sent)
        assertEquals(Intent.ACTION_SEND, sent!!.action)
        assertEquals(telegram, sent.component)
        val stream = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file reaches Telegram as a content URI from the app's own provider, not as a file
        // path.
        assertEquals("${app.packageName}.fileProvider", stream.authority)
    }
}
