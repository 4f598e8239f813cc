/*
 * Sets app_update_config to two forced entries (type 3), shows the forced update dialog on a
 * FragmentActivity, and checks the dialog by its fragment tag. The first entry's version filter
 * does not match this install, so the second entry is chosen. The dialog must not be cancelable,
 * and its confirm button must start an ACTION_VIEW intent for the second entry's URL.
 */
package app.update

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.TestApp

@RunWith(RobolectricTestRunner::class)
class AppUpdateHelperTest {
    /**
     * The first entry whose version filter matches this install is a forced update: its dialog
     * cannot be dismissed, and its button opens that entry's link.
     */
    @Test
    fun forcedUpdateDialogOpensTheMatchingEntrysLink() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        // "^never$" matches only the exact text "never", so it skips this install, while the
        // second entry's empty filter matches.
        TestApp.remoteConfig(app, mapOf("app_update_config" to
            """[{"version":"^never$","type":3,"url":"https://old.example/app"},
                {"version":"","type":3,"url":"https://store.example/app"}]"""))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AppUpdateHelper.showForceUpdateDialog(activity)
        // Running the main looper lets the dialog's fragment transaction commit before it is
        // looked up by tag.
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("AppUpdateForceDialogFragment") as DialogFragment
        assertFalse(dialog.isCancelable)
        dialog.requireView().findViewById<View>(R.id.confirm_button).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The opened URL belongs to the second entry, proving the non-matching first entry was
        // skipped.
        assertEquals("https://store.example/app", opened.dataString)
    }
}
