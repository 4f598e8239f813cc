/*
 * Records sticker "s_dogs_2", fetched from the backend, and waits until the database holds it. It
 * then opens the downloaded-sticker screen and taps the first row's preview. The tap must start
 * the sticker detail screen with that id in the "sticker" extra, read from the application's
 * shadow.
 */
package com.bratelio.sticker.moudle.main.mine.download

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.sticker.api.OnlineStickerApi
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import com.telegramsticker.tgsticker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.BackendRule
import testing.ComposeTree.waitFor
import testing.Lists

/** Settings' "My stickers": a downloaded sticker is listed and a tap opens it. */
@RunWith(RobolectricTestRunner::class)
class MineDownloadStickerActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun aDownloadedStickerIsListedAndATapOpensIt() {
        MineDownloadHelper.insertSticker(OnlineStickerApi.loadOnlineStickerInfoDefault("s_dogs_2", null, 10_000L))
        // takeIf turns false into null, so waitFor keeps retrying until the id is stored.
        waitFor { runBlocking(Dispatchers.IO) { AppDatabase.getInstance().getPackDao().contains("s_dogs_2") }.takeIf { it } }!!
        val activity = Robolectric.buildActivity(MineDownloadStickerActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.content_rv)
        // Lays the list out repeatedly until its adapter reports a row, so position 0 has a view
        // holder to tap.
        Lists.layOutUntil(list) { list.adapter!!.itemCount > 0 }
        // The tap goes to the preview view inside the row, not to the row itself.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.preview).performClick()
        val detail = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }!!
        assertEquals(StickerDetailActivity::class.java.name, detail.component?.className)
        assertEquals("s_dogs_2", detail.getStringExtra("sticker"))
    }
}
