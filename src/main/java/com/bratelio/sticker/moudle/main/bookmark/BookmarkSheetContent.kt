/*
 * Renders the bookmark edit sheet body. A root box wraps a column that stacks a toolbar, a tag
 * pager in its own box, an ad banner, a name bar and a padded tag list. h0 is the entry point and
 * only runs sheetContent. The constructor values are passed down unchanged, and slices of the
 * changed bitfield become the flag arguments of the child calls. Each container is opened with the
 * same sequence of composer calls and closed later in reverse nesting order, so where a child
 * lands depends on where those closing groups sit.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.ui.platform.c1_2
import androidx.compose.ui.platform.g4_2
import androidx.fragment.app.FragmentActivity

import `as`.o_2

import c0.b1_2

import com.bratelio.sticker.moudle.search.compose.AdBannerConfig
import com.bratelio.sticker.moudle.search.compose.ComposeAdBannerKt

import d2.r_2

import e0.o2_2
import e0.s1_2
import e0.w0_2

import h1.h0_2
import h1.w_2

import ls.o0_2

import or.z_2

import p0.h_2

import t.d0_2
import t.i_2
import t.k_2
import t.q0_2

import u.g0_2

import zr.l_2
import zr.q_2

/**
 * Fields are fixed per instance. tags, lastSelectMap and onSelect feed both the pager pages and
 * the tag list. pagerState goes to the pager, the done action and the list, and sheetState goes to
 * the toolbar and the done action. sheetState2, context and density each reach a single consumer.
 */
