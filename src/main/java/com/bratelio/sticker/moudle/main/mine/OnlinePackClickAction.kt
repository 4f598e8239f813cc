/*
 * Handles a tap on an online pack: logs an Item Click for the tab and opens the pack via
 * PackRouter, tagged local_list.
 */
package com.bratelio.sticker.moudle.main.mine

import tracking.EventTracker
import android.app.Activity
import com.bratelio.sticker.pojo.OnlineStickerPack
import router.PackRouter

internal class OnlinePackClickAction(
    private val activity: Activity?,
    private val tab: MinePackTab,
    private val pack: OnlineStickerPack,
) {
    fun onOnlinePackClick() {
        // Skipped entirely when the activity is null.
        activity?.let {
            EventTracker.track("Mine", mapOf("type" to tab.type()), "Pack", "Page", "Item", "Click")
            PackRouter.openOnlinePack(it, pack, "local_list")
        }
    }
}
