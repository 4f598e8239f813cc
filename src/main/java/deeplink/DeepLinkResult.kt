/*
 * Mutable outcome of createShortLink: status text, short URL and success flag.
 */
package deeplink

class DeepLinkResult {

    var status: String = "Unknown"

    var shortUrl: String? = null

    var isSuccess: Boolean = false
}
