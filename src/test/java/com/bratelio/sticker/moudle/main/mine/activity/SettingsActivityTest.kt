/*
 * Drives the settings screen under Robolectric. It covers the notification switch and its stored
 * flag, the rows that open other screens or a share chooser, the consent and rate dialogs, and the
 * terms and privacy links. It also covers sign-out, and account erasure against a local
 * BackendServer. Each test builds its own activity and drains the main looper after clicks. Where
 * work finishes off the main thread, the test polls in 25 ms steps for up to 800 rounds. The erase
 * test also requires the created-sticker list in Prefs to be emptied and the server to stop
 * serving the user.
 */
package com.bratelio.sticker.moudle.main.mine.activity

import android.content.DialogInterface
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadPackActivity
import com.bratelio.sticker.moudle.main.mine.download.MineDownloadStickerActivity
import com.telegramsticker.tgsticker.R
import app.notification.UserMessageStore
import com.calrolin.user.UserManager
import testing.TestApp
import ui.dialog.RateDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import app.store.Prefs
import com.google.firebase.auth.FirebaseAuth
import okhttp3.OkHttpClient
import okhttp3.Request
import standin.BackendServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Test
    fun settingsEntriesToggleNotificationsAndOpenTheirScreens() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Returns the activity the screen started in response to the click, or null if none, so a
        // missing start fails at the assertion that uses it.
        fun click(id: Int): Intent? {
            activity.findViewById<View>(id).performClick()
            ShadowLooper.idleMainLooper()
            return shadowOf(activity).nextStartedActivity
        }
        // Notifications are on as the page opens, and the switch shows it.
        activity.findViewById<android.widget.CompoundButton>(R.id.switch_noti).apply { assertTrue(isChecked); isChecked = false }
        // Unchecking the switch alone is enough to store the disabled state in UserMessageStore.
        assertFalse(UserMessageStore.isEnabled())
        assertEquals(FeedbackEditActivity::class.java.name, click(R.id.feedback)?.component?.className)
        assertEquals(MineDownloadPackActivity::class.java.name, click(R.id.item_mine_packs)?.component?.className)
        assertEquals(MineDownloadStickerActivity::class.java.name, click(R.id.item_mine_stickers)?.component?.className)
        // The share row starts a chooser, and the actual send intent is carried in its
        // EXTRA_INTENT.
        val share = click(R.id.settings_share_app)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.isNotEmpty())
    }

    @Test
    fun consentAndRateOpenTheirDialogsAndTheTermsAndPrivacyOpenInTheBrowser() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.cmp).performClick()
        // The consent dialog appears only after work off the main thread, so this polls up to
        // about 20 s for it.
        for (i in 0 until 800) { if (ShadowAlertDialog.getLatestAlertDialog() != null) break; Thread.sleep(25); ShadowLooper.idleMainLooper() }
        // Accepting here is what writes the consents value read back from the default shared
        // preferences below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("11111111111", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_PurposeConsents", null))
        activity.findViewById<View>(R.id.rate).performClick()
        ShadowLooper.idleMainLooper()
        // The rate dialog is looked up by its fragment tag "grade".
        assertTrue(activity.supportFragmentManager.findFragmentByTag("grade") is RateDialogFragment)
        // Each pair names a row and a fragment that the URL it opens must contain.
        for ((id, page) in listOf(R.id.tos to "Community-Guidelines", R.id.privacy to "privacy")) {
            activity.findViewById<View>(id).performClick()
            // Read straight after the click, without draining the looper.
            val link = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, link.action)
            assertTrue(link.dataString!!.contains(page))
        }
    }

    @Test
    fun aSignedInUserSignsOut() {
        val app = RuntimeEnvironment.getApplication()
        TestApp.startFirebase(app)
        // The user is set before the screen is built, so the screen opens showing the signed-in
        // group.
        UserManager.getInstance().setUser(UserManager.getInstance().buildUser("u_ana", "Ana Ribeiro", "google", null))
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.group_login_tips).visibility)
        activity.findViewById<View>(R.id.tips_sign_out).performClick()
        val loggedOut = activity.findViewById<View>(R.id.group_not_login_tips)
        // Sign-out completes asynchronously, so this polls until the signed-out group becomes
        // visible.
        for (i in 0 until 800) { if (loggedOut.visibility == View.VISIBLE) break; Thread.sleep(25); ShadowLooper.idleMainLooper() }
        assertFalse(UserManager.getInstance().isAuthenticated)
        assertEquals(View.VISIBLE, loggedOut.visibility)
    }

    @Test
    fun erasingTheAccountDeletesItOnTheBackendAndSignsTheUserOut() {
        val app = RuntimeEnvironment.getApplication()
        // This flag is what makes the erase button visible, as asserted below.
        TestApp.remoteConfig(app, mapOf("erase_user_enabled" to true))
        val server = BackendServer().apply { start(0) }
        // Points the app's backend calls at this server.
        TestApp.useBackend(server)
        FirebaseAuth.getInstance().signInAnonymously()
        UserManager.getInstance().setUser(UserManager.getInstance().buildUser("u_ana", "Ana Ribeiro", "google", null))
        // One created sticker is recorded, so the empty list after erasure shows that local data
        // was cleared.
        Prefs.getInstance().addString("CreateStickerKey", "made_1")

        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val erase = activity.findViewById<View>(R.id.btEraseUserData)
        assertEquals(View.VISIBLE, erase.visibility)
        erase.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Cancel is pressed first, then Save, on the same dialog, draining the looper after each.
        for (id in listOf(R.id.tvCancel, R.id.tvSave)) { dialog.findViewById<View>(id).performClick(); ShadowLooper.idleMainLooper() }
        // Moves the main looper clock on by 11 seconds, so delayed work posted by the dialog runs
        // before confirm is pressed.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS)
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        for (i in 0 until 800) { if (!UserManager.getInstance().isAuthenticated) break; Thread.sleep(25); ShadowLooper.idleMainLooper() }

        assertFalse(UserManager.getInstance().isAuthenticated)
        assertEquals(0, Prefs.getInstance().getArray("CreateStickerKey").size)
        // Asks the server directly for the user record with the test token; an unsuccessful
        // response means the account was deleted there.
        val stored = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/v1/r/u/users/u_ana")
            .header("Authorization", "Bearer test-token").build()).execute()
        assertFalse(stored.isSuccessful)
        server.stop()
    }
}
