package com.bratelio.sticker.moudle.message.list

import androidx.recyclerview.widget.RecyclerView
import app.grid.NotificationBean
import app.notification.UserMessageStore
import com.telegramsticker.tgsticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
        UserMessageStore.save(NotificationBean().apply { id = "s_cats_1"; type = 0; title = "Liked" })
        UserMessageStore.save(NotificationBean().apply { id = "p_cats"; type = 1; title = "Shared" })

        val activity = Robolectric.buildActivity(NotificationListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started = app.nextStartedActivity
        for (i in 0 until 400) {
            if (started != null) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            started = app.nextStartedActivity
        }
        assertNotNull(started)
    }
}
