/*
 * Turns on feed ads through ad_feed_conf with start 1 and interval 3, opens the main screen, lays
 * out the home tab's pack list until an ad row is attached, then checks that the row holds the
 * loaded ad view and where AdItems sit in the adapter's items.
 */
package com.bratelio.sticker.moudle.main

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseAdapter
import app.pack.ui.AdViewHolder
import app.sticker.feed.AdItem
import com.telegramsticker.tgsticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.BackendRule
import testing.ComposeTree
import testing.Lists
import testing.TestApp

/** The packs list of the main screen's home tab, with feed ads turned on by the remote config. */
@RunWith(RobolectricTestRunner::class)
class MainPackAdsTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun aNativeAdRowFollowsTheFirstPackThenEveryThreePacks() {
        // With start 1 and interval 3, the first ad lands at index 1 and the next after three more
        // packs: 1 + 3 + 1 = 5.
        TestApp.remoteConfig(RuntimeEnvironment.getApplication(), mapOf("ad_feed_conf" to "{\"pack_online\":{\"start\":1,\"interval\":3}}"))
        val main = Robolectric.buildActivity(StyleActivity::class.java).setup().get()
        val list = ComposeTree.waitFor { main.findViewById<RecyclerView>(R.id.sticker_pack_list) }!!
        // Looks only at attached children, so it finds an ad row only once that row has been laid
        // out.
        val ad = { (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.firstOrNull { it is AdViewHolder } }
        Lists.layOutUntil(list) { ad() != null }
        // A single child in ad_parent means the native ad's view was added to the row.
        assertEquals("the loaded native ad is drawn in its row", 1, (ad()!!.itemView.findViewById<ViewGroup>(R.id.ad_parent)).childCount)

        val items = (list.adapter as BaseAdapter).items
        // More than five items makes sure index 5 exists for the second ad to sit at.
        assertTrue(items.size > 5)
        assertEquals(listOf(1, 5), items.indices.filter { items[it] is AdItem }.take(2))
    }
}
