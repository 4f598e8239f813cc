/*
 * Checks WANotificationHelper.sendNotification, which posts under id 1000. With a reachable
 * backend the notification shows the backend's messages in turn and opens FlashActivity with
 * "portal" set to "WASession". With an unreachable host it falls back to the string resource
 * wa_notification_sender. send cancels id 1000 before each call, so polling waits for the new
 * post. FileProvider's static root cache is cleared around every test.
 */
package app.push2

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.content.FileProvider
import app.store.Prefs
import app.util2.DebugUtils
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.BackendServer
import testing.TestApp

@RunWith(RobolectricTestRunner::class)
class WANotificationHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access builds a new shadow of the current NotificationManager.
     */
    private val manager get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Cancels 1000 first so the poll below can only end on the post from this call. It polls up to
     * 400 × 50 ms and returns null if nothing came.
     */
    private fun send(): Notification {
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(1000)
        WANotificationHelper.sendNotification(app)
        for (i in 0 until 400) {
            if (manager.getNotification(1000) != null) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        return manager.getNotification(1000)
    }

    @Before
    @After
    fun forgetFileProviderRoots() {
        // FileProvider keeps each authority's roots in a static map, and every test has its own files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun title(n: Notification) = n.extras.getString(Notification.EXTRA_TITLE)

    @Test
    fun theSessionPushShowsTheBackendsMessagesInTurnAndOpensFlash() {
        AppContext.init(app)
        val server = BackendServer().apply { start(0) }
        try {
            // Points the app at this server for both API host and auth; the finally still stops
            // the server if an assertion fails.
            TestApp.useBackend(server)
            val first = send()
            assertEquals("WASession", shadowOf(first.contentIntent).savedIntent.getStringExtra("portal"))
            assertEquals(FlashActivity::class.java.name, shadowOf(first.contentIntent).savedIntent.component!!.className)
            // A second send shows a different title, so the backend's messages are shown in turn
            // and not the same one again.
            assertNotEquals(title(first), title(send()))
        } finally {
            server.stop()
        }
    }

    @Test
    fun withoutTheBackendTheLocalMessageIsShown() {
        AppContext.init(app)
        DebugUtils.setDebugMode(true)
        // Port 9 on localhost is expected to refuse the connection, so the request fails on the
        // network and not for lack of a token, which is stored just below.
        DebugUtils.setSuperApiHost("http://127.0.0.1:9")
        Prefs.getInstance().putWithExpiry("api_authorization", 60_000L, "test-token")
        // The fallback title is the local string resource.
        assertEquals(app.getString(R.string.wa_notification_sender), title(send()))
    }
}
