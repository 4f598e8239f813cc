package com.bratelio.sticker.moudle.main.mine

import tracking.EventTracker

internal class PullRefreshAction(
    private val viewModel: MinePackViewModel,
    private val tab: MinePackTab,
) {
    fun pullRefresh() {
        // Refresh runs before tracking, so a tracking exception cannot skip it.
        viewModel.refresh()
        EventTracker.track("Mine", mapOf("type" to tab.type()), "Pack", "Page", "Refresh", "Pull")
    }
}
