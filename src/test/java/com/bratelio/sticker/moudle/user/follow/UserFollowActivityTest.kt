package com.bratelio.sticker.moudle.user.follow

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.nav.ContentOpener
import app.store.Prefs
import app.util2.DebugUtils
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.After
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
class UserFollowActivityTest {
    private val server = BackendServer()

    @After
    fun stop() = server.stop()

    @Test
    fun theFollowersListShowsWhoFollowsTheUser() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        server.start(0)
        DebugUtils.setDebugMode(true)
        DebugUtils.setSuperApiHost(server.baseUrl())
        Prefs.getInstance().putWithExpiry("api_authorization", 60_000L, "test-token")
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ContentOpener.openFollowers(caller, "u_ana", "test")
        val intent = shadowOf(caller).nextStartedActivity

        val activity = Robolectric.buildActivity(UserFollowActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.content_rv)
        for (i in 0 until 100) {
            if (list.adapter!!.itemCount >= 2) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(2, list.adapter!!.itemCount)
    }
}
