package com.bratelio.sticker.moudle.main.mine

import tracking.EventTracker

/**
 * Pull-to-refresh handler: starts the view model refresh, then records a Refresh Pull event.
 */
internal class PullRefreshAction(private val pageTab: MineStickerViewModel, private val pageName: String) : () -> Unit {
    override fun invoke() {
        refreshStickers()
    }

    /**
     * 刷新贴图数据
     */
    private fun refreshStickers() {

        // 刷新任务
        pageTab.refresh()

        // 日志
        EventTracker.track("Mine", pageName, "Sticker", "Refresh", "Pull")

    }
}
