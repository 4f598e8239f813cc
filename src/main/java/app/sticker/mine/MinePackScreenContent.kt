/*
 * Builds the pack list screen as one lazy column, picking its rows by pack type, the create flag
 * and whether any packs are loaded. When packs exist, an optional create button comes first, then
 * the online pack row in download mode, then one clickable row per pack. When none exist, download
 * mode still shows the online pack row, while the other modes show an empty state that carries the
 * create flag. Without the create flag a download prompt follows either branch, and a spacer
 * always closes the list.
 */
package app.sticker.mine

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack

internal class MinePackScreenContent(
    private val showCreate: Boolean,
    private val type: PackType,
    private val packs: State<List<StickerPack>>,
    private val onCreate: () -> Unit,
    private val onlinePack: MutableState<OnlineStickerPack?>,
    private val activity: Activity?,
) {
    @Composable
    fun renderContent() {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            if (packs.value.isNotEmpty()) {
                if (showCreate) {
                    item { PackButtonItem(onCreate) }
                }
                if (type == PackType.DOWNLOAD) {
                    item { OnlinePackListItem(onlinePack, activity, type) }
                }
                val list = packs.value
                // The online pack is read inside each row, so a change to it affects which rows
                // are drawn.
                items(list) { stickerPack ->
                    val value = onlinePack.value
                    // In download mode, the pack matching the online pack is not listed again.
                    if (value?.identifier != stickerPack.identifier || type != PackType.DOWNLOAD) {
                        // Each row gets its own open action holding the activity, the type and
                        // that row's pack.
                        drawPackItem(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .clickable(onClick = OpenLocalStickerPackAction(activity, type, stickerPack)),
                            pack = stickerPack,
                        )
                    }
                }
            } else {
                if (type == PackType.DOWNLOAD) {
                    item { OnlinePackListItem(onlinePack, activity, type) }
                } else {
                    item { EmptyStateItem(showCreate, onCreate) }
                }
            }
            // This depends only on the create flag, so the prompt appears below both the filled
            // list and the empty state.
            if (!showCreate) {
                item { DownloadPromptItem(activity = activity, type = type) }
            }
            item { Spacer(modifier = Modifier) }
        }
    }
}
