/*
 * Tests the "my packs" screen end to end. It signs a user in, records a download of p_cats through
 * OnlinePackApi, and polls the backend's downloaded-packs endpoint until p_cats is listed. Only
 * then does it build the screen, so the screen's first load can find the download. A tap on the
 * pack title must start StylePackDetailsActivity for that pack.
 */
package com.bratelio.sticker.moudle.main.style.mine.page

import app.sticker.api.OnlinePackApi
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.calrolin.user.UserManager
import core.AppContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.BackendRule
import testing.TestApp
import testing.ComposeTree.click
import testing.ComposeTree.hasText
import testing.ComposeTree.waitFor

/** "My packs" (the /m/category?tab=pack page): a pack the signed-in user downloaded is listed under Downloaded and a tap opens it. */
@RunWith(RobolectricTestRunner::class)
class StyleMinePackPageActivityTest {
    @get:Rule
    val backend = BackendRule()

    @After
    fun signOut() = UserManager.getInstance().signOut()

    @Test
    fun aPackTheUserDownloadedIsListedAndATapOpensIt() {
        TestApp.startFirebase(RuntimeEnvironment.getApplication())
        UserManager.getInstance().setUser(UserManager.getInstance().buildUser("u_ana", "Ana Ribeiro", "google", null))
        OnlinePackApi.operatePack("p_cats", OnlinePackApi.PackOperation.DOWNLOAD)
        val downloads = Request.Builder().url(backend.server.baseUrl() + "/v1/r/u/users/u_ana/downloaded/packs")
            .header("Authorization", "Bearer test-token").build()
        // Each poll makes a fresh request with the test token; the !! fails the test if the body
        // never mentions p_cats.
        waitFor { OkHttpClient().newCall(downloads).execute().body!!.string().takeIf { it.contains("p_cats") } }!!

        val activity = Robolectric.buildActivity(StyleMinePackPageActivity::class.java).setup().get()
        waitFor { hasText(activity, "Happy Cats").takeIf { it } }!!
        click(activity, "Happy Cats")
        // The start is recorded on the application's shadow, not the activity's, so the click must
        // start it through an application-level context.
        val detail = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }!!
        assertEquals(StylePackDetailsActivity::class.java.name, detail.component?.className)
        // The intent carries no pack, only a key in "trans_pack"; AppContext.get returns the
        // OnlineStickerPack stored under that key.
        assertEquals("p_cats", (AppContext.get(detail.getStringExtra("trans_pack")) as OnlineStickerPack).identifier)
    }
}
