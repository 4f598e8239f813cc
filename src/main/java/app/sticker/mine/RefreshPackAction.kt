/*
 * Pull-to-refresh handler that asks the view model to fetch again, then logs a Refresh/Pull event
 * tagged with the pack type label.
 */
package app.sticker.mine

import app.ui.extensions.logPageEvent

/**
 * 下拉刷新：重新加载列表并记录埋点
 */
internal class RefreshPackAction(
    private val viewModel: MinePackViewModel,
    private val type: PackType
) : Function0<Unit> {
    override fun invoke() {
        viewModel.fetch()
        logPageEvent(
            "Mine",
            mapOf("type" to type.label),
            "Pack",
            "Page",
            "Refresh",
            "Pull"
        )
    }
}
