package com.bratelio.sticker.moudle.main.bookmark

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.nav.UriRouter
import app.store.Prefs
import app.util2.DebugUtils
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BackendServer
import testing.ComposeTree.click
import testing.ComposeTree.hasText
import testing.ComposeTree.waitFor

@RunWith(RobolectricTestRunner::class)
class BookmarkDetailActivityTest {
    private val server = BackendServer()
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun start() {
        AppContext.init(RuntimeEnvironment.getApplication())
        server.start(0)
        DebugUtils.setDebugMode(true)
        DebugUtils.setSuperApiHost(server.baseUrl())
        Prefs.getInstance().putWithExpiry("api_authorization", 60_000L, "test-token")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aDeepLinkOpensTheBookmarkAndShareShowsItInTheShareSheet() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UriRouter.openUri(caller, Uri.parse("https://site-a.example/b/b_faves"), "test")
        val activity = Robolectric.buildActivity(BookmarkDetailActivity::class.java, waitFor { app.nextStartedActivity }!!).setup().get()
        assertNotNull(waitFor { hasText(activity, "Ana's favourites(3)").takeIf { it } })

        click(activity, activity.getString(R.string.share_with_friend))
        assertNotNull(waitFor { hasText(activity, "Ana Ribeiro 3Stickers").takeIf { it } })
    }
}
