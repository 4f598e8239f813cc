/*
 * Tests the Compose-built "my stickers" screen without a Compose test rule. nodes() walks the
 * window's view tree to each Compose root and flattens its unmerged semantics tree. clickables()
 * keeps the nodes that have an OnClick action, and click() runs that action directly and then
 * idles. setUp pauses the Choreographer, so frames run only when idle() moves the looper on.
 * idleUntil() keeps idling until a condition holds. A created sticker is seeded by writing a file
 * into filesDir and adding its name to Prefs under the key the page lists created stickers from.
 */
package com.bratelio.sticker.moudle.main.style.mine.page

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.store.Prefs
import app.sticker.mine.MineDownloadCreatedStickerFragment
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity
import com.bratelio.sticker.pack.StickerContentProvider
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import java.io.File
import testing.TestApp

/** "My stickers": a sticker the user made is listed under Created, and a tap opens its preview. */
@RunWith(RobolectricTestRunner::class)
class StyleMineStickerPageActivityTest {
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        TestApp.startFirebase(app)
        Robolectric.setupContentProvider(StickerContentProvider::class.java, "com.telegramsticker.tgsticker.stickercontentprovider")
        // Paused, the Choreographer runs frames only as looper time advances, so idleMainLooper
        // can return.
        ShadowChoreographer.setPaused(true)
    }

    // Frames run only as the clock is moved on, so the sheet's endless animation cannot keep the looper busy.
    private fun idle() = repeat(40) { Thread.sleep(10); ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS) }

    // What the page reads off the main thread arrives on the wall clock: idles on until done, for 20 s at least.
    private fun idleUntil(done: () -> Boolean) { for (i in 0 until 50) { if (done()) return; idle() } }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        // Depth first, with each parent placed before its children; this order is what click()
        // relies on to find the innermost match.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // Only Compose host views implement ViewRootForTest. The unmerged tree keeps child texts
        // on separate nodes, which click() gathers back per subtree.
        return views(activity.window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * Used both to click and, by counting, to notice when new cells appear.
     */
    private fun clickables(activity: Activity) = nodes(activity).filter { it.config.contains(SemanticsActions.OnClick) }

    /** Clicks the innermost clickable node holding the text; with no text, the first clickable node holding none (a sticker). */
    private fun click(activity: Activity, text: String?) {
        // Collects the text of a node and all its descendants.
        fun texts(n: SemanticsNode): List<String> = (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + n.children.flatMap { texts(it) }
        val clickable = clickables(activity)
        // Because parents come before children, last() picks the deepest clickable holding the
        // text. first() and last() throw if nothing matches, which fails the test.
        val node = if (text == null) clickable.first { texts(it).isEmpty() } else clickable.last { text in texts(it) }
        // Runs the click lambda directly, with no touch events; the !! fails the test if the
        // action has no lambda.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun createdSticker(): String {
        val app = RuntimeEnvironment.getApplication()
        // Writes 64 bytes with values 0 to 63; the test only checks the path it is handed, never
        // the image.
        File(app.filesDir, "made_1.webp").writeBytes(ByteArray(64) { it.toByte() })
        Prefs.getInstance().addString("CreateStickerKey", "made_1")
        return "made_1"
    }

    @Test
    fun aCreatedStickerOpensItsPreview() {
        val name = createdSticker()
        val activity = Robolectric.buildActivity(StyleMineStickerPageActivity::class.java).setup().get()
        idle()
        // The count before the Created tab is chosen; the created sticker's cell must add at least
        // one clickable.
        val shown = clickables(activity).size
        click(activity, activity.getString(R.string.style_mine_sticker_page_created))
        idleUntil { clickables(activity).size > shown } // the created sticker's cell
        click(activity, null)
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(StickerPreviewActivity::class.java.name, preview.component?.className)
        // The preview gets the sticker's file path, which must end with the seeded name plus
        // ".webp".
        assertTrue(preview.getStringExtra("sticker")!!.endsWith("$name.webp"))
    }

    @Test
    fun backOnDownloadedOneDownloadListIsHosted() {
        val activity = Robolectric.buildActivity(StyleMineStickerPageActivity::class.java).setup().get()
        idle()
        click(activity, activity.getString(R.string.style_mine_sticker_page_unactivated))
        click(activity, activity.getString(R.string.style_mine_sticker_page_downloaded))
        // Going to Unactivated and back to Downloaded must reuse the download list, leaving
        // exactly one such fragment hosted.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is MineDownloadCreatedStickerFragment })
    }
}
