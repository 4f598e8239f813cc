/*
 * Shows WaGroupJoinDialog on a bare AppCompat host and checks the two outcomes the backend can
 * give a signed-in user. A join opens a WhatsApp group link and stores it in Prefs; a refusal
 * shows the error page. showUntil shows the dialog and polls a condition on it, and tearDown signs
 * the user out so no test inherits the previous one's user.
 */
package groupjoin

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.store.Prefs
import com.calrolin.user.User
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.BackendRule
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WaGroupJoinDialogTest {
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so that Material views in the dialog can
            // inflate.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @get:Rule
    val backend = BackendRule()

    @After
    fun tearDown() = UserManager.getInstance().signOut()

    private fun showUntil(done: (WaGroupJoinDialog) -> Boolean): WaGroupJoinDialog {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val dialog = WaGroupJoinDialog()
        // show only queues the fragment transaction; the looper idles in the loop below carry it
        // out.
        dialog.show(activity.supportFragmentManager, "wa_group_join")
        for (i in 0 until 400) {
            if (done(dialog)) break
            Thread.sleep(50)
            // Each round sleeps 50 ms for background work, then runs main-looper tasks due within
            // the next 200 ms.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        }
        return dialog
    }

    @Test
    fun aSignedInUserJoinsTheGroupTheBackendGivesAndTheLinkIsKept() {
        UserManager.getInstance().setUser(User().apply { id = "u_ana" })
        var joined = false
        // The listener is set inside the polled condition so it is in place as soon as the dialog
        // can use it; the lambda returns whether it has fired yet.
        showUntil { it.setListener { joined = true }; joined }
        assertTrue(joined)
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("chat.whatsapp.com", opened.data!!.host)
        assertEquals(opened.data.toString(), Prefs.getInstance().getString("WAGROUP_JOIN_LINK"))
    }

    @Test
    fun aRefusedJoinShowsTheErrorPage() {
        // This user id is one the backend refuses, which leads to the error page.
        UserManager.getInstance().setUser(User().apply { id = "nobody" })
        val error = { d: WaGroupJoinDialog -> d.view?.findViewById<View>(R.id.error_layout)?.visibility == View.VISIBLE }
        assertTrue(error(showUntil(error)))
    }
}
