package app.push2

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.nav.UriRouter
import app.store.Prefs
import com.facebook.drawee.backends.pipeline.Fresco
import app.util2.DebugUtils
import com.bratelio.sticker.moudle.flash.FlashActivity
import core.AppContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.BackendServer

@RunWith(RobolectricTestRunner::class)
class PushRecallHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun recall(): Notification {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(1 shl 30)
        val job = GlobalScope.launch { PushRecallHelper.doWork(minDelay = 0) }
        for (i in 0 until 400) {
            if (job.isCompleted) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        return shadowOf(manager).getNotification(1 shl 30)
    }

    @Test
    fun theDaysRecallsComeFromOneFetchOneAtATimeAndOpenFlash() {
        AppContext.init(app)
        // The app is in the background: no activity is resumed.
        UriRouter.setReady(false)
        // Fresco 3's pipeline lacks its native libraries under Robolectric and never answers. As in a process
        // where it is not started yet (after the app's start-up tasks), the cover fails at once and the recall
        // shows without it, as the code allows.
        ShadowLooper.idleMainLooper()
        Fresco::class.java.getDeclaredField("sIsInitialized").apply { isAccessible = true }.setBoolean(null, false)
        val server = BackendServer().apply { start(0) }
        val base = server.baseUrl()
        DebugUtils.setDebugMode(true)
        DebugUtils.setSuperApiHost(base)
        Prefs.getInstance().putWithExpiry("api_authorization", 60_000L, "test-token")
        val first = try { recall() } finally { server.stop() }
        val opened = shadowOf(first.contentIntent).savedIntent
        assertEquals(FlashActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getBooleanExtra("from_recall", false))
        assertTrue(opened.getStringExtra("deep_link")!!.startsWith("$base/p/"))
        // The rest of the day's list comes from the cache, with the backend gone.
        val second = recall()
        assertNotEquals(first.extras.getString(Notification.EXTRA_TITLE), second.extras.getString(Notification.EXTRA_TITLE))
    }
}
