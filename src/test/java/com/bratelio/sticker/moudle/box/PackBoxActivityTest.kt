/*
 * Robolectric tests of the pack box screen. Each test writes small sticker files into the app's
 * files directory, boxes them through PackBoxHelper, opens PackBoxActivity and waits until its
 * pager holds a page tagged with the boxed pack's identifier. setUp must run first, so that the
 * app context, Firebase and the sticker content provider exist before any pack is built. The
 * helpers then switch the grid into edit mode. They remove the first sticker by tapping that
 * item's remove button, then poll until either the item count or the toast count changes.
 */
package com.bratelio.sticker.moudle.box

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ads.PackBoxHelper
import com.bratelio.sticker.pack.StickerContentProvider
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import testing.TestApp

/** The pack box shows the boxed stickers with their remove buttons in edit mode, removes one, keeps at least three, holds at most thirty, and adds the pack to WhatsApp. */
@RunWith(RobolectricTestRunner::class)
class PackBoxActivityTest {
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        TestApp.startFirebase(app)
        // Registers StickerContentProvider under this authority, so calls that resolve the
        // authority during the test reach it.
        Robolectric.setupContentProvider(StickerContentProvider::class.java, "com.telegramsticker.tgsticker.stickercontentprovider")
    }

    /** Boxes `count` stickers, `first` of them in a first call and the rest in a second. */
    private fun openBoxOf(count: Int, first: Int = count): Pair<PackBoxActivity, RecyclerView> {
        val app = RuntimeEnvironment.getApplication()
        // Names run from boxed_1.webp to boxed_<count>.webp. With count 33 and first 28, the
        // chunks below are boxed_1 to boxed_28 and boxed_29 to boxed_33.
        val names = (1..count).map { "boxed_$it.webp" }
        // Each file holds the same 64 bytes, 0 through 63, so every name exists on disk with some
        // content.
        names.forEach { File(app.filesDir, it).writeBytes(ByteArray(64) { i -> i.toByte() }) }
        // chunked(first) splits the names into calls of at most first names each. Only the
        // identifier from the last call is kept, and that is the page searched for below. With the
        // default first equal to count, there is a single call. The !! throws if buildBoxPack
        // returns null.
        val id = names.chunked(first).map { PackBoxHelper.buildBoxPack(*it.toTypedArray())!!.identifier }.last()
        val activity = Robolectric.buildActivity(PackBoxActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.box_container)
        // Polls up to 1000 times, 20 ms apart, draining the main looper each round, so it waits
        // roughly 20 seconds at most for the pager to show a view tagged with that identifier.
        for (i in 0 until 1000) {
            if (pager.findViewWithTag<View>(id) != null) break
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        // Edit mode shows each sticker's remove button.
        val edit = (activity.findViewById<View>(R.id.title_bar) as android.view.ViewGroup).allViews()
            .filterIsInstance<TextView>().single { it.text == activity.getString(R.string.menu_edit) }
        edit.performClick()
        // The same view's text changing to the cancel string shows that edit mode was entered.
        assertEquals(activity.getString(R.string.common_operate_cancel), edit.text)
        return activity to pager.findViewWithTag(id)
    }

    /**
     * Depth-first list of every descendant, each child followed by its own children. The group
     * itself is not included.
     */
    private fun android.view.ViewGroup.allViews(): List<View> =
        (0 until childCount).flatMap { val c = getChildAt(it); listOf(c) + ((c as? android.view.ViewGroup)?.allViews() ?: emptyList()) }

    /**
     * Drains the looper first so that position 0 is bound, then records the item count and the
     * toast count. The tap counts as handled once either one changes: a removal lowers the count,
     * and a refused removal shows a toast.
     */
    private fun RecyclerView.removeFirst() {
        ShadowLooper.idleMainLooper()
        val before = adapter!!.itemCount
        val toasts = ShadowToast.shownToastCount()
        findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.remove_btn).performClick()
        for (i in 0 until 1000) {
            if (adapter!!.itemCount != before || ShadowToast.shownToastCount() != toasts) break
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun theBoxedStickersAreShownOneIsRemovedAndThePackIsAddedToWhatsApp() {
        val (activity, grid) = openBoxOf(5)
        ShadowLooper.idleMainLooper()
        assertEquals(5, grid.adapter!!.itemCount)
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.remove_btn).visibility)
        grid.removeFirst()
        assertEquals(4, grid.adapter!!.itemCount)
        val id = grid.tag as String

        // Makes a package named com.whatsapp appear installed. The activity started for result
        // wraps the enable intent under EXTRA_INTENT, and that intent must carry the box pack's
        // id.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        activity.findViewById<View>(R.id.active_pack_btn).performClick()
        val enable = shadowOf(activity).nextStartedActivityForResult.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(id, enable.getStringExtra("sticker_pack_id"))
    }

    @Test
    fun aBoxOfThreeKeepsItsStickers() {
        val (activity, grid) = openBoxOf(3)
        // Three is the floor here: the removal is refused, the count stays at 3, and the limit tip
        // is the latest toast.
        grid.removeFirst()
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.pack_box_limit_sticker_tips), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun boxingPastThirtyDropsTheOldestStickers() {
        // 28 stickers and then 5 more make 33. The box keeps 30, so boxed_1 to boxed_3 are dropped
        // and boxed_4 to boxed_33 stay in boxing order.
        val (_, grid) = openBoxOf(33, first = 28)
        assertEquals(30, grid.adapter!!.itemCount)
        assertEquals((4..33).map { "boxed_$it.webp" }, PackBoxHelper.getBoxStickers())
    }
}
