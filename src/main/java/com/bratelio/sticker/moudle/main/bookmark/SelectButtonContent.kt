package com.bratelio.sticker.moudle.main.bookmark

import c0.d2_2

import e0.l_2
import e0.n_2
import e0.w0_2

import t.o0_2

internal class SelectButtonContent(
    private val flag: w0_2<Boolean>
) : (o0_2, l_2, Int) -> Unit {
    override fun invoke(textButtonScope: o0_2, composer: l_2, i: Int) = drawButtonLabel(textButtonScope, composer, i)

    fun drawButtonLabel(textButtonScope: o0_2, composer: l_2, i: Int) {
        // 81 is 64+16+1; this branch needs exactly bit 16 of those three, e.g. i = 16 or 18, and
        // composer.j() true.
        if ((i and 81) == 16 && composer.j()) {
            composer.H()
        } else {
            // n_2.Z and n_2.Y run only when n_2.O() is true and must stay paired.
            if (n_2.O()) {
                n_2.Z(
                    -1342296432,
                    i,
                    -1,
                    "com.bratelio.sticker.moudle.main.bookmark.BookmarkDetailPage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (BookmarkDetailPage.kt:248)"
                )
            }
            // The label is read from the flag on every pass: "Cancel" while it is true, "Select"
            // while false.
            d2_2.b(
                if (isBooleanFlagSet(flag)) "Cancel" else "Select",
                null,
                0,
                0,
                null,
                null,
                null,
                0,
                null,
                null,
                0,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0,
                0,
                131070
            )
            if (n_2.O()) {
                n_2.Y()
            }
        }
    }
}
