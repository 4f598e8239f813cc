/*
 * Click handler for one grid cell. It stores the tapped sticker together with the page context and
 * the full list, and hands them to onTapStickerItem when invoked.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class StickerItemClick(private val sticker: MineStickerItem,
                       private val currentActivity: Activity?,
                       private val pageName: String,
                       private val showTopbar: Boolean,
                       private val stickerType: MineStickerType,
                       private val coroutineScope: CoroutineScope,
                       private val onItemClick: ((List<MineStickerItem>, MineStickerItem) -> Unit)?,
                       private val itemList1: List<MineStickerItem>,
                       private val sheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() = onClick()

    private fun onClick() {
        // The argument order differs from the constructor: itemList1 comes before sheetState and
        // the sticker comes last, matching onTapStickerItem's parameters.
        onTapStickerItem(currentActivity, pageName, showTopbar, stickerType, coroutineScope, onItemClick, itemList1, sheetState, sticker)
    }

}
