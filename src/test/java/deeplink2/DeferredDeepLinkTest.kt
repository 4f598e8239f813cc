/*
 * Checks that DeferredDeepLink returns a link from the analytics deferred-link prefs file once and
 * then null. A link stored with a later timestamp is returned again.
 */
package deeplink2

import android.content.Context
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeferredDeepLinkTest {
    @Test
    fun aDeferredLinkIsConsumedOnceUntilANewerOneArrives() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        // Google Analytics writes the deferred link into this prefs file.
        val analytics = app.getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE)
        // commit writes synchronously, so the entry is in place before consumeDeferredDeepLink
        // reads it.
        analytics.edit().putString("deeplink", "meme://sticker.style/p/42").putLong("timestamp", 1000L).commit()

        assertEquals("meme://sticker.style/p/42", DeferredDeepLink.consumeDeferredDeepLink())
        // Reading the same entry again yields null; the next entry carries the later timestamp
        // 2000 against 1000.
        assertNull(DeferredDeepLink.consumeDeferredDeepLink())

        analytics.edit().putString("deeplink", "meme://sticker.style/s/7").putLong("timestamp", 2000L).commit()
        assertEquals("meme://sticker.style/s/7", DeferredDeepLink.consumeDeferredDeepLink())
    }
}
