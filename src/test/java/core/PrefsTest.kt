/*
 * Checks that Prefs persists its values into the app_prefs SharedPreferences file and that its
 * array, set and counter helpers behave. setUp initialises AppContext before every test.
 */
package core

import app.store.Prefs
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    @Before
    fun setUp() = AppContext.init(RuntimeEnvironment.getApplication())

    @Test
    fun valuesOutliveTheProcessUntilTheirLifetimeEnds() {
        Prefs.getInstance().put("download_count", 7)
        // user_synced is stored with a trailing true and app_rated through putWithExpiry; after
        // the 5 ms sleep the first reads as false and the second as true.
        Prefs.getInstance().put("user_synced", 1L, true)
        Prefs.getInstance().putWithExpiry("app_rated", 0L, true)
        Thread.sleep(5)
        // A new process reads the same file, so read it back without the Prefs object.
        val file = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0)
        // The int 7 is stored as the string "7" in the file, and getLong still parses it back to
        // 7.
        assertEquals("7", file.getString("download_count", null))
        assertEquals(7L, Prefs.getInstance().getLong("download_count"))
        assertFalse(Prefs.getInstance().getBoolean("user_synced", false))
        assertTrue(Prefs.getInstance().getBoolean("app_rated"))
    }

    @Test
    fun arraysKeepOrderAndSetsKeepEachValueOnce() {
        val prefs = Prefs.getInstance()
        // An absent key reads as an empty array, not null.
        assertArrayEquals(arrayOf<String>(), prefs.getStringArray("gen_packs"))
        prefs.addToSet("gen_packs", "a")
        // The second addToSet of "a" adds nothing, addValue appends "b", and removing "a" leaves
        // only "b".
        prefs.addToSet("gen_packs", "a")
        prefs.addValue("gen_packs", "b")
        prefs.removeFromArray("gen_packs", "a")
        assertArrayEquals(arrayOf("b"), prefs.getStringArray("gen_packs"))
        prefs.increment("lb_stats_succ")
        // increment returns the new count: 1 after the first call, 2 after the second.
        assertEquals(2, prefs.increment("lb_stats_succ"))
    }
}
