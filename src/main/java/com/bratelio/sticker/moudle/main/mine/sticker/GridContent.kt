/*
 * Feeds a list of sticker ids into a lazy grid as one item per id. Each item is drawn by
 * ItemsContent.renderItem, which gets the shared selection, sticker map, bookmark flag, scope,
 * pending object and grid state held here.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import c0.b1_2
import com.bratelio.sticker.pojo.OnlineSticker
import e0.MutableState
import fb.f_2
import kotlinx.coroutines.CoroutineScope
import l0.composableLambdaInstance
import n0.s_2
import n0.u_2
import v.LazyGridItemScope
import v.LazyGridScope

internal class GridContent(
    private val list: List<String>,
    private val selected: s_2<String>,
    private val stickerMap: u_2<String, OnlineSticker>,
    private val bookmarkState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val pending: b1_2,
    private val gridState: f_2,
) {
    fun buildGrid(lazyGridScope: LazyGridScope) {
        // No key or span is given, so items are identified by position. The content-type callback
        // returns null for every index, so all cells share one type.
        lazyGridScope.items(
            count = list.size,
            key = null,
            span = null,
            contentType = ItemKeyFunction(list)::getItem,
            itemContent = composableLambdaInstance(
                1229287273,
                true,
                ItemsContent(
                    list = list,
                    selected = selected,
                    stickerMap = stickerMap,
                    bookmarkState = bookmarkState,
                    scope = scope,
                    pending = pending,
                    gridState = gridState
                )::renderItem
            ) as LazyGridItemScope.(Int) -> Unit
        )
    }
}
