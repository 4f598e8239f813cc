/*
 * Fills a LazyColumn scope with the page's entries. It adds one lazy item per grid row when
 * stickers exist and a single blank placeholder otherwise. It then adds a get-more footer for
 * every type except CREATE.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class LazyStickerList(
    private val itemList: List<MineStickerItem>,
    private val rowCount: Int,
    private val stickerType: MineStickerType,
    private val currentActivity: Activity?,
    private val pageName: String,
    private val showTopbar: Boolean,
    private val coroutineScope: CoroutineScope,
    private val onItemClick: ((List<MineStickerItem>, MineStickerItem) -> Unit)?,
    private val sheetState: ModalBottomSheetState,

    ) {


    fun  buildLazyList(scope: LazyListScope) {
        if (itemList.isNotEmpty()) {
            // rowCount comes from the caller and must cover itemList in groups of three; each lazy
            // item builds a StickerGrid and draws the row at its index.
            scope.items(rowCount) { index ->
                StickerGrid(
                    itemList,
                    currentActivity,
                    pageName,
                    showTopbar,
                    stickerType,
                    coroutineScope,
                    onItemClick,
                    sheetState,
                ).drawStickerRow(index)
            }

        } else {
            scope.item { CreateBlankItemSlot(stickerType).drawBlankItem() }
        }
        // The footer is added after either branch, so an empty DOWNLOAD list shows the placeholder
        // followed by the footer.
        if (stickerType != MineStickerType.CREATE)
            scope.item { GetMoreFooter(stickerType, currentActivity, pageName).drawGetMoreFooter() }

    }




}
