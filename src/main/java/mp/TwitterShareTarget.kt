package mp

import com.telegramsticker.tgsticker.R
import share.ShareChannel

/**
 * Declares only identity and icon; subclasses add the sharing.
 */
abstract class TwitterShareTarget : ShareChannel {
    override val tag = "TWT"
    override val value = "Twitter"

    override val key: String
        get() = "com.twitter.android"

    override val iconRes: Int
        get() = R.drawable.icon_brand_twitter

}
