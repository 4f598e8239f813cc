/*
 * Declares the callbacks that report a finder download's overall outcome.
 */
package finder4

interface FinderDownloadListener {

    fun success()

    fun onFailure()
}
