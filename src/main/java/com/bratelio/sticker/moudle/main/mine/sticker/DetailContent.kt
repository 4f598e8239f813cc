/*
 * Lays out the detail body in a padded, full-size Box. It shows either a centered CategoryTitle or
 * a three-column LazyVerticalGrid filled by GridContent.buildGrid. A DetailActions bar with
 * add-bookmark and share actions sits on top along the bottom edge. Both actions share the scope
 * and category key with the grid, and showShareDialog is passed to the add-bookmark action and
 * also gates a Dialog.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import c0.b1_2
import com.bratelio.sticker.moudle.main.bookmark.ShareTarget
import com.bratelio.sticker.pojo.OnlineSticker
import fb.f_2
import kotlinx.coroutines.CoroutineScope

internal class `DetailContent`(
    val `selection`: SnapshotStateList<String>,
    val `items`: SnapshotStateList<String>,
    val `showMenu`: MutableState<Boolean>,
    val `categoryKey`: String,
    val `mode`: Int,
    val `stickerMap`: SnapshotStateMap<String, OnlineSticker>,
    val `editMode`: MutableState<Boolean>,
    val `scope`: CoroutineScope,
    val `gridState`: b1_2,
    val `stickerSource`: f_2,
    val `activity`: Activity,
    val `showShareDialog`: MutableState<Boolean>,
    val `hostState`: b1_2,
    val `shareTarget`: MutableState<ShareTarget?>
) {
    @Composable
    operator fun invoke(contentPadding: PaddingValues) {
        Box(Modifier.fillMaxSize().padding(contentPadding)) {
            // While showMenu is true, the grid and its GridContent are not composed at all. The
            // grid keeps its own default scroll state, so its position resets when it comes back.
            if(showMenu.value) {
                Box(Modifier.fillMaxSize()){
                    CategoryTitle(Modifier.align(Alignment.Center), categoryKey = categoryKey)
                }
            } else {
                Box(Modifier.fillMaxSize()){
                    // Three-column sticker grid
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        content = GridContent(
                            items,
                            selection,
                            stickerMap,
                            editMode,
                            scope,
                            gridState,
                            stickerSource
                        )::buildGrid
                    )
                }
            }
            // Drawn after the grid inside the same Box, so the actions overlay its bottom edge.
            // isSelecting is true with at least one selected, isEditing only with a
            // non-empty item list, and isShow follows editMode.
            DetailActions(Modifier.fillMaxWidth().align(Alignment.BottomCenter), isSelecting = selection.size > 0, isEditing = items.size > 0, isShow = editMode.value,
                AddBookmarkAction(scope, activity, showShareDialog, categoryKey, selection),
                ShareAction(scope, hostState, items, categoryKey, shareTarget))
            // onDismissRequest does nothing, so back presses and outside taps leave it open. Only
            // resetting showShareDialog removes it.
            if (showShareDialog.value) {
                Dialog(onDismissRequest = {}) {
                }
            }
        }
    }

}
