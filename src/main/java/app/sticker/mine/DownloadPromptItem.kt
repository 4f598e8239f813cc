/*
 * Renders a full-width empty-state prompt in a lazy list. Tapping it runs OpenMoreAction, which
 * does nothing when activity is null.
 */
package app.sticker.mine

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * 下载引导项：点击后关闭当前页并发送跳转事件。
 */
@Composable
internal fun LazyItemScope.DownloadPromptItem(
    activity: Activity?,
    type: PackType
) {
    MinePageEmptyState(
        Modifier.fillMaxWidth(),
        "Touch to download Packs",
        OpenMoreAction(activity, type)
    )
}
