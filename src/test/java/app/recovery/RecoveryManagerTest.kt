package app.recovery

import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.debug.RemoteConfigGate
import app.debug.RemoteConfigGateTest
import core.AppContext
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.TestApp

@RunWith(RobolectricTestRunner::class)
class RecoveryManagerTest {
    /** The superman provider, also answering "diversion_app". */
    class DiversionProvider : RemoteConfigGateTest.SupermanProvider() {
        /**
         * Selections other than "diversion_app" go to the parent provider. That key gets a one-row
         * cursor whose "value" column holds the config: coldShowLimit 1, texts, and the package
         * com.other.app.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
            if (selection != "diversion_app") super.query(uri, projection, selection, args, sortOrder)
            else MatrixCursor(arrayOf("value")).apply { addRow(arrayOf(
                """{"version":1,"coldShowLimit":1,"title":"Try","message":"More","buttonText":"Open","packageName":"com.other.app"}""")) }
    }

    private fun setTestMode(on: Boolean?) =
        RemoteConfigGate::class.java.getDeclaredField("testMode").apply { isAccessible = true }.set(null, on)

    @After
    fun forgetTestMode() = setTestMode(null)

    /** Forgets this process's cold show, as a new process start would. */
    @Before
    fun newProcess() = RecoveryManager::class.java.getDeclaredField("coldShown").apply { isAccessible = true }.set(null, false)

    /**
     * Registers DiversionProvider under the superman authority so config lookups on that authority
     * reach it, then turns test mode on.
     */
    private fun diversion() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        TestApp.startFirebase(app)
        Robolectric.setupContentProvider(DiversionProvider::class.java, "com.bratelio.sticker.superman.provider")
        setTestMode(true)
    }

    /**
     * In test mode the "diversion_app" of the config provider shows its dialog once per process; a
     * tap opens the store page of the app it names when that app is not installed.
     */
    @Test
    fun testModeDiversionShowsOnceAndATapOpensTheStorePage() {
        diversion()
        val events = mutableListOf<String>()
        val callback = object : RecoveryCallback {
            override fun onShow() { events += "show" }
            // Returns false, and the assertions below show RecoveryManager then opens the store
            // page itself.
            override fun onClick(packageName: String?): Boolean { events += "click $packageName"; return false }
        }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(RecoveryManager.showRecovery(activity, callback))
        ShadowLooper.idleMainLooper()
        // dialogFragment is read from RecoveryManager's static state; the tap goes to the dialog's
        // root view.
        RecoveryManager.dialogFragment!!.requireView().performClick()
        assertEquals(listOf("show", "click com.other.app"), events)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("market://details?id=com.other.app", opened.dataString)

        val again = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Same process and a new activity: coldShown is already set, so showRecovery returns
        // false.
        assertFalse(RecoveryManager.showRecovery(again, callback))
    }

    /** With coldShowLimit 1, a shown dialog is counted, so a later process start does not show it again. */
    @Test
    fun aLaterProcessStartDoesNotShowItPastItsLimit() {
        diversion()
        assertTrue(RecoveryManager.showRecovery(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), null))
        ShadowLooper.idleMainLooper()
        // newProcess clears coldShown, so the false below comes from the count against
        // coldShowLimit 1 and not from the per-process flag.
        newProcess()
        assertFalse(RecoveryManager.showRecovery(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), null))
    }

    /** A dialog rebuilt after the device turns still shows its text, and a tap still opens the store page. */
    @Test
    fun aTurnedDialogKeepsItsTextAndItsTap() {
        diversion()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        assertTrue(RecoveryManager.showRecovery(controller.get(), null))
        ShadowLooper.idleMainLooper()
        controller.recreate()
        ShadowLooper.idleMainLooper()
        // single() fails if recreation left zero or two dialog fragments.
        val rebuilt = controller.get().supportFragmentManager.fragments.filterIsInstance<RecoveryDialogFragment>().single()
        // "Try" is the title from the provider's JSON, so the rebuilt dialog must take its text
        // from config again and not only from the first instance.
        assertEquals("Try", rebuilt.requireView().findViewById<TextView>(com.telegramsticker.tgsticker.R.id.title).text.toString())
        rebuilt.requireView().performClick()
        assertEquals("market://details?id=com.other.app", shadowOf(controller.get()).nextStartedActivity?.dataString)
    }
}
