/*
 * Tests the bookmark detail page, whose content is drawn with Compose, so the tests find and tap
 * semantics nodes through the ComposeTree helpers rather than views. open() starts the page
 * through BookmarkDetailActivity.start from a throwaway caller, builds it from the recorded intent
 * and waits for the title with a count of three. cells() lays the page out again and takes the
 * first three on-screen image clickables, leaving out the hidden preview sheet below the window.
 * The flows go on to the share sheet, the backend's default bookmark, the pack page and the pack
 * box page, and a user signed in by one test is signed out after each.
 */
package com.bratelio.sticker.moudle.main.bookmark

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity
import com.bratelio.sticker.pojo.StickerPack
import androidx.appcompat.app.AppCompatActivity
import app.ads.PackBoxHelper
import app.nav.UriRouter
import com.bratelio.sticker.pack.StickerContentProvider
import com.bratelio.sticker.moudle.box.PackBoxActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.sticker.api.BookmarkApiHelper
import app.store.Prefs
import com.telegramsticker.tgsticker.R
import core.AppContext
import com.calrolin.user.User
import com.calrolin.user.UserManager
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import testing.BackendRule
import testing.ComposeTree.click
import testing.ComposeTree.hasText
import testing.ComposeTree.imageClickables
import testing.ComposeTree.layOut
import testing.ComposeTree.nodes
import testing.ComposeTree.text
import testing.ComposeTree.waitFor
import testing.TestApp

@RunWith(RobolectricTestRunner::class)
class BookmarkDetailActivityTest {
    @get:Rule
    val backend = BackendRule()
    /**
     * A getter, so each use returns the shadow of the current application instead of one captured
     * when the test instance was made.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Signing out after every test keeps the user set in the star test from reaching the others.
     */
    @After
    fun stop() = UserManager.getInstance().signOut()

    private fun open(id: String): AppCompatActivity {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        BookmarkDetailActivity.start(caller, id, "test")
        // Robolectric only records the start, so the page is built from the caller's next started
        // intent.
        val activity = Robolectric.buildActivity(BookmarkDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // takeIf turns false into null, so waitFor keeps polling until the title with its count
        // appears.
        assertNotNull(waitFor { hasText(activity, "Ana's favourites(3)").takeIf { it } })
        return activity
    }

    /** The grid's cells, once the page is laid out again (a lazy grid composes its cells while it is measured). */
    private fun cells(activity: AppCompatActivity): List<SemanticsNode> {
        layOut(activity)
        // Three are taken, matching the count of three in the page title.
        return imageClickables(activity).filter { onScreen(activity, it) }.take(3)
    }

    /** A hidden sheet (the preview sheet has its own "Add to WhatsApp") sits below the window. */
    private fun onScreen(activity: AppCompatActivity, n: SemanticsNode) = n.positionInRoot.y < activity.window.decorView.height

    @Test
    fun aDeepLinkOpensTheBookmarkAndShareShowsItInTheShareSheet() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // UriRouter maps the https bookmark link to the bookmark page; the started intent is
        // awaited and then built into the activity.
        UriRouter.openUri(caller, Uri.parse("https://site-a.example/b/b_faves"), "test")
        val activity = Robolectric.buildActivity(BookmarkDetailActivity::class.java, waitFor { app.nextStartedActivity }!!).setup().get()
        assertNotNull(waitFor { hasText(activity, "Ana's favourites(3)").takeIf { it } })

        click(activity, activity.getString(R.string.share_with_friend))
        // The share sheet shows the owner's name and the sticker count together as one text.
        assertNotNull(waitFor { hasText(activity, "Ana Ribeiro 3Stickers").takeIf { it } })
    }

