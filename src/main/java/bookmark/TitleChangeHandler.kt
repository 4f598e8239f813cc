/*
 * Maps a key to its preview URI and calls downloadPreviewPublic only when both that URI and title
 * are non-blank. An unknown key gives null and does nothing.
 */
package bookmark

import androidx.fragment.app.h_2

internal class TitleChangeHandler(
    private val map: Map<String,String>,
    private val title: String?,
    private val activity: h_2
) : (String) -> Unit {

    override fun invoke(key: String) {
        applyTitle(key)
    }

    private fun applyTitle(key: String) {
        val uri = map[key]
        if (!uri.isNullOrBlank() && !title.isNullOrBlank()) {
            downloadPreviewPublic(activity, title, uri)
        }
    }
}
