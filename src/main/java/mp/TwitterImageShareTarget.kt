/*
 * Twitter share channel that reuses the parent's tag, key and icon; it shares only media flagged
 * as video, passing the file plus title or text to findIntentAndShare.
 */
package mp

import ip.ShareData
import app.share2.ShareHelper

class TwitterImageShareTarget : TwitterShareTarget() {
    override fun onEvent(shareData: ShareData) {
        if (shareData.media?.isVideo == true) {
            shareData.media?.file?.let { file ->
                ShareHelper.findIntentAndShare(
                    shareData.activityRef?.get(), key, file,
                    shareData.title ?: shareData.text
                )
            }
        }
    }
}
