/*
 * Builds the item list of the Mine pack screen. When packs exist, it adds an optional back row,
 * then an online-pack header on the download list, then one MinePackItemContent row per pack. When
 * there are no packs, it shows the online pack row on the download list, or a toggle row on other
 * lists. A download prompt is added only when the back row is hidden, and a footer always ends the
 * list.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import kotlin.jvm.functions.Function1

class MinePackLazyColumnContent(
    private val showBack: Boolean,
    private val packType: MinePackType,
    private val packsState: State<List<StickerPack>>,
    private val onBack: () -> Unit,
    private val onlinePack: MutableState<OnlineStickerPack?>,
    private val activity: Activity?
) : Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) = renderLazyColumn(p1)

    private fun renderLazyColumn(lazyColumn: LazyListScope) {
        if (packsState.collectPacks().isNotEmpty()) {
            if (showBack) {
                lazyColumn.item {
                    ItemLayout(onBack)
                }
            }
            // The header shows the online pack, and MinePackItemContent hides the matching row
            // below it so the pack does not appear twice.
            if (packType == MinePackType.DOWNLOAD) {
                lazyColumn.item {
                    OnlinePackItem(onlinePack, activity, packType)
                }
            }
            // The item count and the row content come from this one list, and the rows index into
            // it.
            val packs = packsState.collectPacks()
            lazyColumn.items(
                count = packs.size,
                key = null,
                contentType = { null },
                itemContent = MinePackItemContent(
                    packs = packs,
                    packType = packType,
                    onlinePack = onlinePack,
                    activity = activity
                )
            )
        } else {
            if (packType == MinePackType.DOWNLOAD) {
                lazyColumn.item {
                    OnlinePackRow(onlinePack, activity, packType)
                }
            } else {
                lazyColumn.item {
                    ToggleItem(showBack, onBack)
                }
            }
        }
        // This check runs for both the empty and the non-empty case.
        if (!showBack) {
            lazyColumn.item {
                DownloadPromptItem(activity, packType)
            }
        }
        lazyColumn.item { ListFooter() }
    }
}
