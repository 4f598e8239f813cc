/*
 * Draws one row of the three-column sticker grid. Each cell takes a third of the row width, is
 * kept square with 5 dp padding, and shows the sticker whose flat position matches its row and
 * column. Tapping the image runs a StickerItemClick built from the context the grid was given.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import image.StickerImage
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class StickerGrid(
    private val itemList: List<MineStickerItem>,
    private val currentActivity: Activity?,
    private val pageName: String,
    private val showTopbar: Boolean,
    private val stickerType: MineStickerType,
    private val coroutineScope: CoroutineScope,
    private val onItemClick: ((List<MineStickerItem>, MineStickerItem) -> Unit)?,
    private val sheetState: ModalBottomSheetState,

    ) {

    @Composable
    fun drawStickerRow(
        index: Int,
    ) {
        Row(Modifier.fillMaxWidth()) {
            // 每行 3 个贴纸
            for (i in 0 until 3) {
                // The box is drawn even when the cell has no sticker, so a short last row keeps
                // each cell at one third of the width instead of stretching.
                Box(
                    Modifier
                        .weight(0.33333334f)
                        .aspectRatio(1.0f)
                        .padding(5.dp)
                ) {
                    // Flat position in itemList: row 2, column 1 gives 2 * 3 + 1 = 7.
                    val realIdx = index * 3 + i

                    // Trailing cells stay empty: with 7 stickers, row 2 fills only column 0 (index
                    // 6), and indices 7 and 8 draw nothing.
                    if (realIdx >= 0 && realIdx < itemList.size) {
                        val sticker = itemList.get(realIdx)

                        // Each image gets its own handler carrying the whole list, so the callback
                        // receives both the list and the tapped sticker.
                        StickerImage(
                            sticker.uri,
                            Modifier
                                .fillMaxSize()
                                .clickable(
                                    onClick = StickerItemClick(
                                        sticker,
                                        currentActivity,
                                        pageName,
                                        showTopbar,
                                        stickerType,
                                        coroutineScope,
                                        onItemClick,
                                        itemList,
                                        sheetState,
                                    )
                                ),
                        )
                    }
                }
            }
        }

    }


}
