/*
 * Renders one online pack in a lazy list item: reads the pack from its MutableState through
 * collectPack and, when that yields a pack, shows it as a full-width clickable item handled by
 * PackClickAction.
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

internal class OnlinePackItem(
    private val pack: MutableState<OnlineStickerPack>,
    private val activity: Activity?,
    private val tab: MinePackTab,
) {
    @Composable
    fun renderPackItem(scope: LazyItemScope) {
        Box(modifier = Modifier.fillMaxWidth()) {
            val localPack = collectPack(pack)
            // When collectPack returns null the Box stays empty and nothing is clickable.
            localPack?.let {
                showOnlinePackItem(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = PackClickAction(activity, tab, it)::onPackClick),
                    pack = it,
                )
            }
        }
    }
}
