package com.bratelio.sticker.moudle.main.bookmark

import c0.b1_2

import com.bratelio.sticker.pojo.OnlineBookmarkSticker

import e0.l_2
import e0.n_2
import e0.w0_2

import fb.f_2

import kotlinx.coroutines.CoroutineScope

import n0.s_2

import v.o_2

class BookmarkGridItemContent(
    private val items: List<*>,
    private val selected: s_2<String>,
    private val flag: w0_2<Boolean>,
    private val scope: CoroutineScope,
    private val listState: b1_2,
    private val scrollState: f_2
) : (o_2, Int, l_2, Int) -> Unit {
    override fun invoke(
        lazyItemScope: o_2,
        index: Int,
        composer: l_2,
        i: Int
    ) = drawItem(lazyItemScope, index, composer, i)

    fun drawItem(
        lazyItemScope: o_2,
        index: Int,
        composer: l_2,
        i: Int
    ) {
        var i2 = i
        // Bits 2/4 and 16/32 are filled in only when the caller left those fields zero.
        if ((i and 14) == 0) {
            i2 = i or if (composer.P(lazyItemScope)) 4 else 2
        }
        if ((i and 112) == 0) {
            i2 = i2 or if (composer.d(index)) 32 else 16
        }
        // 731 is 512+128+64+16+8+2+1, and 146 is 128+16+2. With i = 128, for example, i2 becomes
        // 146 only when both composer.P and composer.d return false.
        if ((i2 and 731) == 146 && composer.j()) {
            composer.H()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    1229287273,
                    i2,
                    -1,
                    "androidx.compose.foundation.lazy.grid.itemsIndexed.<anonymous> (LazyGridDsl.kt:423)"
                )
            }
            val o = items[index]
            val i3 = (i2 and 112) or (i2 and 14)
            // Every element of items must be an OnlineBookmarkSticker; any other element throws
            // ClassCastException here.
            val sticker = o as OnlineBookmarkSticker
            // Selection is keyed by id, so stickers sharing an id show and toggle together.
            val contains = selected.contains(sticker.id)
            val x = isBooleanFlagSet(flag)
            composer.x(511388516)
            // The toggle action is reused unless selected or sticker reports a change.
            val z1 = composer.P(selected) or composer.P(sticker)
            var o1 = composer.y()
            if (z1 || o1 == l_2.a.a()) {
                o1 = StickerToggleAction(selected, sticker)
                composer.q(o1)
            }
            composer.O()
            // StickerTapAction is created on every pass, not stored like the toggle action.
            StickerItem(null, contains, x, sticker, o1 as () -> Unit, StickerTapAction(scope, listState, scrollState, index), composer, (i3 shl 3) and 7168, 1)
            if (n_2.O()) {
                n_2.Y()
            }
        }
    }
}
