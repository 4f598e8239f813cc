/*
 * A Robolectric test of NotiActivity. It launches the screen from a plain caller activity and
 * replays the intent that launch records. It then waits until the trending list fills from the
 * backend, checks the text of the first row, and taps that row. The test expects the tap to open
 * StylePackDetailsActivity.
 */
package com.bratelio.sticker.moudle.notification

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity
import com.telegramsticker.tgsticker.R
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class NotiActivityTest {
    @get:Rule
    val backend = BackendRule()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun trendingPacksAreListedMostLikedFirstAndOpenTheirPack() {
        // Firebase is started before the screen is opened.
        TestApp.startFirebase(app)
        // The home's pack list opens it from its own activity.
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        NotiActivity.launch(caller)
        // The intent that launch() recorded on the caller is the one used to build the screen, so
        // any extras it sets are kept.
        val activity = Robolectric.buildActivity(NotiActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The packs arrive asynchronously; this polls for up to about 20 seconds until at least
        // one row exists.
        for (i in 0 until 400) {
            if (list.adapter!!.itemCount > 0) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        // The static packs: the screen asks for anim=0.
        assertEquals(5, list.adapter!!.itemCount)
        // A measure and layout at 1080x1920 attach the child views, so getChildAt(0) returns the
        // first row.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val first = list.getChildAt(0)
        // The row reads as publisher name, then the has_published_pack string, then the pack name,
        // joined by single spaces.
        assertEquals("Ben Okafor " + app.getString(R.string.has_published_pack) + " Classic Memes",
            first.findViewById<TextView>(R.id.item_noti_text).text.toString())

        first.performClick()
        var opened = shadowOf(app).nextStartedActivity
        for (i in 0 until 400) {
            if (opened != null) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            opened = shadowOf(app).nextStartedActivity
        }
        // opened stays null if no activity started within the wait, and then this line throws.
        assertEquals(StylePackDetailsActivity::class.java.name, opened.component!!.className)
    }
}
