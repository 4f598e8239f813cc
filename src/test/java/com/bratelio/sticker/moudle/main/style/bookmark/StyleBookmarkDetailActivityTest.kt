/*
 * Tests the collection (bookmark) detail screen under Robolectric against the backend that
 * BackendRule serves. Every test first calls open(), which loads collection b_faves, lets
 * ContentOpener start the screen from a throwaway caller activity, and builds the screen from the
 * intent that caller recorded. The screen therefore gets the same extras it would get in the app.
 * The tests then click views by id and check the intents started, the text shown, or the state in
 * UserFollowHelper and the backend. The @After hook clears any user a test signed in, because
 * UserManager is a shared singleton.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ads.UserFollowHelper
import app.nav.ContentOpener
import app.sticker.api.BookmarkApiHelper
import app.sticker.dialog.StickerActionDialog
import com.calrolin.user.User
import com.calrolin.user.UserManager
import com.bratelio.sticker.moudle.report.ReportPageActivity
import com.bratelio.sticker.moudle.tag.TagPagesTest
import com.bratelio.sticker.pack.StickerContentProvider
import com.bratelio.sticker.pack.StickerUriHelper
import com.telegramsticker.tgsticker.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.BackendRule
import testing.ComposeTree.waitFor
import testing.TestApp
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StyleBookmarkDetailActivityTest {
    /**
     * The collection, its name, its author and its three stickers checked below all come from this
     * rule's backend.
     */
    @get:Rule
    val backend = BackendRule()

    @After
    fun stop() = UserManager.getInstance().signOut()

    private fun open(): StyleBookmarkDetailActivity {
        // Blocks the test thread until the collection is loaded, so the intent built next carries
        // the loaded data.
        val bookmark = runBlocking { BookmarkApiHelper.loadOnlineBookmarkInfo("b_faves") }
        // The caller only gives ContentOpener a context to start from; its shadow records the
        // intent instead of launching anything.
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ContentOpener.openBookmark(caller, bookmark, "test")
        // If ContentOpener started nothing, nextStartedActivity is null and the detail activity
        // would be built without its extras.
        return Robolectric.buildActivity(StyleBookmarkDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /** Add to WhatsApp downloads the collection's stickers, builds them into a pack and asks WhatsApp to add it. */
    @Test
    fun addToWhatsAppBuildsThePackOfTheCollectionsStickers() {
        val app = RuntimeEnvironment.getApplication()
        TestApp.startFirebase(app)
        // Registering the provider under this authority lets StickerUriHelper read back the pack
        // the screen builds.
        Robolectric.setupContentProvider(StickerContentProvider::class.java, "com.telegramsticker.tgsticker.stickercontentprovider")
        // Installing a package named com.whatsapp makes the screen treat WhatsApp as present,
        // which the add button depends on.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val activity = open()
        // Waits for the three collection items to show; the pack checked at the end must hold the
        // same three.
        TagPagesTest.awaitItems(activity, 3)
        activity.findViewById<View>(R.id.add_btn).performClick()
        // Each poll moves the main looper on 200 ms and takes the next result-expecting start;
        // intents with another request code are dropped. The !! fails the test if waitFor gives
        // up.
        val sent = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); shadowOf(activity).nextStartedActivityForResult?.takeIf { it.requestCode == 200 } }!!
        // The intent that was started is only a wrapper; the WhatsApp enable-pack intent travels
        // inside it as EXTRA_INTENT.
        val enable = sent.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.action)
        assertEquals("Ana's favourites", enable.getStringExtra("sticker_pack_name"))
        // Looks up the pack id from the intent in the content provider, which proves the pack was
        // really stored with every sticker.
        assertEquals(3, StickerUriHelper.getPack(app, enable.getStringExtra("sticker_pack_id"))!!.stickers.size)
    }

    @Test
    fun subscribingToSomeoneElsesCollectionFollowsItsAuthor() {
        // Signs in a user other than the collection's author, so the screen shows a follow button
        // rather than hiding it.
        UserManager.getInstance().setUser(User().apply { id = "u_ben"; providerId = "google.com" })
        val activity = open()
        val subscribe = activity.findViewById<TextView>(R.id.tv_subscribe)
        assertEquals(activity.getString(R.string.user_follow), subscribe.text.toString())
        subscribe.performClick()
        // Lets the click's posted work run before the label is read.
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.tips_following), subscribe.text.toString())
        assertTrue(UserFollowHelper.isFollowingUserId("u_ana"))
    }

    @Test
    fun reportOpensTheReportPageAndBlockHidesTheCollectionAndClosesThePage() {
        val activity = open()
        // Opens the more menu, finds the action dialog by its "sticker_menu" tag and clicks one of
        // its buttons. It idles after each click so the dialog's fragment is committed before it
        // is looked up.
        fun menu(button: Int) {
            activity.findViewById<View>(R.id.more_btn).performClick()
            ShadowLooper.idleMainLooper()
            (activity.supportFragmentManager.findFragmentByTag("sticker_menu") as StickerActionDialog).requireView().findViewById<View>(button).performClick()
            ShadowLooper.idleMainLooper()
        }

        menu(R.id.report_btn)
        // Reporting starts ReportPageActivity for a result instead of closing the page.
        assertEquals(ReportPageActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        menu(R.id.block_btn)
        assertTrue(activity.isFinishing)
        // The page finishes at once, but the blocked collection reaches the backend's report list
        // later, so the check polls until b_faves appears.
        assertTrue(waitFor { BookmarkApiHelper.getCollectionIds(BookmarkApiHelper.CollectionAction.REPORT).takeIf { "b_faves" in it } } != null)
    }
}
