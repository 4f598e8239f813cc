/*
 * Checks that the SAF hint screen sets the saf_hint flag in AppContext while it is up, finishes by
 * itself within three seconds of main-looper time, and removes the flag once destroyed. AppContext
 * must be initialised with the application before the activity is set up.
 */
package com.bratelio.sticker.moudle.stickers.wa

import android.content.Intent
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SAFHintActivityTest {
    @Test
    fun theHintClosesItselfAfterItsAnimationAndClearsItsFlag() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        val controller = Robolectric.buildActivity(SAFHintActivity::class.java, Intent(app, SAFHintActivity::class.java)).setup()
        assertEquals(true, AppContext.get("saf_hint"))
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(controller.get().isFinishing)
        controller.destroy()
        assertNull(AppContext.get("saf_hint"))
    }
}
