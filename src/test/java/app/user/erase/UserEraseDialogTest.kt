/*
 * Opens UserEraseDialog over a themed AppCompatActivity and records every result the listener
 * reports. It then walks the dialog's steps by clicking view ids. tvCancel followed by tvSave
 * reaches a countdown step where tvConfirm stays disabled until the main looper's clock has moved
 * on 11 seconds. Confirming then reports true and dismisses the dialog. A second tvSave during the
 * countdown must not enable confirm, and tvSave on the first step reports false.
 */
package app.user.erase

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UserEraseDialogTest {
    /**
     * Returns the shown dialog together with the list its listener fills, so tests can assert the
     * exact sequence of results.
     */
    private fun open(): Pair<UserEraseDialog, MutableList<Boolean>> {
        AppContext.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val results = mutableListOf<Boolean>()
        val dialog = UserEraseDialog(activity).apply { setOnResultListener { results.add(it) } }
        dialog.show()
        return dialog to results
    }

    /**
     * Idles the main looper after each click so any work the click posts has run before the next
     * assertion.
     */
    private fun UserEraseDialog.click(id: Int) {
        findViewById<TextView>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun erasingTakesTwoStepsAndACountdownBeforeTheConfirmButtonWorks() {
        val (dialog, results) = open()
        dialog.click(R.id.tvCancel)
        dialog.click(R.id.tvSave)
        val confirm = dialog.findViewById<TextView>(R.id.tvConfirm)
        assertFalse(confirm.isEnabled)
        // Advances Robolectric's main-looper clock by 11 seconds, with no real wait, which is
        // enough for the countdown to enable confirm.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS)
        assertTrue(confirm.isEnabled)
        dialog.click(R.id.tvConfirm)
        // Exactly one result, true, is reported for the confirmed erase.
        assertEquals(listOf(true), results)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun continueOnTheCountdownStepDoesNotSkipTheCountdown() {
        val (dialog, _) = open()
        dialog.click(R.id.tvCancel)
        dialog.click(R.id.tvSave)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // past the repeat-tap guard
        // Real time also moves on by more than a second before the second tap.
        Thread.sleep(1100)
        dialog.click(R.id.tvSave)
        // Only 2 seconds of looper time have passed, well short of the 11 seconds that enable
        // confirm in the first test, so confirm must still be disabled.
        assertFalse(dialog.findViewById<TextView>(R.id.tvConfirm).isEnabled)
    }

    @Test
    fun theFirstStepsRightButtonCancels() {
        val (dialog, results) = open()
        dialog.click(R.id.tvSave)
        // A single false result is reported, and no countdown step is reached.
        assertEquals(listOf(false), results)
    }
}
