/*
 * Draws one grid cell for a given index. It reads the id at that index and checks whether the
 * selection contains it. It also reads the bookmarking flag and looks up any loaded sticker for
 * that id. These values go to StickerGridItem with three actions. Only the select action is
 * remembered across recompositions, and the load and tap actions are rebuilt on every pass.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import c0.b1_2
import com.bratelio.sticker.pojo.OnlineSticker
import e0.Composer
import e0.MutableState
import e0.isTraceInProgress
import e0.traceEventEnd
import e0.traceEventStart
import fb.f_2
import kotlinx.coroutines.CoroutineScope
import n0.s_2
import n0.u_2
import v.LazyGridItemScope

internal class ItemsContent(
    private val list: List<String>,
    private val selected: s_2<String>,
    private val stickerMap: u_2<String, OnlineSticker>,
    private val bookmarkState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val pending: b1_2,
    private val gridState: f_2,
) {
    fun renderItem(lazyGridItemScope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        var localChanged = changed
        // When the caller's flags leave these low bits unset, the composer is asked about the
        // scope and 4 is recorded if it changed, else 2.
        if ((changed and 0xE) == 0) {
            localChanged = changed or (if (composer.changed(lazyGridItemScope)) 4 else 2)
        }
        // Same step for the index: 0x20 if it changed, else 0x10.
        if ((changed and 0x70) == 0) {
            localChanged = localChanged or (if (composer.changed(index)) 0x20 else 0x10)
        }
        val maskedChanged = localChanged and 0x2DB
        // Skipping needs bit 0x80 from the incoming flags as well. Scope and index unchanged alone
        // give 0x12, which does not equal 0x92, so the cell is still drawn.
        if (maskedChanged == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1229287273, localChanged, -1, "androidx.compose.foundation.lazy.grid.itemsIndexed.<anonymous> (LazyGridDsl.kt:423)")
            }
            val sticker = list[index]
            // The list entry serves both as the key into stickerMap and as the id passed to the
            // item and its actions.
            val packId = sticker
            val isSelected = selected.contains(packId)
            val isBookmarked = isBookmarking(bookmarkState)
            val onlineSticker = stickerMap[sticker]
            val loadSticker = LoadStickerAction(scope, stickerMap, packId)

            // remember(stickerMap, packId, selected) { SelectStickerAction(...) }
            composer.startReplaceableGroup(1618982084)
            // Uses Boolean or rather than ||, so all three changed() calls run on every pass and
            // the composer's recorded inputs stay in step.
            val invalid = composer.changed(stickerMap) or composer.changed(packId) or composer.changed(selected)
            var clickHandler = composer.rememberedValue()
            // A new SelectStickerAction is built on the first pass or when the map, id or
            // selection changed; otherwise the stored one is reused.
            if (invalid || clickHandler == Composer.Empty) {
                clickHandler = SelectStickerAction(stickerMap, packId, selected)
                composer.updateRememberedValue(clickHandler)
            }
            composer.endReplaceableGroup()

            val itemClick = ItemClickAction(scope, pending, gridState, index)
            StickerGridItem(
                null,
                packId,
                isSelected,
                isBookmarked,
                onlineSticker,
                loadSticker,
                clickHandler as SelectStickerAction,
                itemClick,
                composer,
                ((((localChanged and 0x70) or (localChanged and 0xE)) shr 3) and 0x70) or 0x8000,
                1
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
