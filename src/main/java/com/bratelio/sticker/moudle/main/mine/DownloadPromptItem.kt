/*
 * Draws a full-width pack download tip in a lazy list item and routes its tap to
 * GoMoreAction.onGoMoreClick for the same activity and tab.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class DownloadPromptItem(
    private val activity: Activity?,
    private val tab: MinePackTab,
) {
    @Composable
    fun renderDownloadPrompt(scope: LazyItemScope) {
        val overlayModifier = Modifier.fillMaxWidth()
        // Rebuilt on each recomposition; it holds no state beyond the activity and tab.
        val action = GoMoreAction(activity, tab)
        PackDownloadTip(
            modifier = overlayModifier,
            title = "Touch to download Packs",
            onGoMoreClick = action::onGoMoreClick,
        )
    }
}