    @Test
    fun theStarOfAStickersPreviewPutsItInTheDefaultBookmarkCreatedOnTheBackend() {
        // The user's id becomes part of the Prefs key that holds the default bookmark's id, read
        // below.
        UserManager.getInstance().setUser(User().apply { id = "u_ben"; providerId = "google.com" })
        val activity = open("b_faves")
        // Tapping the first cell opens its preview, and the last image clickable on the page is
        // taken as that preview's star.
        click(cells(activity).first())
        click(imageClickables(activity).last())
        click(waitFor { nodes(activity).firstOrNull { text(it) == "default" } }!!)
        click(activity, "Done")
        // The key stays empty until the default bookmark exists, so waitFor polls until it holds
        // an id.
        val id = waitFor { Prefs.getInstance().getString("bookmark_default_u_ben_id").takeIf { it.isNotEmpty() } }!!
        // runBlocking calls the suspending loader from the test thread; polling ends once the
        // bookmark's previews include s_love_1, the starred sticker.
        assertNotNull(waitFor { runBlocking { BookmarkApiHelper.loadOnlineBookmarkInfo(id) }?.previews?.takeIf { p -> p.any { it.id == "s_love_1" } } })
    }

    @Test
    fun threeSelectedStickersAreBuiltIntoAPackThatThePackPageOpens() {
        TestApp.startFirebase(RuntimeEnvironment.getApplication())
        val activity = open("b_faves")
        click(activity, "Select")
        // In select mode each cell shows a check mark; the page's button (the hidden preview sheet has
        // another) turns enabled at three checked.
        waitFor { cells(activity).let { imageClickables(activity, nested = true).filter { onScreen(activity, it) }.takeIf { it.size == 3 } } }!!.forEach { click(it) }
        // Matches the button by its text, its place on screen and a parent without Disabled, so
        // the click waits until three checks have enabled it.
        click(waitFor { cells(activity).let { nodes(activity).firstOrNull { n -> onScreen(activity, n) && text(n) == activity.getString(R.string.add_to_whatsapp) && SemanticsProperties.Disabled !in n.parent!!.config } } }!!)
        val started = waitFor { app.nextStartedActivity }!!
        assertEquals(StylePackDetailsActivity::class.java.name, started.component!!.className)
        // The pack travels as a key into AppContext's object store rather than as a parcel, and is
        // loaded back by that key.
        val pack = AppContext.loadObject(started.getStringExtra("trans_pack")) as StickerPack
        assertEquals("Ana's favourites", pack.name)
        // Three stickers, one for each checked cell.
        assertEquals(3, pack.stickers.size)
    }

    @Test
    fun addToWhatsAppInAStickersPreviewPutsItInTheBoxThatThePackBoxListsAndOffersTheBoxPack() {
        TestApp.startFirebase(RuntimeEnvironment.getApplication())
        Robolectric.setupContentProvider(StickerContentProvider::class.java, "com.telegramsticker.tgsticker.stickercontentprovider")
        // The provider is set up under its authority and a com.whatsapp package is installed
        // before the add flow runs.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val activity = open("b_faves")
        click(cells(activity).first())
        click(waitFor { layOut(activity); nodes(activity).firstOrNull { onScreen(activity, it) && text(it) == activity.getString(R.string.add_to_whatsapp) } }!!)
        // The result launch wraps the enable intent in EXTRA_INTENT; its sticker_pack_id names the
        // box pack.
        val enable = waitFor { shadowOf(activity).nextStartedActivityForResult }!!.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The sticker's file is already recorded as boxed once the add has launched.
        assertTrue(PackBoxHelper.isStickerBoxed("s_love_1.webp"))

        val box = Robolectric.buildActivity(PackBoxActivity::class.java).setup().get()
        // The box page tags each pack's grid with that pack's id, so findViewWithTag finds the
        // grid of the box that got the sticker.
        val grid = waitFor { box.findViewById<ViewPager>(R.id.box_container).findViewWithTag<RecyclerView>(enable.getStringExtra("sticker_pack_id")) }!!
        // The sticker and two placeholders: a box holds at least three, the fewest WhatsApp takes.
        assertEquals(3, grid.adapter!!.itemCount)
    }
}
