/*
 * Robolectric tests for the login bottom sheet, opened from the user-info row of SettingsActivity
 * or from the profile on the last tab of StyleActivity. setUp starts Firebase and a local
 * BackendServer and points the app's API host at that server. Teardown signs out and stops the
 * server. Google sign-in is acted out by taking the intent the sheet starts for a result and
 * sending a result back for it. waitFor then idles the main looper until the sheet closes and the
 * user record the backend stores has changed. Each test builds its own activity and finds the
 * sheet by the tag "user_login".
 */
package app.nav

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.store.Prefs
import app.util2.DebugUtils
import com.bratelio.sticker.moudle.main.StyleActivity
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.calrolin.user.UserManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuth
import com.telegramsticker.tgsticker.R
import core.AppContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import standin.BackendServer
import testing.TestApp

/** Login from the settings and the Mine tab: Google sign-in makes the user a signed-in one and registers it with the backend; a guest without an account stays out. */
@RunWith(RobolectricTestRunner::class)
class UserLoginBottomSheetTest {
    /**
     * One server per test instance; it is started in setUp and stopped in stop, and storedUser
     * builds its URLs from the same baseUrl().
     */
    private val server = BackendServer()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // AppContext and Firebase are set up before the host is set, and before any activity is
        // built, because the app's login code uses both.
        AppContext.init(app)
        TestApp.startFirebase(app)
        server.start(0)
        DebugUtils.setDebugMode(true)
        DebugUtils.setSuperApiHost(server.baseUrl())
    }

    @After
    fun stop() {
        // UserManager is a getInstance() singleton, so signing out here keeps one test's user from
        // carrying into the next test.
        UserManager.getInstance().signOut()
        server.stop()
    }

    /**
     * Runs at most 800 rounds, 25 ms apart, so about 20 s, and idles the main looper each round so
     * posted callbacks run; the final assertTrue fails the test if done() never became true.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 800) {
            if (done()) break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(done())
    }

    /**
     * The idle after setup lets posted start-up work finish before the tap. The idle after the tap
     * commits the sheet's transaction; without it findFragmentByTag returns null and the cast
     * throws.
     */
    private fun openSheet(): Pair<SettingsActivity, UserLoginBottomSheet> {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.cl_user_info).performClick()
        ShadowLooper.idleMainLooper()
        return activity to activity.supportFragmentManager.findFragmentByTag("user_login") as UserLoginBottomSheet
    }

    /**
     * Reads the user record straight from the backend under the test bearer token; body!! throws
     * if the response has no body, and callers only search the returned text.
     */
    private fun storedUser(id: String) = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/v1/r/u/users/$id")
        .header("Authorization", "Bearer test-token").build()).execute().body!!.string()

    @Test
    fun googleSignInSignsTheUserInAndRegistersItWithTheBackend() {
        // As at the app's start: the anonymous user, once the remote config has answered.
        Prefs.getInstance().put("config_has_result", true)
        // Loading the cached user leads to an anonymous Firebase user, which the two waits below
        // see first in Firebase and then registered on the backend.
        UserManager.getInstance().loadUserFromCache()
        waitFor { FirebaseAuth.getInstance().currentUser != null }
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Waiting for providerId "init" first means the later check for "google" sees a change to
        // the same record and not its first registration.
        waitFor { storedUser(uid).contains("\"providerId\":\"init\"") }

        val (activity, sheet) = openSheet()
        sheet.requireView().findViewById<View>(R.id.google_btn).performClick()
        // nextStartedActivityForResult takes the sign-in launch off the shadow's queue, so the
        // result below answers that exact intent.
        val signIn = shadowOf(activity).nextStartedActivityForResult.intent
        val account = GoogleSignInAccount.zaa("g_1", "google-id-token", "ana@example.com", "Ana", "Ana", "R",
            null, Long.MAX_VALUE / 2000, "obfuscated", HashSet())
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        // Both must hold: the sheet has been dismissed and the backend record for the same uid now
        // says providerId "google".
        waitFor { !sheet.isAdded && storedUser(uid).contains("\"providerId\":\"google\"") }

        assertTrue(UserManager.getInstance().isAuthenticated)
        // The signed-in user keeps the anonymous uid, so signing in upgrades that user in place
        // and does not replace it.
        assertEquals(uid, UserManager.getInstance().userId)
    }

    @Test
    fun aGuestWithoutAnAccountStaysSignedOut() {
        val (_, sheet) = openSheet()
        // The guest button only has to close the sheet; the user stays unauthenticated.
        sheet.requireView().findViewById<View>(R.id.anony_btn).performClick()
        waitFor { !sheet.isAdded }
        assertFalse(UserManager.getInstance().isAuthenticated)
    }

    /** After a cancelled Google sign-in, tapping Google again starts a new sign-in. */
    @Test
    fun aCancelledGoogleSignInCanBeTriedAgain() {
        val (activity, sheet) = openSheet()
        sheet.requireView().findViewById<View>(R.id.google_btn).performClick()
        val signIn = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null)
        // Lets the cancel handling run before the second tap; a non-null next launch below proves
        // the button starts sign-in again.
        ShadowLooper.idleMainLooper()

        sheet.requireView().findViewById<View>(R.id.google_btn).performClick()
        assertNotNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun aCancelledGoogleSignInFromTheMineTabShowsSignInFailedAndTheAppGoesOn() {
        // The main thread's uncaught handler is swapped for one that records errors, so a crash
        // during the cancel shows up as a failed assertion; finally restores the old handler.
        val uncaught = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        try {
            TestApp.remoteConfig(RuntimeEnvironment.getApplication(), mapOf())
            val main = Robolectric.buildActivity(StyleActivity::class.java).setup().get()
            val bar = main.findViewById<ViewGroup>(R.id.main_pager_indicator)
            // The last child of the pager indicator is the Mine tab, whose profile view opens the
            // same "user_login" sheet.
            bar.getChildAt(bar.childCount - 1).performClick()
            ShadowLooper.idleMainLooper()
            main.findViewById<ViewGroup>(R.id.mine_content).findViewById<View>(R.id.profile).performClick()
            ShadowLooper.idleMainLooper()
            val sheet = main.supportFragmentManager.findFragmentByTag("user_login") as UserLoginBottomSheet
            sheet.requireView().findViewById<View>(R.id.google_btn).performClick()
            val signIn = shadowOf(main).nextStartedActivityForResult.intent
            shadowOf(main).receiveResult(signIn, Activity.RESULT_CANCELED, null)
            ShadowLooper.idleMainLooper()

            assertEquals(main.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast())
            assertEquals(listOf<Throwable>(), uncaught)
            // After the failure the sheet stays shown and can still be dismissed by the user.
            assertTrue(sheet.isAdded && sheet.isCancelable)
            assertFalse(UserManager.getInstance().isAuthenticated)
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
    }
}
