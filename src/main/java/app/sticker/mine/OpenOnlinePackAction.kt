/*
 * Handles a tap on an online pack row. With a non-null activity, it logs an Item click tagged with
 * the type label and opens the pack via ContentOpener. Otherwise it does nothing.
 */
package app.sticker.mine

import android.app.Activity
import app.ui.extensions.logPageEvent
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.nav.ContentOpener

/**
 * 在线包的点击：记录埋点并打开该包
 */
internal class OpenOnlinePackAction(
    private val activity: Activity?,
    private val type: PackType,
    private val pack: OnlineStickerPack
) : Function0<Unit> {
    override fun invoke() {
        val currentActivity = activity
        if (currentActivity != null) {
            logPageEvent(
                "Mine",
                mapOf("type" to type.label),
                "Pack",
                "Page",
                "Item",
                "Click"
            )
            // The source passed here is also local_list, so ContentOpener receives the same source
            // as from the local-pack actions.
            ContentOpener.openPackObject(
                currentActivity,
                pack,
                "local_list"
            )
        }
    }
}
