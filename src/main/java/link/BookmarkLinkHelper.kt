package link

import android.net.Uri
import android.util.Pair
import deeplink.DeepLink
import deeplink.DeepLinkCallback
import deeplink.DeepLinkResult
import deeplink.UrlCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Share links of packs, stickers and bookmarks: the app's deep link (https://site-a.example/p/{id}
 * and so on) turned into a short link by the link service. Blocking: call it off the main thread.
 */
object BookmarkLinkHelper {

    enum class BookmarkLinkType(val value: String, val path: String) {
        PACK("pack", "p"), STICKER("sticker", "s"), BOOKMARK("bookmark", "b")
    }

    private const val HOST = "https://site-a.example"
    private const val TIMEOUT_SECONDS = 10L

    /**
     * (true, short link) when the link service made one; otherwise (false, the long deep link).
     * The short id, when known, is what the long link carries.
     */
    @JvmStatic
    fun createLink(type: BookmarkLinkType, id: String?, shortId: String?): Pair<Boolean, String> {
        val deeplink = Uri.parse("$HOST/${type.path}/${if (shortId.isNullOrEmpty()) id else shortId}")
        var result: DeepLinkResult? = null
        val latch = CountDownLatch(1)
        DeepLink.createShortLink(type, id, "share", deeplink, object : DeepLinkCallback {
            override fun onSuccess(deepLinkResult: DeepLinkResult) {
                result = deepLinkResult
                latch.countDown()
            }

            override fun onFailure(deepLinkResult: DeepLinkResult) {
                latch.countDown()
            }
        })
        latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        val shortUrl = result?.takeIf { it.isSuccess }?.shortUrl
        return if (shortUrl.isNullOrEmpty()) Pair(false, deeplink.toString()) else Pair(true, shortUrl)
    }

    @JvmStatic
    fun buildShareLink(type: BookmarkLinkType, id: String?, shortId: String?) = createLink(type, id, shortId)

    @JvmStatic
    fun generateLink(type: BookmarkLinkType, id: String?, shortId: String?) = createLink(type, id, shortId)

    @JvmStatic
    fun getLink(type: BookmarkLinkType, id: String?, shortId: String?) = createLink(type, id, shortId)

    @JvmStatic
    fun get(type: BookmarkLinkType, id: String?, shortId: String?) = createLink(type, id, shortId)

    /**
     * The target of a wrapped link (/l/…, /nl/…) as the link service resolves it; the link itself
     * when it cannot be resolved.
     */
    @JvmStatic
    fun resolve(uri: Uri): Uri {
        var target: Uri? = null
        val latch = CountDownLatch(1)
        DeepLink.resolveTarget(uri, object : UrlCallback {
            override fun onSuccess(deeplink: Pair<Boolean, Uri?>) {
                if (deeplink.first) target = deeplink.second
                latch.countDown()
            }

            override fun onFailure(throwable: Throwable) {
                latch.countDown()
            }
        })
        latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        return target ?: uri
    }
}
