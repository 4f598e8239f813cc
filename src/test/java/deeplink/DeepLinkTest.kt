/*
 * Creates a short link against a local LinkServer and resolves it back to its target. The
 * link_base_url pref points the link service at that server before any call, and finally stops the
 * server whether or not the asserts pass. await turns each callback API into a plain value by
 * polling.
 */
package deeplink

import android.net.Uri
import android.util.Pair
import app.store.Prefs
import core.AppContext
import link.BookmarkLinkHelper.BookmarkLinkType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.LinkServer

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    /**
     * start receives a setter; the loop idles the main looper and sleeps 50 ms up to 400 times
     * until a value is set, and out!! throws if none ever is.
     */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        var out: T? = null
        start { out = it }
        for (i in 0 until 400) {
            if (out != null) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        return out!!
    }

    @Test
    fun aShortLinkMadeByTheServiceResolvesToItsTargetAndAnUnknownCodeDoesNot() {
        AppContext.init(RuntimeEnvironment.getApplication())
        // start(0) lets the server take any free port, which is why the base URL is read back from
        // the server.
        val server = LinkServer().apply { start(0) }
        try {
            Prefs.getInstance().putString("link_base_url", server.baseUrl())
            val made = await<DeepLinkResult> { done ->
                DeepLink.createShortLink(BookmarkLinkType.PACK, "p_1", "share", Uri.parse("https://site-a.example/p/p_1"),
                    object : DeepLinkCallback {
                        // Success and failure both hand over the result, so a failure ends the
                        // wait and shows up as isSuccess being false.
                        override fun onSuccess(deepLinkResult: DeepLinkResult) = done(deepLinkResult)
                        override fun onFailure(deepLinkResult: DeepLinkResult) = done(deepLinkResult)
                    })
            }
            assertTrue(made.isSuccess)

            fun resolve(link: String) = await<Pair<Boolean, Uri?>> { done ->
                DeepLink.resolveTarget(Uri.parse(link), object : UrlCallback {
                    override fun onSuccess(deeplink: Pair<Boolean, Uri?>) = done(deeplink)
                    // An error maps to (false, null), so it ends the wait like any other answer.
                    override fun onFailure(throwable: Throwable) = done(Pair(false, null))
                })
            }
            val target = resolve(made.shortUrl!!).second!!
            assertEquals("/p/p_1", target.path)
            // The resolved target keeps the original path and gains utm_campaign=pack from the
            // PACK link type.
            assertEquals("pack", target.getQueryParameter("utm_campaign"))
            assertFalse(resolve(server.baseUrl() + "/nosuchcode").first)
        } finally {
            server.stop()
        }
    }
}
