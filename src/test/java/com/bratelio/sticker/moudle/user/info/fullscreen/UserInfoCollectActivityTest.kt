/*
 * Signs in as u_ben, opens the info collection page, and answers its two questions by clicking
 * Compose text. It then checks that the page closes and that the answers reach UserManager.
 */
package com.bratelio.sticker.moudle.user.info.fullscreen

import com.calrolin.user.User
import com.calrolin.user.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.BackendRule
import testing.ComposeTree
import testing.ComposeTree.waitFor

@RunWith(RobolectricTestRunner::class)
class UserInfoCollectActivityTest {
    @get:Rule
    val backend = BackendRule()

    @After
    fun stop() = UserManager.getInstance().signOut()

    /** The gender answer brings the age question; answering it keeps both and closes the page. */
    @Test
    fun genderThenAgeAreKeptAndThePageCloses() {
        UserManager.getInstance().setUser(User().apply { id = "u_ben"; providerId = "google.com" })
        val activity = Robolectric.buildActivity(UserInfoCollectActivity::class.java).setup().get()
        // takeIf turns false into null so waitFor keeps polling until the option is shown.
        assertNotNull(waitFor { ComposeTree.hasText(activity, "Female").takeIf { it } })
        ComposeTree.click(activity, "Female")
        assertNotNull(waitFor { ComposeTree.hasText(activity, "18-30").takeIf { it } })
        ComposeTree.click(activity, "18-30")
        assertTrue(activity.isFinishing)
        // Waits until submitInfo holds both a sex and an age; the choices Female and 18-30 are
        // expected to be stored as 1 each.
        val info = waitFor { UserManager.getInstance().submitInfo?.takeIf { it.sex != null && it.age != null } }
        assertEquals(1, info!!.sex)
        assertEquals(1, info.age)
    }
}
