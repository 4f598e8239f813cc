/*
 * Tests the user profile page opened by user id. It covers the profile and its tabs, following and
 * unfollowing, a reported user, blocking from the menu, and the packs and collections tabs. open
 * builds a plain caller activity, lets ContentOpener start the profile, and builds
 * UserDetailActivity from the started intent. Follow state is checked against the backend's
 * followers endpoint over HTTP, not only through the UI. The user set through UserManager is
 * signed out after every test.
 */
package com.bratelio.sticker.moudle.user

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.adapter.BaseAdapter
import app.feed.OnlineBookmarkAdapter
import app.feed.UserCollectionsFragment
import app.sticker.feed.OnlineStickerPackItem
import com.bratelio.sticker.moudle.main.StyleActivity
import androidx.appcompat.app.AppCompatActivity
import app.ads.UserFollowHelper
import app.nav.ContentOpener
import com.calrolin.user.User
import com.calrolin.user.UserManager
import com.google.android.material.tabs.TabLayout
import com.telegramsticker.tgsticker.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testing.TestApp
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class UserDetailActivityTest {
    @get:Rule
    val backend = BackendRule()

    @After
    fun stop() = UserManager.getInstance().signOut()

    private fun open(userId: String): AppCompatActivity {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ContentOpener.openUserById(caller, userId, "test")
        return Robolectric.buildActivity(UserDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /**
     * Idles the main looper before each check and returns as soon as the condition holds. After
     * 400 tries, about 20 seconds, it returns quietly and leaves the following assertion to fail.
     */
    private fun waitFor(cond: () -> Boolean) {
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            if (cond()) return
            Thread.sleep(50)
        }
    }

    /**
     * Reads the raw followers response for a user, with a bearer token header; callers only test
     * whether the body contains a user id.
     */
    private fun followersOf(id: String): String {
        val c = URL(backend.server.baseUrl() + "/v1/r/u/users/$id/followers").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer test-token")
        return c.inputStream.bufferedReader().readText()
    }

    @Test
    fun aProfileLoadsWithItsThreeTabsAndFollowAndUnfollowReachTheBackend() {
        // Signs in as u_ana so the follow button acts on her behalf.
        UserManager.getInstance().setUser(User().apply { id = "u_ana"; providerId = "google.com" })
        val activity = open("u_chi")
        val name = activity.findViewById<TextView>(R.id.user_name)
        waitFor { name.text.toString() == "Chi Tran" }
        assertEquals("Chi Tran", name.text.toString())
        assertEquals(3, activity.findViewById<TabLayout>(R.id.view_pager_tab).tabCount)

        activity.findViewById<TextView>(R.id.follow_text).performClick()
        // The first click must add u_ana to Chi's followers and switch the label to the following
        // text; the second click must remove her again.
        waitFor { followersOf("u_chi").contains("u_ana") }
        assertTrue(followersOf("u_chi").contains("u_ana"))
        assertEquals(activity.getString(R.string.user_following), activity.findViewById<TextView>(R.id.follow_text).text.toString())

        activity.findViewById<TextView>(R.id.follow_text).performClick()
        waitFor { !followersOf("u_chi").contains("u_ana") }
        assertFalse(followersOf("u_chi").contains("u_ana"))
    }

    @Test
    fun aReportedUsersProfileOpensBlockedWithEmptyTabs() {
        // Reporting u_chi before opening the profile makes it open with two tabs instead of three
        // and with the sheet tagged blocked.
        UserFollowHelper.reportUser("u_chi")
        val activity = open("u_chi")
        assertEquals(2, activity.findViewById<TabLayout>(R.id.view_pager_tab).tabCount)
        ShadowLooper.idleMainLooper()
        // The sheet's first child is expected to be the blocked tip text.
        val sheet = (activity.supportFragmentManager.findFragmentByTag("blocked") as DialogFragment).requireView() as ViewGroup
        assertEquals(activity.getString(R.string.user_blocked_tip), (sheet.getChildAt(0) as TextView).text.toString())
    }

    /** Blocking Chi from her page's menu closes the page, and the home tab's pack list no longer shows her packs. */
    @Test
    fun blockingAUserFromTheProfileMenuHidesTheirPacksOnHome() {
        val page = open("u_chi")
        // The title bar's third child is a group whose first child is the menu button clicked
        // here.
        val bar = page.findViewById<ViewGroup>(R.id.title_bar)
        (bar.getChildAt(2) as ViewGroup).getChildAt(0).performClick()
        // Idling lets the report dialog appear; its block button opens the block dialog, whose own
        // block button must finish the page.
        ShadowLooper.idleMainLooper()
        (page.supportFragmentManager.findFragmentByTag("report") as DialogFragment).requireView().findViewById<View>(R.id.block_btn).performClick()
        ShadowLooper.idleMainLooper()
        (page.supportFragmentManager.findFragmentByTag("block") as DialogFragment).requireView().findViewById<View>(R.id.block_btn).performClick()
        assertTrue(page.isFinishing)

        // Firebase is started before the home screen is built.
        TestApp.startFirebase(RuntimeEnvironment.getApplication())
        val home = Robolectric.buildActivity(StyleActivity::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.sticker_pack_list)
        // Author ids of the online pack items in the home list; a pack without author info gives
        // null.
        fun authors() = (list.adapter as BaseAdapter).items.filterIsInstance<OnlineStickerPackItem>().map { it.value.authorInfo?.id }
        // Waits for at least three packs so the absence of u_chi is checked on a loaded list.
        waitFor { authors().size >= 3 }
        assertTrue(authors().containsAll(listOf("u_ana", "u_ben")))
        assertFalse(authors().contains("u_chi"))
    }

    /** Ana's tabs list the packs and the collections she made, and no one else's. */
    @Test
    fun theTabsListTheUsersOwnPacksAndCollections() {
        val activity = open("u_ana")
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        // Index 1 is taken as the packs tab and index 2 as the collections tab. A list not yet
        // created makes the lookup give an empty result, so waitFor keeps polling.
        pager.currentItem = 1
        fun packs() = activity.findViewById<RecyclerView>(R.id.sticker_pack_list)
            ?.let { (it.adapter as BaseAdapter).items.filterIsInstance<OnlineStickerPackItem>().map { p -> p.value.name } }.orEmpty()
        waitFor { packs().size >= 2 }
        assertEquals(setOf("Happy Cats", "Good Morning"), packs().toSet())

        pager.currentItem = 2
        fun names() = activity.findViewById<RecyclerView>(R.id.collections_list_recycler)
            ?.let { (it.adapter as OnlineBookmarkAdapter).snapshot().items.map { b -> b.name } }.orEmpty()
        waitFor { names().isNotEmpty() }
        assertEquals(listOf("Ana's favourites"), names())
    }

    /** Turning the phone re-creates the collections tab, which still lists Ana's collections. */
    @Test
    fun aRecreatedCollectionsTabStillListsTheUsersCollections() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The collections fragment for u_ana is added to a plain activity, then recreate()
        // rebuilds the activity, and the list must load again in the restored fragment.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, UserCollectionsFragment("u_ana")).commitNow()
        val activity = controller.recreate().get()
        fun names() = activity.findViewById<RecyclerView>(R.id.collections_list_recycler)
            ?.let { (it.adapter as OnlineBookmarkAdapter).snapshot().items.map { b -> b.name } }.orEmpty()
        waitFor { names().isNotEmpty() }
        assertEquals(listOf("Ana's favourites"), names())
    }
}
