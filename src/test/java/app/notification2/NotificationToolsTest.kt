package app.notification2

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.store.Prefs
import app.util2.DebugUtils
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.BackendServer

@RunWith(RobolectricTestRunner::class)
class NotificationToolsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun residentStyle(style: Long) {
        AppContext.init(app)
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("key").build())
        }
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("resident_notification_style" to style))
        while (!task.isComplete) ShadowLooper.idleMainLooper()
    }

    @Test
    fun theSearchSuggestionStaysInTheShadeAndOpensSearch() {
        val server = BackendServer().apply { start(0) }
        try {
            DebugUtils.setDebugMode(true)
            DebugUtils.setSuperApiHost(server.baseUrl())
            Prefs.getInstance().putWithExpiry("api_authorization", 60_000L, "test-token")
            val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

            // Off unless the remote style is 1.
            residentStyle(0)
            showResidentNotification(activity)
            residentStyle(1)
            showResidentNotification(activity)
            for (i in 0 until 200) {
                if (manager.getNotification(Int.MIN_VALUE) != null) break
                Thread.sleep(50)
                ShadowLooper.idleMainLooper()
            }
            val shown = manager.getNotification(Int.MIN_VALUE)
            assertEquals(Notification.FLAG_NO_CLEAR or Notification.FLAG_ONGOING_EVENT, shown.flags)
            val opened = shadowOf(shown.contentIntent).savedIntent
            assertEquals(FlashActivity::class.java.name, opened.component!!.className)
            assertEquals("search", opened.getStringExtra("toSearch"))
        } finally {
            server.stop()
        }
    }
}
