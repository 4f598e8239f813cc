/*
 * Handles a tap on a local StickerPack row. It logs the same Item click event as the online-pack
 * actions and opens the pack through ContentOpener with the local_list source.
 */
package app.sticker.mine

import android.app.Activity
import app.ui.extensions.logPageEvent
import com.bratelio.sticker.pojo.StickerPack
import app.nav.ContentOpener

internal class OpenLocalStickerPackAction(
    private val activity: Activity?,
    private val type: PackType,
    private val pack: StickerPack
) : Function0<Unit> {
    override fun invoke() {
        // 作用：本地表情包列表项的点击回调，记录埋点并打开该包
        val currentActivity = activity
        // Without an activity there is nothing to open from, so the tap is ignored and not logged.
        if (currentActivity == null) {
            return
        }
        logPageEvent(
            "Mine",
            mapOf("type" to type.label),
            "Pack",
            "Page",
            "Item",
            "Click"
        )
        ContentOpener.openPackObject(currentActivity, pack, "local_list")
    }
}
