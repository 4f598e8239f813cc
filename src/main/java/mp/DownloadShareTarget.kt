/*
 * Share channel entry that hands a tap back to the caller's onDownload callback instead of sending
 * to another app, so its key is empty.
 */
package mp

import com.telegramsticker.tgsticker.R
import share.ShareChannel
import ip.ShareData

class DownloadShareTarget : ShareChannel {
    override val tag = "NoWater"
    override val value = "Download"

    override val key: String
        get() = ""
    /**
     * Reported as selected on every read.
     */
    override val isSelected: Boolean
        get() = true
    override val iconRes: Int
        get() = R.drawable.icon_download

    override fun onEvent(shareData: ShareData) {
        // A null callback makes the tap a no-op.
        shareData.onDownload?.invoke()
    }
}