internal class BookmarkSheetContent(
    internal val coroutineScope: o0_2,
    internal val sheetState: b1_2,
    internal val changed: Int,
    internal val adBannerConfig: AdBannerConfig,
    internal val appTitleNum: String,
    internal val nameEnabled: Boolean,
    internal val submitEnabled: Boolean,
    internal val lazyListState: g0_2,
    internal val tags: List<String>,
    internal val pagerState: fb.f_2,
    internal val lastSelectMap: Map<String, String>,
    internal val onSelect: l_2<String, z_2>,
    internal val editable: w0_2<Boolean>,
    internal val enableNamePost: w0_2<Boolean>,
    internal val showInterstitialAd: Boolean,
    internal val onDone: l_2<String, z_2>,
    internal val sheetState2: b1_2,
    internal val context: FragmentActivity,
    internal val density: Float
) : o_2<z_2>(3), q_2<t.q_2, e0.l_2, Int, z_2> {

    override fun h0(scope: t.q_2, composer: e0.l_2, changedFlags: Int): z_2 {
        sheetContent(scope, composer, changedFlags)
        return z_2.a
    }

    fun sheetContent(scope: t.q_2, composer: e0.l_2, changedFlags: Int) {
        // Mask 0x51 keeps bits 0, 4 and 6 of changedFlags. The layout in the else branch is
        // skipped only when bit 4 alone of those is set (e.g. 0x10 or 0x30) and composer.j() is
        // true; 0x11 or 0x50 always take the else branch.
        if ((changedFlags and 0x51) == 16 && composer.j()) {
            composer.H()
        } else {
            if (e0.n_2.O()) {
                // The key and label are passed only when e0.n_2.O() is true, and the Y call at the
                // very end sits behind the same check.
                e0.n_2.Z(
                    -2127104968, changedFlags, -1,
                    "com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheet.<anonymous>.<anonymous> (BookmarkEditSheet.kt:283)"
                )
            }
            val modifier = h_2.j0
            // Only the root box uses sheetModifier. The column, the pager box, the i_2.a calls and
            // the tag list all start from the plain modifier, so none of them carry the 1f and
            // 0.9f arguments.
            val sheetModifier = q0_2.i(q0_2.h(modifier, 0.0f, d2.h_2.g(1f), 1, null), 0.9f)

            // root box of the sheet
            composer.x(733328855)
            val alignment = p0.b_2.a
            val boxPolicy: h0_2 = i_2.h(alignment.n(), false, composer, 0)
            composer.x(-1323940314)
            val boxDensity: d2.e_2 = composer.s(c1_2.e())
            val boxDirection: r_2 = composer.s(c1_2.j())
            val boxViewConfig: g4_2 = composer.s(c1_2.n())
            val uiNode = j1.g_2.e0
            val boxFactory: zr.a_2<j1.g_2> = uiNode.a()
            val boxContent: q_2<s1_2<j1.g_2>, e0.l_2, Int, z_2> = w_2.b(sheetModifier)
            if (composer.k() !is e0.f_2<*>) {
                e0.i_2.c()
            }
            composer.E()
            if (composer.g()) {
                composer.B(boxFactory)
            } else {
                composer.p()
            }
            composer.F()
            val boxUpdater: e0.l_2 = o2_2.a(composer)
            o2_2.c(boxUpdater, boxPolicy, uiNode.d())
            o2_2.c(boxUpdater, boxDensity, uiNode.b())
            o2_2.c(boxUpdater, boxDirection, uiNode.c())
            o2_2.c(boxUpdater, boxViewConfig, uiNode.f())
            composer.c()
            boxContent.h0(s1_2.a(s1_2.b(composer)), composer, 0)
            composer.x(2058660585)

            // column: toolbar, pager, ad banner, name bar and tag list
            val columnModifier = k_2.a.a(q0_2.n(modifier, 0.0f, 1, null), alignment.l())
            composer.x(-483455358)
            val columnPolicy: h0_2 = t.o_2.a(t.c_2.a.h(), alignment.j(), composer, 0)
            composer.x(-1323940314)
            val columnDensity: d2.e_2 = composer.s(c1_2.e())
            val columnDirection: r_2 = composer.s(c1_2.j())
            val columnViewConfig: g4_2 = composer.s(c1_2.n())
            val columnFactory: zr.a_2<j1.g_2> = uiNode.a()
            val columnContent: q_2<s1_2<j1.g_2>, e0.l_2, Int, z_2> = w_2.b(columnModifier)
            if (composer.k() !is e0.f_2<*>) {
                e0.i_2.c()
            }
            composer.E()
            if (composer.g()) {
                composer.B(columnFactory)
            } else {
                composer.p()
            }
            composer.F()
            val columnUpdater: e0.l_2 = o2_2.a(composer)
            o2_2.c(columnUpdater, columnPolicy, uiNode.d())
            o2_2.c(columnUpdater, columnDensity, uiNode.b())
            o2_2.c(columnUpdater, columnDirection, uiNode.c())
            o2_2.c(columnUpdater, columnViewConfig, uiNode.f())
            composer.c()
            columnContent.h0(s1_2.a(s1_2.b(composer)), composer, 0)
            composer.x(2058660585)
            val columnScopeInstance = t.r_2.a
            val toolbarFlags = (b1_2.e shl 3) or 8
            // Shared by the toolbar and pager flags, which take different windows of it: 0x70 and
            // 0x380.
            val shiftedChanged = changed shl 3
            // Bits 1–3 of changed land in bits 4–6 through the shl 3 and the 0x70 mask, so changed
            // = 6 gives 48. Bit 3 is always set by the 8.
            BookmarkEditSheetKt.Toolbar(coroutineScope, sheetState, composer, toolbarFlags or (shiftedChanged and 0x70))

            // box holding the pager, takes the remaining height
            val pagerBoxModifier = t.f_2.b(q0_2.n(modifier, 0.0f, 1, null), 1.0f, false, 2, null)
            composer.x(733328855)
            val pagerBoxPolicy: h0_2 = i_2.h(alignment.n(), false, composer, 0)
            composer.x(-1323940314)
            val pagerBoxDensity: d2.e_2 = composer.s(c1_2.e())
            val pagerBoxDirection: r_2 = composer.s(c1_2.j())
            val pagerBoxViewConfig: g4_2 = composer.s(c1_2.n())
            val pagerBoxFactory: zr.a_2<j1.g_2> = uiNode.a()
            val pagerBoxContent: q_2<s1_2<j1.g_2>, e0.l_2, Int, z_2> = w_2.b(pagerBoxModifier)
            if (composer.k() !is e0.f_2<*>) {
                e0.i_2.c()
            }
            composer.E()
            if (composer.g()) {
                composer.B(pagerBoxFactory)
            } else {
                composer.p()
            }
            composer.F()
            val pagerBoxUpdater: e0.l_2 = o2_2.a(composer)
            o2_2.c(pagerBoxUpdater, pagerBoxPolicy, uiNode.d())
            o2_2.c(pagerBoxUpdater, pagerBoxDensity, uiNode.b())
            o2_2.c(pagerBoxUpdater, pagerBoxDirection, uiNode.c())
            o2_2.c(pagerBoxUpdater, pagerBoxViewConfig, uiNode.f())
            composer.c()
            pagerBoxContent.h0(s1_2.a(s1_2.b(composer)), composer, 0)
            composer.x(2058660585)
            // The pager's page count is tags.size, and the same tags list is handed to the page
            // content and to the tag list below.
            val size = tags.size
            val pageContent = l0.c_2.b(composer, -108030531, true, BookmarkPagerPage(tags, lastSelectMap, onSelect))
            // Fixed bits 0x30000000 plus bits 4–6 of changed moved to bits 7–9. For example,
            // changed = 0x70 gives 0x380, so the combined flag is 0x30000380.
            fb.b_2.a(
                size, null, pagerState, false, 0.0f, null, null, null, null, pageContent, composer,
                0x30000000 or (shiftedChanged and 0x380), 506
            )
            // Closes the pager box. It has to come before the banner, otherwise the banner and
            // everything after it would be composed inside the pager box instead of the column.
            composer.O()
            composer.r()
            composer.O()
            composer.O()

            ComposeAdBannerKt.ComposeAdBanner(null, "spb1", adBannerConfig, true, composer, 3584, 1)
            i_2.a(q0_2.o(modifier, d2.h_2.g(15f)), composer, 6)

            // Only these read values go to the name bar. The done and name actions get the
            // editable and enableNamePost holders themselves.
            val editableValue = BookmarkEditSheetKt.isEditable(editable)
            val namePostValue = BookmarkEditSheetKt.isNamePostEnabled(enableNamePost)
            val doneAction = BookmarkDoneAction(
                appTitleNum, showInterstitialAd, coroutineScope, editable, tags, sheetState, onDone, pagerState,
                sheetState2
            )
            val activityAction = BookmarkActivityAction(lastSelectMap, appTitleNum, context)
            // Flag bits: changed bits 19–21 shift to bits 7–9, and bits 22–24 shift to bits 13–15.
            // For example, changed = 0x80000 gives 0x80, and 0x400000 gives 0x2000.
            BookmarkEditSheetKt.BookmarkNameBar(
                appTitleNum, editableValue, nameEnabled, namePostValue, submitEnabled, doneAction, activityAction,
                BookmarkNameAction(coroutineScope, appTitleNum, enableNamePost), composer,
                ((changed shr 12) and 0x380) or ((changed shr 9) and 0xe000), 0
            )
            i_2.a(q0_2.o(modifier, d2.h_2.g(20f)), composer, 6)

            // tag list
            val listModifier = q0_2.n(modifier, 0.0f, 1, null)
            val padding = 8f
            // The list gets the same tags, pagerState, onSelect and lastSelectMap as the pager,
            // plus changed and density. Its flags 390 and 248 are fixed.
            u.f_2.d(
                listModifier, lazyListState, d0_2.e(d2.h_2.g(padding), 0.0f, d2.h_2.g(padding), 0.0f, 10, null),
                false, null, null, null, false,
                BookmarkListContent(tags, coroutineScope, pagerState, onSelect, changed, lastSelectMap, density),
                composer, 390, 248
            )
            // The first four calls close the column and the next four close the root box, the
            // reverse of their opening order, so they must stay after the tag list.
            composer.O()
            composer.r()
            composer.O()
            composer.O()
            composer.O()
            composer.r()
            composer.O()
            composer.O()
            if (e0.n_2.O()) {
                e0.n_2.Y()
            }
        }
    }
}
