package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.ui.platform.c1_2

import c0.d2_2

import com.telegramsticker.tgsticker.R

import d2.t_2

import e0.i_2
import e0.l_2
import e0.n_2
import e0.o2_2
import e0.s1_2
import e0.w0_2

import h1.w_2

import n0.s_2

import p0.h_2

import s.m_2

import t.d0_2
import t.m0_2
import t.o0_2
import t.p0_2
import t.q0_2

import u0.f2_2

internal class BookmarkTopBarContent(
    private val onBack: (() -> Unit)?,
    private val index: Int,
    private val items: List<String>,
    private val flag: w0_2<Boolean>,
    private val selected: s_2<String>,
    private val title: String
) : (o0_2, l_2, Int) -> Unit {
    override fun invoke(topAppBar: o0_2, composer: l_2, i: Int) {
        drawTopBar(topAppBar, composer, i)
    }

    fun drawTopBar(topAppBar: o0_2, composer: l_2, i: Int) {
        // 81 is 64+16+1; this branch needs exactly bit 16 of those three, e.g. i = 16 or 18, and
        // composer.j() true.
        if ((i and 81) == 16 && composer.j()) {
            composer.H()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    1182333140,
                    i,
                    -1,
                    "com.bratelio.sticker.moudle.main.bookmark.BookmarkDetailPage.<anonymous>.<anonymous>.<anonymous>.<anonymous> (BookmarkDetailPage.kt:203)"
                )
            }
            val modifier = h_2.j0
            val fillModifier = q0_2.n(modifier, 0.0f, 1, null)
            val arrangement = t.c_2.a
            val horizontalArrangement = arrangement.e()
            val alignment = p0.b_2.a
            val verticalAlignment = alignment.h()
            val nodeCompanion = j1.g_2.e0
            // Every composer.x(key) opened from here is closed by a composer.O() in reverse order:
            // the inner group at 317–320, the outer at 353–356. Adding or removing one call on
            // either side shifts every later pair.
            composer.x(693286680)
            val rowPolicy = m0_2.a(horizontalArrangement, verticalAlignment, composer, 54)
            composer.x(-1323940314)
            val density = composer.s(c1_2.e())
            val layoutDirection = composer.s(c1_2.j())
            val viewConfiguration = composer.s(c1_2.n())
            val constructor = nodeCompanion.a()
            val measuredRow = w_2.b(fillModifier)
            if (composer.k() !is e0.f_2) {
                i_2.c()
            }
            composer.E()
            if (composer.g()) {
                composer.B(constructor)
            } else {
                composer.p()
            }
            composer.F()
            val rowComposer = o2_2.a(composer)
            o2_2.c(rowComposer, rowPolicy, nodeCompanion.d())
            o2_2.c(rowComposer, density, nodeCompanion.b())
            o2_2.c(rowComposer, layoutDirection, nodeCompanion.c())
            o2_2.c(rowComposer, viewConfiguration, nodeCompanion.f())
            composer.c()
            measuredRow.invoke(s1_2.a(s1_2.b(composer)), composer, 0)
            composer.x(2058660585)
            val rowScope = p0_2.a
            composer.x(-492369756)
            // This value is stored once. It is made only when the slot still equals the empty
            // marker, with no key check, so the same instance is kept on every later pass.
            var navIcon = composer.y()
            val emptyState = l_2.a
            if (navIcon == emptyState.a()) {
                navIcon = s.l_2.a()
                composer.q(navIcon)
            }
            composer.O()
            val scrollState = navIcon as m_2
            val ripple = d0.n_2.e(false, 0.0f, 0L, composer, 6, 6)
            composer.x(1157296644)
            // A new BackClickAction is built only when composer.P(onBack) is true or nothing is
            // stored yet. Otherwise the stored instance is reused, so the click keeps the onBack
            // it was built with.
            val changedBack = composer.P(onBack)
            var backAction = composer.y()
            if (changedBack || backAction == emptyState.a()) {
                backAction = BackClickAction(onBack)
                composer.q(backAction)
            }
            composer.O()
            val backButtonModifier = d0_2.i(
                q.n_2.c(
                modifier,
                scrollState,
                ripple,
                false,
                null,
                null,
                backAction as () -> Unit,
                28,
                null
            ), d2.h_2.g(10)
            )
            val verticalAlignment2 = alignment.h()
            composer.x(693286680)
            val columnPolicy = m0_2.a(arrangement.g(), verticalAlignment2, composer, 48)
            composer.x(-1323940314)
            val density2 = composer.s(c1_2.e())
            val layoutDirection2 = composer.s(c1_2.j())
            val viewConfiguration2 = composer.s(c1_2.n())
            val constructor2 = nodeCompanion.a()
            val measuredColumn = w_2.b(backButtonModifier)
            if (composer.k() !is e0.f_2) {
                i_2.c()
            }
            composer.E()
            if (composer.g()) {
                composer.B(constructor2)
            } else {
                composer.p()
            }
            composer.F()
            val columnComposer = o2_2.a(composer)
            o2_2.c(columnComposer, columnPolicy, nodeCompanion.d())
            o2_2.c(columnComposer, density2, nodeCompanion.b())
            o2_2.c(columnComposer, layoutDirection2, nodeCompanion.c())
            o2_2.c(columnComposer, viewConfiguration2, nodeCompanion.f())
            composer.c()
            measuredColumn.invoke(s1_2.a(s1_2.b(composer)), composer, 0)
            composer.x(2058660585)
            q.z_2.a(
                m1.f_2.d(R.drawable.thin_back, composer, 0),
                null,
                q0_2.s(
                    modifier,
                    d2.h_2.g(16)
                ),
                null,
                null,
                0.0f,
                null,
                composer,
                440,
                120
            )
            t.i_2.a(q0_2.w(modifier, d2.h_2.g(7)), composer, 6)
            // The count is the full list size, not the selection. For example, a title "Stickers"
            // with 12 items gives "Stickers(12)", with no space before the parenthesis.
            val countTitle = "$title(${items.size})"
            val titleSize = t_2.d(18)
            d2_2.b(
                countTitle,
                null,
                f2_2.c(4281545523L),
                titleSize,
                null,
                null,
                null,
                0,
                null,
                null,
                0,
                0,
                false,
                1,
                0,
                null,
                null,
                composer,
                3456,
                3072,
                122866
            )
            composer.O()
            composer.r()
            composer.O()
            composer.O()
            // This group and its O() at 352 sit outside the size check, so both outcomes make the
            // same calls.
            composer.x(-949743267)
            // The select button appears only with three or more items. With 0–2 items the flag
            // cannot be toggled from this bar.
            if (items.size >= 3) {
                composer.x(511388516)
                // The toggle action is rebuilt when either flag or selected reports a change;
                // otherwise the stored one is reused.
                val z2 = composer.P(flag) or composer.P(selected)
                var o4 = composer.y()
                if (z2 || o4 == emptyState.a()) {
                    o4 = SelectToggleAction(selected, flag)
                    composer.q(o4)
                }
                composer.O()
                // -1342296432 matches the key SelectButtonContent passes to n_2.Z; change both
                // together.
                c0.g_2.d(
                    o4 as () -> Unit,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    l0.c_2.b(
                        composer,
                        -1342296432,
                        true,
                        SelectButtonContent(flag)
                    ) as (o0_2, l_2, Int) -> Unit,
                    composer,
                    805306368,
                    510
                )
            }
            composer.O()
            composer.O()
            composer.r()
            composer.O()
            composer.O()
            if (n_2.O()) {
                n_2.Y()
            }
        }
    }
}
