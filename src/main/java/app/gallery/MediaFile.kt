/*
 * Value type of read-only properties for one media item; only duration is nullable.
 */
package app.gallery

import android.net.Uri

data class MediaFile(
    val contentUri: Uri,
    val displayName: String,
    val mediaId: Long,
    val filePath: String,
    val width: Int,
    val height: Int,
    val sizeByte: Long,
    val mimeType: String,
    val duration: Long?,
)
