/*
 * Checks DailyLimit.Download against remote config values set through TestApp. With the limit
 * enabled at 2, one increase leaves it unreached and a second reaches it. With the limit disabled,
 * a limit of 0 is not reported as reached.
 */
package limit

import core.AppContext
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testing.TestApp

@RunWith(RobolectricTestRunner::class)
class DailyLimitTest {

    /**
     * Initialises AppContext before the values are set, and each test calls this first.
     */
    private fun remoteConfig(values: Map<String, Any>) {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        TestApp.remoteConfig(app, values)
    }

    @Test
    fun theDaysFreeDownloadsStopAtTheRemoteLimit() {
        remoteConfig(mapOf("download_limit_enabled" to true, "free_download_limit" to 2L))
        DailyLimit.Download.increase()
        assertFalse(DailyLimit.Download.isReached())
        DailyLimit.Download.increase()
        assertTrue(DailyLimit.Download.isReached())
    }

    @Test
    fun withTheLimitOffDownloadsAreNotCounted() {
        remoteConfig(mapOf("download_limit_enabled" to false, "free_download_limit" to 0L))
        assertFalse(DailyLimit.Download.isReached())
    }
}
