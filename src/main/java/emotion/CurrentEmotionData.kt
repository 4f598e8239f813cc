/*
 * Holds an image Uri with an optional template id, compared by value as a data class.
 */
package emotion

import android.net.Uri

data class CurrentEmotionData(
    val uri: Uri,
    val templateId: String?
)
