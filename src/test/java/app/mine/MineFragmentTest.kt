/*
 * Hosts MineFragment on its own in a plain activity and checks the signed-out and signed-in
 * states. In the signed-in case, one pack and one sticker are fetched through the online APIs and
 * stored as downloads first. The test then waits until the store shows both before creating the
 * fragment, so its lists are filled on first load. Navigation is read from the application's queue
 * of started activities. The user is signed out after each test.
 */
package app.mine

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.sticker.api.OnlinePackApi
import app.sticker.api.OnlineStickerApi
import com.bratelio.sticker.moudle.detail.StylePackDetailsActivity
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.bratelio.sticker.moudle.main.mine.download.AppDatabase
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadHelper
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.calrolin.user.UserManager
import com.google.android.material.tabs.TabLayout
import com.telegramsticker.tgsticker.R
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import testing.ComposeTree.waitFor
import testing.Lists
import testing.TestApp

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @get:Rule
    val backend = BackendRule()

    @After
    fun signOut() = UserManager.getInstance().signOut()

    private fun mineTab(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously; idling then runs whatever it posted to
        // the main thread.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun aSignedOutUserSeesTheLoginEntryTheTwoTabsAndTheSettings() {
        val activity = mineTab()
        val profile = activity.findViewById<TextView>(R.id.profile)
        // While signed out, the profile entry shows the login text rather than the edit text.
        assertEquals(activity.getString(R.string.login_in), profile.text.toString())
        assertEquals(2, activity.findViewById<TabLayout>(R.id.mine_content_area_tab).tabCount)
        activity.findViewById<View>(R.id.settings).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    /** Signed in: the profile the backend holds, and the downloaded pack and sticker, each of which opens. */
    @Test
    fun aSignedInUserSeesTheirProfileAndOpensWhatTheyDownloaded() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        TestApp.startFirebase(RuntimeEnvironment.getApplication())
        UserManager.getInstance().setUser(UserManager.getInstance().buildUser("u_ana", "Ana Ribeiro", "google", null))
        MineDownloadHelper.insertPack(OnlinePackApi.loadPackInfo("p_cats", null, 10_000L))
        MineDownloadHelper.insertSticker(OnlineStickerApi.loadOnlineStickerInfoDefault("s_cats_1", null, 10_000L))
        // waitFor retries until the block gives a non-null value; takeIf turns false into null so
        // it keeps waiting, and !! fails the test if nothing arrives. The database is read on the
        // IO dispatcher.
        waitFor { runBlocking(Dispatchers.IO) { MineDownloadHelper.packs.isNotEmpty() && AppDatabase.getInstance().getPackDao().contains("s_cats_1") }.takeIf { it } }!!
        val activity = mineTab()
        // Waits for the follows count to read "2" before checking the name, so the profile has
        // finished loading.
        waitFor { activity.findViewById<TextView>(R.id.num_follows).text.takeIf { it == "2" } }!!
        assertEquals("Ana Ribeiro", activity.findViewById<TextView>(R.id.user_nickname).text.toString())
        assertEquals(activity.getString(R.string.edit_profile), activity.findViewById<TextView>(R.id.profile).text.toString())

        val packs = activity.findViewById<RecyclerView>(R.id.recycler_view)
        Lists.layOutUntil(packs) { packs.adapter!!.itemCount > 0 }
        // Row 0 is the downloaded pack, and its content_view opens the pack details.
        packs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.content_view).performClick()
        val pack = waitFor { app.nextStartedActivity }!!
        assertEquals(StylePackDetailsActivity::class.java.name, pack.component?.className)
        // "trans_pack" carries a key, not the pack itself; AppContext.get resolves it to the pack
        // object.
        assertEquals("p_cats", (AppContext.get(pack.getStringExtra("trans_pack")) as OnlineStickerPack).identifier)

        activity.findViewById<TabLayout>(R.id.mine_content_area_tab).getTabAt(1)!!.select()
        // The stickers list exists only once the second tab's content is shown, so it too is
        // waited for.
        val stickers = waitFor { activity.findViewById<RecyclerView>(R.id.content_rv) }!!
        Lists.layOutUntil(stickers) { stickers.adapter!!.itemCount > 0 }
        stickers.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.preview).performClick()
        val sticker = waitFor { app.nextStartedActivity }!!
        assertEquals(StickerDetailActivity::class.java.name, sticker.component?.className)
        // The sticker screen gets the sticker id as a plain string extra.
        assertEquals("s_cats_1", sticker.getStringExtra("sticker"))
    }
}
