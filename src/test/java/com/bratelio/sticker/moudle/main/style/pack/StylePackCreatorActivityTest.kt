/*
 * Tests the pack-creation screen. submit() fills the name and creator fields, taps submit and runs
 * 1.5 s of looper time before the checks. A valid entry must finish the screen with result code
 * 222 and store one pack of that name and publisher through the content provider. It must also add
 * the pack's identifier to the "gen_packs" array in Prefs. A name that is too short must leave the
 * screen open and store nothing.
 */
package com.bratelio.sticker.moudle.main.style.pack

import android.view.View
import android.widget.EditText
import app.store.Prefs
import com.bratelio.sticker.pack.StickerContentProvider
import com.bratelio.sticker.pack.StickerUriHelper
import com.telegramsticker.tgsticker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testing.TestApp

/** The pack creator makes an empty local pack, marked as made by the user, from a name and a creator. */
@RunWith(RobolectricTestRunner::class)
class StylePackCreatorActivityTest {
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        TestApp.startFirebase(app)
        // Packs are stored and read through this provider, so it must be registered before any
        // screen is built.
        Robolectric.setupContentProvider(StickerContentProvider::class.java, "com.telegramsticker.tgsticker.stickercontentprovider")
    }

    private fun submit(name: String, creator: String): StylePackCreatorActivity {
        val activity = Robolectric.buildActivity(StylePackCreatorActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.name_input).setText(name)
        activity.findViewById<EditText>(R.id.creator_input).setText(creator)
        activity.findViewById<View>(R.id.submit_btn).performClick()
        // Gives any delayed work posted by submit 1.5 s of looper time to run before the checks.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        return activity
    }

    @Test
    fun aNameAndCreatorMakeAPackOfTheUsersOwn() {
        val activity = submit("My cats", "Tester")
        assertTrue(activity.isFinishing)
        assertEquals(222, shadowOf(activity).resultCode)
        // single() also fails if two packs share the name, so a doubled write is caught too.
        val pack = StickerUriHelper.getAllPacks(activity).single { it.name == "My cats" }
        assertEquals("Tester", pack.publisher)
        assertTrue(Prefs.getInstance().getArray("gen_packs").contains(pack.identifier))
    }

    @Test
    fun namesShorterThanThreeCharactersAreRefused() {
        // "  ab " is five characters but two after trimming, so the refusal shows the length is
        // counted on the trimmed name.
        val activity = submit("  ab ", "Tester")
        assertFalse(activity.isFinishing)
        assertTrue(StickerUriHelper.getAllPacks(activity).isEmpty())
    }
}
