/*
 * Checks the feedback page under Robolectric: typing toggles the submit button's enabled state,
 * and a click starts an activity whose wrapped mail intent carries the typed text.
 */
package com.bratelio.sticker.moudle.feedback

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.telegramsticker.tgsticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackEditActivityTest {
    @Test
    fun submitIsEnabledAbove4CharactersAndSendsAMailWithTheText() {
        val activity = Robolectric.buildActivity(FeedbackEditActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.input)
        val submit = activity.findViewById<TextView>(R.id.submit)
        input.setText("Nice")
        // Four characters leave submit disabled, so the threshold is above four; the eight
        // characters of "Nice app" pass it.
        assertFalse(submit.isEnabled)
        input.setText("Nice app")
        assertTrue(submit.isEnabled)
        submit.performClick()
        // The mail intent is not the started activity itself but sits inside its EXTRA_INTENT
        // extra.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        // ACTION_SEND with a mailto selector keeps the choice to mail apps while still carrying
        // EXTRA_TEXT.
        assertEquals("mailto", mail.selector!!.data!!.scheme)
        // endsWith rather than equals lets the body hold other text before the typed message.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("Nice app"))
    }
}
