/*
 * Drives WaGroupResultDialog through its pages and its delayed close. After an answer the dialog
 * shows its done page and removes itself about a second later. The tests check that close in the
 * normal case, after the host has saved its state, and after the host has been recreated.
 */
package groupjoin

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WaGroupResultDialogTest {
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun notJoinedAsksWhyThenThanksAndCloses() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val dialog = WaGroupResultDialog()
        dialog.show(activity.supportFragmentManager, "wa_group_result")
        // executePendingTransactions makes the show take effect at once, so requireView has a
        // view.
        activity.supportFragmentManager.executePendingTransactions()
        val root = dialog.requireView()
        fun page(id: Int) = root.findViewById<View>(id).visibility

        // The no button is looked up within joined_layout to get that page's button.
        root.findViewById<View>(com.telegramsticker.tgsticker.R.id.joined_layout)
            .findViewById<View>(com.telegramsticker.tgsticker.R.id.no_btn).performClick()
        assertEquals(View.VISIBLE, page(com.telegramsticker.tgsticker.R.id.reason_layout))
        assertEquals(View.INVISIBLE, page(com.telegramsticker.tgsticker.R.id.joined_layout))

        root.findViewById<View>(com.telegramsticker.tgsticker.R.id.group_full_btn).performClick()
        assertEquals(View.VISIBLE, page(com.telegramsticker.tgsticker.R.id.done_layout))
        // Runs main-looper tasks due within one second, which includes the delayed close.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(dialog.isAdded)
    }

    /** A dialog on a fresh host, answered a moment ago; its close is a second away. */
    private fun answered(): Pair<ActivityController<Host>, WaGroupResultDialog> {
        AppContext.init(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        val dialog = WaGroupResultDialog()
        dialog.show(controller.get().supportFragmentManager, "wa_group_result")
        controller.get().supportFragmentManager.executePendingTransactions()
        dialog.requireView().findViewById<View>(com.telegramsticker.tgsticker.R.id.group_full_btn).performClick()
        return controller to dialog
    }

    /** An answer followed at once by leaving the app (its state saved) still closes the dialog a second later. */
    @Test
    fun leavingRightAfterAnAnswerStillCloses() {
        val (controller, dialog) = answered()
        // The state is saved before the close runs, and the dialog must still be removed.
        controller.pause().stop().saveInstanceState(Bundle())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(dialog.isAdded)
    }

    /** Turning the device right after an answer does not crash the old dialog's delayed close. */
    @Test
    fun turningRightAfterAnAnswerDoesNotCrash() {
        val (controller, dialog) = answered()
        // recreate destroys the host, so the old dialog instance is no longer added by the time
        // its pending close runs.
        controller.recreate()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(dialog.isAdded)
    }
}
