/*
 * Checks the values ConfigLoader gives when nothing has been fetched remotely: 3 columns, a
 * lifetime dimension of 24, always enabled, and a share link ending in id= followed by the app's
 * package name.
 */
package core

import app.config.ConfigLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigLoaderTest {
    @Test
    fun withoutRemoteValuesTheCallersDefaultsApply() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val config = ConfigLoader.getInstance()
        assertEquals(3, config.pdColumnCount)
        assertEquals(24L, config.userLifetimeDimension)
        assertTrue(config.isAlwaysEnabled)
        assertTrue(config.shareLink.endsWith("id=" + RuntimeEnvironment.getApplication().packageName))
    }
}
