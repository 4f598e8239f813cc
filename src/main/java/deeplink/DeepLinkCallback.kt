/*
 * Receives the outcome of DeepLink.createShortLink, whether it succeeded or failed.
 */
package deeplink

interface DeepLinkCallback {

    fun onSuccess(deepLinkResult: DeepLinkResult)

    fun onFailure(deepLinkResult: DeepLinkResult)
}
