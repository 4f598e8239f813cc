/*
 * Seeds one pack made in the app and one added through PackExporter, then builds the pack page
 * twice, once for each value of the "create" extra. Each time it reads the text of the Compose
 * semantics tree to see which pack the page lists. On the created list, a tap must open the
 * details screen, which receives the pack as an AppContext key in the "trans_pack" extra. On the
 * downloaded list, the prompt must finish the page. Each `listed` call replaces the shared
 * `activity`, so every click acts on the page built last.
 */
package com.bratelio.sticker.moudle.main.mine

import android.content.Intent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.ads.PackHelper
import app.nav.PackExporter
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.pack.StickerContentProvider
import core.AppContext
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import testing.ComposeTree.click
import testing.ComposeTree.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testing.TestApp

/** "Created packs" lists the packs the user made (a tap opens one), "Downloaded packs" the others in the library, and its prompt to get more leaves the page. */
@RunWith(RobolectricTestRunner::class)
class MinePackPageActivityTest {
    /**
     * Reassigned by each listed call, so the clicks in the test always act on the page built most
     * recently.
     */
    private lateinit var activity: MinePackPageActivity

    /**
     * Polls up to 400 rounds, 50 ms apart, draining the main looper each round, until either
     * seeded pack name shows. It then returns whatever texts are present, so a missing name fails
     * the caller's assertion rather than failing here.
     */
    private fun listed(create: Boolean): List<String> {
        activity = Robolectric.buildActivity(MinePackPageActivity::class.java, Intent().putExtra("create", create)).setup().get()
        // Flattens the tree depth first, with each parent ahead of its children.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // The casts rely on the content view's first child holding, as its own first child, the
        // root view that owns the semantics tree.
        val compose = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        val root = compose.getChildAt(0) as ViewRootForTest
        // Nodes without a Text property are dropped, and a node with several text pieces yields
        // them joined by ", ".
        fun texts() = all(root.semanticsOwner.unmergedRootSemanticsNode).mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } }
        for (i in 0 until 400) { if (texts().any { it == "Home made" || it == "Got from home" }) break; Thread.sleep(50); ShadowLooper.idleMainLooper() }
        return texts()
    }

    @Test
    fun aPackTheUserMadeIsListedUnderCreatedAndADownloadedOneUnderDownloaded() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        TestApp.startFirebase(app)
        // Registers the content provider under this authority before any pack is written.
        Robolectric.setupContentProvider(StickerContentProvider::class.java, "com.telegramsticker.tgsticker.stickercontentprovider")
        PackHelper.createPack("Home made", "Tester", false)
        // Tagged "HomePop" as its source, this pack is expected only on the downloaded list.
        PackExporter.addPack(app, StickerPack("Got from home", "tray.png", listOf(Sticker("s_1.webp"))), "HomePop")
        val created = listed(true)
        assertTrue(created.toString(), "Home made" in created && "Got from home" !in created)
        click(activity, "Home made")
        // waitFor retries until the application's shadow reports a started activity.
        val detail = waitFor { shadowOf(app).nextStartedActivity }!!
        assertEquals(StylePackDetailsActivity::class.java.name, detail.component?.className)
        // The extra holds a key rather than the pack, and AppContext.get turns it back into the
        // StickerPack.
        assertEquals("Home made", (AppContext.get(detail.getStringExtra("trans_pack")) as StickerPack).name)
        val downloaded = listed(false)
        assertTrue(downloaded.toString(), "Got from home" in downloaded && "Home made" !in downloaded)
        // The prompt is checked by the page finishing, not by a started screen.
        click(activity, "Touch to download Packs")
        assertTrue(activity.isFinishing)
    }
}
