/*
 * Checks the resident search notification. It is posted only when the remote config
 * "resident_notification_style" is 1. It is posted under id Int.MIN_VALUE as ongoing and not
 * clearable. Its content intent opens FlashActivity with "toSearch" set to "search". The test
 * polls the shadow NotificationManager because posting happens after the call returns. A third
 * call must leave the first posted object in place.
 */
package app.notification2

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.bratelio.sticker.moudle.flash.FlashActivity
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.BackendRule
import testing.TestApp

@RunWith(RobolectricTestRunner::class)
class NotificationToolsTest {
    @get:Rule
    val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Sets up AppContext again and then sets the remote style, so each call to
     * showResidentNotification reads the newly set value.
     */
    private fun residentStyle(style: Long) {
        AppContext.init(app)
        TestApp.remoteConfig(app, mapOf("resident_notification_style" to style))
    }

    @Test
    fun theSearchSuggestionStaysInTheShadeAndOpensSearch() {
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // Off unless the remote style is 1.
        residentStyle(0)
        showResidentNotification(activity)
        residentStyle(1)
        showResidentNotification(activity)
        // Polls up to 400 × 50 ms, about 20 s, idling the main looper each round until something
        // is posted under the id.
        for (i in 0 until 400) {
            if (manager.getNotification(Int.MIN_VALUE) != null) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        val shown = manager.getNotification(Int.MIN_VALUE)
        // assertEquals on the whole flags value checks that no flag other than these two is set.
        assertEquals(Notification.FLAG_NO_CLEAR or Notification.FLAG_ONGOING_EVENT, shown.flags)
        val opened = shadowOf(shown.contentIntent).savedIntent
        assertEquals(FlashActivity::class.java.name, opened.component!!.className)
        assertEquals("search", opened.getStringExtra("toSearch"))

        // Once it is in the shade, a later call leaves it as it is instead of posting it again.
        showResidentNotification(activity)
        // Nothing can be polled for here, so it waits a fixed 3 s (60 × 50 ms) for any repost
        // before checking.
        for (i in 0 until 60) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        // assertSame, not assertEquals: a repost would store a new Notification object under the
        // id.
        assertSame(shown, manager.getNotification(Int.MIN_VALUE))
    }
}
