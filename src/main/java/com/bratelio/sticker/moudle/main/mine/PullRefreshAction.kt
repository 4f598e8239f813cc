package com.bratelio.sticker.moudle.main.mine

import tracking.EventTracker

/**
 * Pull-to-refresh handler of the mine pages: for packs (pullRefresh) and, as a function, for
 * stickers (invoke starts the view model refresh, then records a Refresh Pull event).
 */
internal class PullRefreshAction private constructor(
    private val viewModel: MinePackViewModel?,
    private val tab: MinePackTab?,
    private val pageTab: MineStickerViewModel?,
    private val pageName: String?,
) : () -> Unit {

    constructor(viewModel: MinePackViewModel, tab: MinePackTab) : this(viewModel, tab, null, null)

    constructor(pageTab: MineStickerViewModel, pageName: String) : this(null, null, pageTab, pageName)

    fun pullRefresh() {
        // Refresh runs before tracking, so a tracking exception cannot skip it.
        viewModel!!.refresh()
        EventTracker.track("Mine", mapOf("type" to tab!!.type()), "Pack", "Page", "Refresh", "Pull")
    }

    override fun invoke() {
        if (pageTab == null) pullRefresh() else refreshStickers()
    }

    /**
     * 刷新贴图数据
     */
    private fun refreshStickers() {

        // 刷新任务
        pageTab!!.refresh()

        // 日志
        EventTracker.track("Mine", pageName, "Sticker", "Refresh", "Pull")

    }
}
