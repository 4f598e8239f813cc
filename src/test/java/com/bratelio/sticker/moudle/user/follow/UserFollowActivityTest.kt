/*
 * Opens the followers and following lists as ContentOpener starts them and checks the rows they
 * show. open takes the opener call as a lambda, runs it against a plain caller activity, and
 * builds UserFollowActivity from the started intent.
 */
package com.bratelio.sticker.moudle.user.follow

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.nav.ContentOpener
import com.google.firebase.provider.FirebaseInitProvider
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
import testing.BackendRule
import testing.ComposeTree.waitFor
import testing.TestApp

@RunWith(RobolectricTestRunner::class)
class UserFollowActivityTest {
    @get:Rule
    val backend = BackendRule()

    private fun open(list: (Context) -> Unit): UserFollowActivity {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        list(caller)
        return Robolectric.buildActivity(UserFollowActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun theFollowersListShowsWhoFollowsTheUser() {
        val activity = open { ContentOpener.openFollowers(it, "u_ana", "test") }
        val list = activity.findViewById<RecyclerView>(R.id.content_rv)
        // takeIf gives waitFor null until at least two rows exist; the next assertion then
        // requires exactly two.
        assertNotNull(waitFor { list.adapter!!.itemCount.takeIf { it >= 2 } })
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun anEmptyFollowingListSuggestsTheArtists() {
        // Firebase's init provider is set up first, then remote config sets pgc_following_suggest
        // to 1. The test then expects u_ana's following list to fall back to two suggested users
        // in a visible container.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.telegramsticker.tgsticker.firebaseinitprovider")
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), mapOf<String, Any>("pgc_following_suggest" to 1L))
        val activity = open { ContentOpener.openFollowing(it, "u_ana", "test") }
        val suggestions = activity.findViewById<RecyclerView>(R.id.fallback_rv)
        assertNotNull(waitFor { suggestions.adapter!!.itemCount.takeIf { it == 2 } })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fallback_container).visibility)
    }
}
