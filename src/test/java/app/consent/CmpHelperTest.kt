/*
 * Checks CmpHelper's consent flow under different default locales, which decide whether the user
 * counts as being in the EEA. Forms appear as AlertDialogs: answerForm presses one button and runs
 * the resulting callbacks. The results are read from static state on CmpHelper and from the
 * default shared preferences, where the IAB TCF keys and the ad-cookie flag are written. Because
 * Locale.setDefault changes the whole JVM, the starting locale is kept and put back after every
 * test.
 */
package app.consent

import android.app.AlertDialog
import android.preference.PreferenceManager
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity
import com.telegramsticker.tgsticker.R
import core.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CmpHelperTest {
    /**
     * Read when the test instance is built, so it holds the locale from before any test changes
     * it.
     */
    private val locale = Locale.getDefault()
    /**
     * A getter, so each read fetches the preferences again instead of keeping an instance.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() = AppContext.init(RuntimeEnvironment.getApplication())

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    private fun answerForm(button: Int) {
        // Idles before the click so the dialog is actually shown, and after it so the button's
        // callbacks run.
        ShadowLooper.idleMainLooper()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** In Germany the settings entry asks for consent; agreeing to all settles it. */
    @Test
    fun settingsEntryAsksAndAgreeingSettlesConsent() {
        Locale.setDefault(Locale.GERMANY)
        assertTrue(CmpHelper.isEeaUser())
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.cmp).performClick()
        answerForm(AlertDialog.BUTTON_POSITIVE)
        assertTrue(CmpHelper.isConsentSettled)
        // The IAB TCF purpose string holds one character per purpose; eleven 1s mean that every
        // purpose is consented.
        assertEquals("11111111111", prefs.getString("IABTCF_PurposeConsents", null))
    }

    /** On a first open in France, refusing every purpose reports no consent and turns ad cookies off. */
    @Test
    fun refusingOnFirstOpenReportsNoConsent() {
        Locale.setDefault(Locale.FRANCE)
        val helper = CmpHelper(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        var updated: Boolean? = null
        helper.requestUpdate(object : CmpHelper.UpdateCallback {
            override fun onFinished(success: Boolean) { updated = success }
        })
        // The update callback arrives only after the main looper has been idled.
        ShadowLooper.idleMainLooper()
        assertEquals(true, updated)
        var result: Pair<Boolean, Boolean>? = null
        helper.showConsentForm(CmpHelper.showType, object : CmpHelper.ResultCallback {
            override fun onResult(purposeConsented: Boolean, formShown: Boolean) { result = purposeConsented to formShown }
        })
        answerForm(AlertDialog.BUTTON_NEGATIVE)
        // The pair is (purposes consented, form shown): the form was shown and consent was
        // refused.
        assertEquals(false to true, result)
        // The default -1 tells a missing key apart from a stored 0.
        assertEquals(0, prefs.getInt("gad_has_consent_for_cookies", -1))
    }

    /** Outside the EEA nothing is asked: consent counts as settled and the update ends without a form. */
    @Test
    fun outsideTheEeaNothingIsAsked() {
        Locale.setDefault(Locale.US)
        assertFalse(CmpHelper.isEeaUser())
        val helper = CmpHelper(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        var updated: Boolean? = null
        helper.requestUpdate(object : CmpHelper.UpdateCallback {
            override fun onFinished(success: Boolean) { updated = success }
        })
        // Checked without idling the looper: outside the EEA the callback has already run with
        // false when requestUpdate returns.
        assertEquals(false, updated)
        assertTrue(CmpHelper.isConsentSettled)
    }
}
