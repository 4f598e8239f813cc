/*
 * Builds the detail screen as a Material Scaffold with a ScaffoldContent top bar, no bottom bar,
 * and a DetailContent body. Both pieces get the same items, selection, editMode, mode and
 * categoryKey holders, so a change made through one shows in the other. The pieces are rebuilt and
 * invoked on each recomposition, so all state lives in the passed holders.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.app.Activity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import c0.b1_2
import com.bratelio.sticker.moudle.main.bookmark.ShareTarget
import com.bratelio.sticker.pojo.OnlineSticker
import fb.f_2
import kotlinx.coroutines.CoroutineScope

internal class `DetailBody`(
    val `onBack`: () -> Unit,
    val `mode`: Int,
    val `items`: SnapshotStateList<String>,
    val `editMode`: MutableState<Boolean>,
    val `selection`: SnapshotStateList<String>,
    val `categoryKey`: String,
    val `showMenu`: MutableState<Boolean>,
    val `stickerMap`: SnapshotStateMap<String, OnlineSticker>,
    val `scope`: CoroutineScope,
    val `gridState`: b1_2,
    val `stickerSource`: f_2,
    val `activity`: Activity,
    val `showShareDialog`: MutableState<Boolean>,
    val `hostState`: b1_2,
    val `shareTarget`: MutableState<ShareTarget?>
) {
    /**
     * As an operator, a Composable caller runs it as DetailBody(...)().
     */
    @Composable
    operator fun invoke() {
        Scaffold(
            topBar = {
                ScaffoldContent(onBack, mode, items, editMode, selection, categoryKey)()
            },
            bottomBar = {},
            content = { padding: PaddingValues ->
                DetailContent(selection, items, showMenu,
                    categoryKey, mode, stickerMap, editMode, scope, gridState,
                    stickerSource, activity, showShareDialog, hostState,
                shareTarget)(padding)
            })
    }

}
