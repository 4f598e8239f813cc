/*
 * Opens the add-more page against BackendRule's server and waits for a Compose node whose text
 * ends in " stickers". It clicks that node and expects StickerDetailActivity to be started.
 * waitFor gives null when it gives up, so the !! turns a missing node or intent into a failure.
 */
package com.bratelio.sticker.moudle.main.style.sticker.show.detail.more

import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.BackendRule
import testing.ComposeTree.click
import testing.ComposeTree.nodes
import testing.ComposeTree.text
import testing.ComposeTree.waitFor

/** The add-more page lists the top stickers the stand-in serves; a tap opens one. */
@RunWith(RobolectricTestRunner::class)
class AddMoreStickerActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun theServedStickersAreListedAndATapOpensOne() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(AddMoreStickerActivity::class.java).setup().get()
        click(waitFor { nodes(page).firstOrNull { text(it)?.endsWith(" stickers") == true } }!!)
        // Read from the application's shadow, so the click must start the detail page through an
        // application-level context.
        val opened = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(StickerDetailActivity::class.java.name, opened!!.component!!.className)
    }
}
