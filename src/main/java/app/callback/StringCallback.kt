/*
 * Single-method callback that delivers one String result to its implementer.
 */
package app.callback

interface StringCallback {
    fun onResult(result: String)
}
