package app.gallery

import android.net.Uri

/**
 * duration may be null. Every other field is required.
 */
data class MediaFile(
    val uri: Uri,
    val name: String,
    val id: Long,
    val path: String,
    val width: Int,
    val height: Int,
    val size: Long,
    val mimeType: String,
    val duration: Long?,
)
