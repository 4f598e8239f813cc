/*
 * Draws the scrolling area of the page as a full-size LazyColumn whose entries come from
 * LazyStickerList. It receives the list, row count and click context that content was given and
 * passes them on unchanged. The grid rows and click handlers therefore work from the same list
 * that the row count was computed from.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class StickerListBody(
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

    @Composable
    fun drawListBody() {

        Box(Modifier.fillMaxSize()) {
            // The 5 dp content padding adds to each cell's own 5 dp padding, so cells sit 10 dp
            // from the list edges and 10 dp from each other.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(5.dp),
            ) {
                // buildLazyList receives this LazyListScope, so its rows, placeholder and footer
                // become direct entries of this column.
                LazyStickerList(
                    itemList,
                    rowCount,
                    stickerType,
                    currentActivity,
                    pageName,
                    showTopbar,
                    coroutineScope,
                    onItemClick,
                    sheetState,
                ).buildLazyList(this)
            }
        }

    }


}
