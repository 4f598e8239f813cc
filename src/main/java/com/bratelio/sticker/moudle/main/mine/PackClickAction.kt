/*
 * Handles a tap on an online pack item: with a non-null activity it logs an Item Click for the tab
 * and opens the pack via PackRouter under local_list.
 */
package com.bratelio.sticker.moudle.main.mine

import tracking.EventTracker
import android.app.Activity
import com.bratelio.sticker.pojo.OnlineStickerPack
import router.PackRouter

internal class PackClickAction(
    private val activity: Activity?,
    private val tab: MinePackTab,
    private val pack: OnlineStickerPack,
) {
    fun onPackClick() {
        activity?.let {
            EventTracker.track("Mine", mapOf("type" to tab.type()), "Pack", "Page", "Item", "Click")
            PackRouter.openOnlinePack(it, pack, "local_list")
        }
    }
}
