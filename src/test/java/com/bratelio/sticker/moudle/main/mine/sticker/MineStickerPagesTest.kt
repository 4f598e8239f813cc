/*
 * Checks the liked, commented and favorites-folder sticker pages, which are built in Compose. Each
 * test records one sticker through StickerHelper, opens the page, and finds what it needs through
 * the ComposeTree helpers. On the liked and commented pages, tapping the first image cell must
 * start a screen whose "sticker" extra is that sticker's id. The favorites test instead follows a
 * folder row to the folder's own page.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.app.Activity
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsInfo
import app.sticker.StickerHelper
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
import testing.ComposeTree.click
import testing.ComposeTree.hasText
import testing.ComposeTree.imageClickables
import testing.ComposeTree.waitFor

@RunWith(RobolectricTestRunner::class)
class MineStickerPagesTest {
    @get:Rule
    val backend = BackendRule()
    /**
     * The application's shadow is where started activities are read back.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Waits for any clickable image, taps the first one, then compares the next started intent's
     * "sticker" extra with the given id.
     */
    private fun tapFirstStickerOpens(activity: Activity, id: String) {
        click(waitFor { imageClickables(activity).firstOrNull() }!!)
        assertEquals(id, waitFor { app.nextStartedActivity }!!.getStringExtra("sticker"))
    }

    @Test
    fun aLikedStickerIsListedAndATapOpensIt() {
        StickerHelper.setLikeState("s_cats_2", true, 0)
        tapFirstStickerOpens(Robolectric.buildActivity(MineLikedStickersActivity::class.java).setup().get(), "s_cats_2")
    }

    @Test
    fun aCommentedStickerIsListedAndATapOpensIt() {
        StickerHelper.addComment("s_dogs_1")
        tapFirstStickerOpens(Robolectric.buildActivity(MineCommentStickersActivity::class.java).setup().get(), "s_dogs_1")
    }

    @Test
    fun aFavoritesFolderIsListedAndOpensOnItsStickers() {
        // A slash in the folder's name must not break the route to its page.
        StickerHelper.addStickerToBook("s_love_1", "Hearts/Love", "")
        val activity = Robolectric.buildActivity(MineFavoritesActivity::class.java).setup().get()
        // The folder name is a classic TextView, found through the decor view once waitFor sees
        // it.
        val name = waitFor { activity.window.decorView.findViewById<TextView>(R.id.tv_name) }!!
        assertEquals("Hearts/Love", name.text.toString())
        // A tap on the folder's name reaches the row's click listener.
        generateSequence<android.view.View>(name) { it.parent as? android.view.View }.first { it.hasOnClickListeners() }.performClick()
        // The "Share" text marks that the folder's page is open.
        assertNotNull(waitFor { hasText(activity, "Share").takeIf { it } })
        // The sticker loads into its cell: the placeholder over the cell goes, leaving the picture alone.
        assertNotNull(waitFor { (imageClickables(activity).first().layoutInfo as SemanticsInfo).childrenInfo.singleOrNull() })
    }
}
