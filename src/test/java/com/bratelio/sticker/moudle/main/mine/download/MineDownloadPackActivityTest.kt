/*
 * Fetches pack "p_cats" from the server set up by BackendRule and records it twice through
 * MineDownloadHelper. The test then checks the pack is stored once and that the download screen
 * lists one row. Since inserts land asynchronously, the helper's packs are polled from an IO
 * coroutine.
 */
package com.bratelio.sticker.moudle.main.mine.download

import androidx.recyclerview.widget.RecyclerView
import app.sticker.api.OnlinePackApi
import com.telegramsticker.tgsticker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.BackendRule

@RunWith(RobolectricTestRunner::class)
class MineDownloadPackActivityTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Reads the packs off the main thread, blocking the test until they are returned.
     */
    private fun packs() = runBlocking(Dispatchers.IO) { MineDownloadHelper.packs }

    @Test
    fun aDownloadedPackIsRecordedOnceAndListed() {
        val pack = OnlinePackApi.loadPackInfo("p_cats", null, 10_000L)
        MineDownloadHelper.insertPack(pack)
        MineDownloadHelper.insertPack(pack)
        for (i in 0 until 400) {
            if (packs().isNotEmpty()) break
            Thread.sleep(50)
        }
        // An extra pause lets the second insert land before counting, so a duplicate would show
        // up.
        Thread.sleep(200)
        assertEquals(listOf("p_cats"), packs().map { it.identifier })

        val activity = Robolectric.buildActivity(MineDownloadPackActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter fills after setup, so this polls while draining the looper.
        for (i in 0 until 400) {
            if (list.adapter!!.itemCount > 0) break
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(1, list.adapter!!.itemCount)
    }
}
