package ip

import android.app.Activity
import java.io.File
import java.lang.ref.WeakReference

/**
 * What a share target sends: a text or title, a link, the sticker it is about, the media file,
 * and the activity to share from.
 */
class ShareData(
    val title: String? = null,
    val text: String? = null,
    val link: String? = null,
    val defaultLink: String? = null,
    val stickerId: String? = null,
    val media: Media? = null,
    val activityRef: WeakReference<Activity>? = null,
    val onDownload: (() -> Unit)? = null,
) {
    /**
     * The file to share; isVideo when it is a video, imgShare when it is shared as an image.
     */
    class Media(val file: File?, val isVideo: Boolean = false, val imgShare: Boolean = false)
}
