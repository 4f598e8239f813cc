/*
 * Opens the sticker detail page from its deep link and checks the collect toggle in the title bar.
 * The router's started intent is built into a real activity, and the recursive icon search finds
 * the toggle by its drawable resource. ComposeTree then waits for the bookmark panel and clicks a
 * collection and the done button, after which the toggle must turn from unactivated to activated.
 */
package com.bratelio.sticker.moudle.stickers.detail

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.nav.UriRouter
import com.telegramsticker.tgsticker.R
import org.junit.Assert.assertFalse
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
import testing.ComposeTree

/** The sticker page from its deep link: the collect icon opens the bookmark panel, and adding the sticker lights it. */
@RunWith(RobolectricTestRunner::class)
class StickerCollectTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Depth-first search that returns the first ImageView whose drawable Robolectric records as
     * made from the given resource; otherwise it searches each child of a group in order, and any
     * other leaf gives null.
     */
    private fun icon(v: View, drawable: Int): View? = if (v is ImageView && v.drawable != null
        && shadowOf(v.drawable).createdFromResId == drawable) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { icon(g.getChildAt(it), drawable) } }

    @Test
    fun theCollectIconOpensTheBookmarkPanelAndLightsOnceTheStickerIsAdded() {
        val app = RuntimeEnvironment.getApplication()
        UriRouter.openUri(app, Uri.parse("meme://sticker.style/s/s_cats_1"), "test")
        val link = ComposeTree.waitFor { shadowOf(app).nextStartedActivity }!!
        val page = Robolectric.buildActivity(StickerDetailActivity::class.java, link).setup().get()
        val collect = ComposeTree.waitFor { icon(page.findViewById(R.id.title_bar), R.drawable.icon_detail_collect) }!!
        assertFalse(collect.isActivated)

        collect.performClick()
        assertNotNull(ComposeTree.waitFor { ComposeTree.layOut(page); ComposeTree.nodes(page).firstOrNull { ComposeTree.text(it) == "default" } })
        ComposeTree.click(page, "default")
        ComposeTree.click(page, page.getString(R.string.done))
        // takeIf turns false into null so waitFor keeps polling; if it gives up, the null becomes
        // false through ?: and the assertion fails.
        assertTrue(ComposeTree.waitFor { collect.isActivated.takeIf { it } } ?: false)
    }
}
