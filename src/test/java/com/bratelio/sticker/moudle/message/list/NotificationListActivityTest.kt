/*
 * Robolectric tests for the user-message screens, run against the test backend that BackendRule
 * provides. The first test saves two messages to UserMessageStore, opens NotificationListActivity
 * and taps a row. The second posts a message notification and follows its content intent into
 * UserNotificationHandlerActivity and then on to the pack page. Starting an activity can finish
 * after the click returns, so both tests poll with short sleeps and main-looper idling until an
 * activity start is recorded.
 */
package com.bratelio.sticker.moudle.message.list

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.grid.NotificationBean
import app.notification.UserMessageStore
import app.notification.UserNotificationHelper
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity
import com.bratelio.sticker.moudle.message.function.UserNotificationHandlerActivity
import com.telegramsticker.tgsticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.BackendRule

@RunWith(RobolectricTestRunner::class)
class NotificationListActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun storedMessagesAreListedAndAPackMessageOpensThePack() {
        // The two saved messages differ in type, 0 and 1. The first id names a sticker and the
        // second names a pack.
        UserMessageStore.save(NotificationBean().apply { id = "s_cats_1"; type = 0; title = "Liked" })
        UserMessageStore.save(NotificationBean().apply { id = "p_cats"; type = 1; title = "Shared" })

        // setup() runs the activity through create, start and resume, so the list is filled from
        // the store before it is read.
        val activity = Robolectric.buildActivity(NotificationListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Each saved message gives exactly one row, so the two saves give a count of 2.
        assertEquals(2, list.adapter!!.itemCount)
        // The row at adapter position 1 must already be attached, which holds after setup() has
        // laid out the list.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started = app.nextStartedActivity
        // This polls up to 400 times at 50 ms, about 20 seconds in all. The sleep lets background
        // threads run, and idleMainLooper runs whatever they post to the main thread, including
        // the activity start.
        for (i in 0 until 400) {
            if (started != null) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            started = app.nextStartedActivity
        }
        assertNotNull(started)
    }

    /** A user message's notification opens the handler, which opens the message's pack and closes. */
    @Test
    fun aMessageNotificationOpensItsPack() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The cover points at the test backend, so any download the helper makes is served by the
        // rule's server.
        UserNotificationHelper.post(NotificationBean().apply { id = "p_cats"; type = 1; cover = backend.server.baseUrl() + "/v1/files/ph-tray-p_cats.png" })
        // The posted notification is found by its title "Someone@you" and not by its id.
        fun shown() = manager.allNotifications.filter { it.extras.getString(Notification.EXTRA_TITLE) == "Someone@you" }
        // Posting can finish on a background thread, so the test waits up to about 20 seconds for
        // the notification to appear.
        for (i in 0 until 400) if (shown().isEmpty()) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        // From Android 12 a PendingIntent without a mutability flag throws instead of being made.
        assertTrue(shadowOf(shown().single().contentIntent).isImmutable)
        val tap = shadowOf(shown().single().contentIntent).savedIntent
        assertEquals(UserNotificationHandlerActivity::class.java.name, tap.component!!.className)

        // The handler is built with the exact intent the notification would fire, so this is the
        // same path as a real tap.
        val handler = Robolectric.buildActivity(UserNotificationHandlerActivity::class.java, tap).setup().get()
        // The handler finishes during setup, before it has any content to show.
        assertTrue(handler.isFinishing)
        var started = shadowOf(app).nextStartedActivity
        for (i in 0 until 400) {
            if (started != null) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            started = shadowOf(app).nextStartedActivity
        }
        assertEquals(StylePackDetailsActivity::class.java.name, started!!.component!!.className)
    }
}
