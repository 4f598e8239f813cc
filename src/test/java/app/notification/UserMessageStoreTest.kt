/*
 * Checks UserMessageStore end to end: saving a message whose id is already stored replaces its
 * text in place, clearAll leaves getAll() empty, and the enabled flag reads back what setEnabled
 * wrote.
 */
package app.notification

import app.grid.NotificationBean
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserMessageStoreTest {
    /**
     * Builds a NotificationBean with only id and text set; id is what the store dedupes on.
     */
    private fun message(id: String, text: String) = NotificationBean().apply { this.id = id; this.text = text }

    @Test
    fun aMessageIsIndexedOnceAndItsLatestTextKept() {
        AppContext.init(RuntimeEnvironment.getApplication())
        assertTrue(UserMessageStore.isEnabled())
        UserMessageStore.save(message("s1", "5 person liked your Sticker"))
        UserMessageStore.save(message("p2", "2 person shared your Pack"))
        UserMessageStore.save(message("s1", "6 person liked your Sticker"))

        // "s1" was saved again after "p2" yet is still listed first, so the entry keeps its first
        // position and only takes the newest text.
        assertEquals(listOf("6 person liked your Sticker", "2 person shared your Pack"), UserMessageStore.getAll().map { it.text })
        UserMessageStore.clearAll()
        assertTrue(UserMessageStore.getAll().isEmpty())
        UserMessageStore.setEnabled(false)
        assertFalse(UserMessageStore.isEnabled())
    }
}
