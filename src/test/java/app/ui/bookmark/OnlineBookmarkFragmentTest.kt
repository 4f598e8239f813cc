/*
 * Hosts OnlineBookmarkFragment in a plain AppCompatActivity and waits for the first bookmark row.
 * It checks that row's name and that it is the only row of its view type. It then taps the row and
 * checks that StyleBookmarkDetailActivity is started with the bookmark's data.
 */
package app.ui.bookmark

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.main.style.bookmark.StyleBookmarkDetailActivity
import com.telegramsticker.tgsticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.BackendRule
import testing.ComposeTree.waitFor

@RunWith(RobolectricTestRunner::class)
class OnlineBookmarkFragmentTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun onlyBookmarksOfFiveOrMoreStickersAreListedAndATapOpensOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, OnlineBookmarkFragment()).commitNow()

        val list = activity.findViewById<RecyclerView>(R.id.sticker_collections_list)
        // The safe cast yields null while row 0 is missing or of another type, so waitFor keeps
        // waiting until a BookmarkViewHolder is bound.
        val row = waitFor { list.findViewHolderForAdapterPosition(0) as? BookmarkViewHolder }!!.itemView
        assertEquals("Chi's party pick", row.findViewById<TextView>(R.id.bookmark_name).text.toString())
        // Counts adapter positions that share row 0's view type. A result of 1 means a single
        // bookmark row is listed out of what the server serves.
        assertEquals(1, (0 until list.adapter!!.itemCount).count { list.adapter!!.getItemViewType(it) == list.adapter!!.getItemViewType(0) })

        row.performClick()
        // Robolectric records the started intent instead of launching it, so its target and extras
        // can be read.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(StyleBookmarkDetailActivity::class.java.name, next.component!!.className)
        // The tapped bookmark travels as text in the bookmark_info extra, which must contain its
        // quoted id.
        assertTrue(next.getStringExtra("bookmark_info")!!.contains("\"b_party\""))
    }
}
