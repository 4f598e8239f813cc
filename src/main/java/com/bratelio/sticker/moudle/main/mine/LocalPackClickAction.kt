/*
 * Handles a tap on a locally stored pack: logs an Item Click for the tab, then opens it via
 * PackRouter under local_list.
 */
package com.bratelio.sticker.moudle.main.mine

import tracking.EventTracker
import android.app.Activity
import com.bratelio.sticker.pojo.StickerPack
import router.PackRouter

internal class LocalPackClickAction(
    private val activity: Activity?,
    private val tab: MinePackTab,
    private val pack: StickerPack,
) {
    fun onLocalPackClick() {
        // Does nothing when there is no activity.
        activity?.let {
            EventTracker.track("Mine", mapOf("type" to tab.type()), "Pack", "Page", "Item", "Click")
            PackRouter.openLocalPack(it, pack, "local_list")
        }
    }
}
