package com.bratelio.sticker.moudle.main.bookmark

import e0.l_2
import e0.n_2
import e0.w0_2

import n0.s_2

import t.o0_2

import db.m_2
import db.u_2

import d2.h_2

import u0.d2_2

internal class BookmarkScaffoldContent(
    private val onBack: (() -> Unit)?,
    private val index: Int,
    private val items: List<String>,
    private val flag: w0_2<Boolean>,
    private val selected: s_2<String>,
    private val title: String
) : (l_2, Int) -> Unit {
    override fun invoke(composer: l_2, i: Int) {
        drawContent(composer, i)
    }

    fun drawContent(composer: l_2, i: Int) {
        // 11 is 8+2+1; this branch needs exactly bit 2 of those three, e.g. i = 2 or 6, and
        // composer.j() true.
        if ((i and 11) == 2 && composer.j()) {
            composer.H()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    -1966971099,
                    i,
                    -1,
                    "com.bratelio.sticker.moudle.main.bookmark.BookmarkDetailPage.<anonymous>.<anonymous>.<anonymous> (BookmarkDetailPage.kt:195)"
                )
            }
            // The flag and selected state handed down here are the same objects the top bar's
            // toggle and label read.
            c0.c_2.b(
                null,
                d2_2.b.e(),
                0,
                h_2.g(
                    0
                ),
                m_2.a(
                composer.s(u_2.b()).c(),
                false,
                false,
                false,
                false,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                composer,
                24576,
                494
            ),
                l0.c_2.b(
                    composer,
                    1182333140,
                    true,
                    BookmarkTopBarContent(onBack, index, items, flag, selected, title)
                ) as (o0_2, l_2, Int) -> Unit,
                composer,
                199728,
                5
            )
            if (n_2.O()) {
                n_2.Y()
            }
        }
    }
}
