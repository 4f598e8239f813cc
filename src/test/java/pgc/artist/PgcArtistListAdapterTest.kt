package pgc.artist

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.ads.UserFollowHelper
import app.click.PgcArtistListFragment
import app.pgc.artists.PgcListViewModel
import com.calrolin.user.User
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.BackendRule
import testing.ComposeTree.waitFor
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RunWith(RobolectricTestRunner::class)
class PgcArtistListAdapterTest {
    @get:Rule
    val backend = BackendRule()

    @After
    fun stop() = UserManager.getInstance().signOut()

    private fun followersOf(id: String): String {
        val c = URL(backend.server.baseUrl() + "/v1/r/u/users/$id/followers").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer test-token")
        return c.inputStream.bufferedReader().readText()
    }

    @Test
    fun anArtistIsFollowedAndUnfollowedFromTheArtistsList() {
        UserManager.getInstance().setUser(User().apply { id = "u_ben"; providerId = "google.com" })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PgcArtistListFragment()).commitNow()

        val list = activity.findViewById<RecyclerView>(R.id.rv)
        val row = waitFor { list.findViewHolderForAdapterPosition(0)?.itemView }!!
        val name = row.findViewById<TextView>(R.id.name).text.toString()
        val artist = if (name == "Ana Ribeiro") "u_ana" else "u_chi"
        assertTrue("the row previews the artist's newest pack", row.findViewById<ViewGroup>(R.id.pack_parent).childCount > 0)
        val follow = row.findViewById<TextView>(R.id.follow_button)
        follow.performClick()
        assertTrue(UserFollowHelper.isFollowingUserId(artist))
        assertEquals(activity.getString(R.string.user_following), follow.text.toString())
        assertTrue(waitFor { followersOf(artist).takeIf { it.contains("u_ben") } } != null)

        follow.performClick()
        assertFalse(UserFollowHelper.isFollowingUserId(artist))
        assertTrue(waitFor { followersOf(artist).takeIf { !it.contains("u_ben") } } != null)
    }

    /** The next page of artists starts after the last one listed, so no artist comes twice. */
    @Test
    fun theNextPageStartsAfterTheLastArtist() {
        val model = PgcListViewModel()
        val pages = Collections.synchronizedList(mutableListOf<List<String?>>())
        val job = CoroutineScope(Dispatchers.Unconfined).launch { model.artistsFlow.collect { pages.add(it.orEmpty().map { a -> a.id }) } }
        model.fetchPgcArtistList(true)
        waitFor { pages.takeIf { it.size == 1 } }
        model.fetchPgcArtistList(false)
        waitFor { pages.takeIf { it.size == 2 } }
        job.cancel()
        assertEquals(setOf("u_ana", "u_chi"), pages[0].toSet())
        assertEquals(emptyList<String>(), pages[1])
    }
}
