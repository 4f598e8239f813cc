/*
 * Renders an online pack in a lazy list item: the pack state goes through collectPack, and a
 * non-null result is drawn by showOnlinePackItem with taps sent to OnlinePackClickAction.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.bratelio.sticker.pojo.OnlineStickerPack

internal class OnlinePackRow(
    private val pack: MutableState<OnlineStickerPack>,
    private val activity: Activity?,
    private val tab: MinePackTab,
) {
    @Composable
    fun renderOnlinePackItem(scope: LazyItemScope) {
        Box(modifier = Modifier.fillMaxWidth()) {
            val onlinePack = collectPack(pack)
            onlinePack?.let {
                // The click action is rebuilt with the current pack on each recomposition, so a
                // tap opens the pack drawn in the same pass.
                showOnlinePackItem(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = OnlinePackClickAction(activity, tab, it)::onOnlinePackClick),
                    pack = it,
                )
            }
        }
    }
}
