/*
 * Wraps a stored content lambda so it can be called with a composer and flags. invoke runs render
 * and then returns z_2.a.
 */
package com.bratelio.sticker.moudle.main.bookmark

import `as`.o_2

import e0.l_2
import e0.n_2

import or.z_2

import zr.p_2

internal class BookmarkSheetWrapper(
    internal val content: p_2<l_2, Int, z_2>,
    internal val editable: Int
) : o_2<z_2>(2), p_2<l_2, Int, z_2> {

    fun render(composer: l_2, changed: Int) {
        if ((changed and 11) == 2 && composer.j()) {
            composer.H()
            return
        }
        if (n_2.O()) {
            n_2.Z(-902907728, changed, -1, "com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheet.<anonymous>.<anonymous> (BookmarkEditSheet.kt:377)")
        }
        // Only bits 1–3 of editable are forwarded, so 15 becomes 14 and 16 becomes 0.
        content.invoke(composer, editable and 14)
        if (n_2.O()) {
            n_2.Y()
        }
    }

    override fun invoke(composer: l_2, changed: Int): z_2 {
        render(composer, changed)
        return z_2.a
    }
}
