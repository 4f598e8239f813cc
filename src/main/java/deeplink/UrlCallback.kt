/*
 * Receives the outcome of DeepLink.resolveTarget: a (found, uri) pair, or the failure.
 */
package deeplink

import android.net.Uri
import android.util.Pair

interface UrlCallback {

    fun onSuccess(deeplink: Pair<Boolean, Uri?>)

    fun onFailure(throwable: Throwable)
}
