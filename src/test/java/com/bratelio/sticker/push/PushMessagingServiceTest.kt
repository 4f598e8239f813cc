/*
 * Feeds PushMessagingService data-only RemoteMessages and checks the notifications it posts and
 * the user messages it stores. receive initialises AppContext, creates a fresh service through
 * Robolectric and hands it a message whose data map comes from the given pairs. shown filters the
 * notification manager's shadow by title, so each test finds its own notification among any
 * others.
 */
package com.bratelio.sticker.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.notification.UserMessageStore
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.google.firebase.messaging.RemoteMessage
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PushMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun shown(title: String) = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .allNotifications.filter { it.extras.getString(Notification.EXTRA_TITLE) == title }

    private fun receive(vararg data: Pair<String, String>) {
        AppContext.init(app)
        Robolectric.buildService(PushMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf(*data)).build())
    }

    @Test
    fun aDataPushShowsTheStyledNotificationThatOpensFlashWithItsExtras() {
        // The notification key carries title, body and style as JSON, and the intent key carries
        // the deeplink that FlashActivity must receive.
        receive("notification" to """{"title":"New packs","body":"Come and see","style":1}""",
            "intent" to """{"deeplink":"meme://sticker.style/p/42"}""")
        val shown = shown("New packs").single()
        // A non-null big content view shows that style 1 produced an expanded layout.
        assertNotNull(shown.bigContentView)
        val opened = shadowOf(shown.contentIntent).savedIntent
        assertEquals(FlashActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getBooleanExtra("push", false))
        assertEquals("meme://sticker.style/p/42", opened.getStringExtra("deeplink"))
    }

    @Test
    fun aUserPushIsStoredAndNotifiedAtMostOnceAnHour() {
        val cover = "cover" to "http://127.0.0.1:9/cover.png"
        // pushType 1 carries a counts object in which only likes is non-zero, and the stored text
        // reports those 5 likes.
        receive("pushType" to "1", "id" to "s1", cover, "data" to """{"downloads":0,"likes":5,"shares":0}""")
        assertEquals("5 person liked your Sticker", UserMessageStore.getById("s1")!!.text)
        // The notification is posted off this thread, so this polls up to 400 times, 50 ms apart
        // (about 20 s), idling the main looper between tries.
        for (i in 0 until 400) if (shown("Someone@you").isEmpty()) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        assertEquals("5 person liked your Sticker", shown("Someone@you").single().extras.getString(Notification.EXTRA_TEXT))

        // Within the hour a grown count neither changes the message nor notifies again.
        receive("pushType" to "1", "id" to "s1", cover, "data" to """{"downloads":3,"likes":5,"shares":0}""")
        // A fixed 200 ms pause and a looper idle give a second notification time to appear before
        // the count is checked.
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertEquals("5 person liked your Sticker", UserMessageStore.getById("s1")!!.text)
        assertEquals(1, shown("Someone@you").size)
    }
}
