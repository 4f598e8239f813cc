package com.bratelio.sticker.moudle.main.bookmark

import tracking.EventTracker

import c0.b1_2

import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda

import ls.o0_2

import or.q_2
import or.z_2

import sr.d_2

import zr.p_2

@Suppress("UNCHECKED_CAST")
@DebugMetadata(c = "com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheetKt\$Toolbar\$1\$1\$1", f = "BookmarkEditSheet.kt", l = [461], m = "invokeSuspend")
internal class ToolbarCloseCoroutine(
    internal val sheetState: b1_2,
    completion: d_2<in ToolbarCloseCoroutine>
) : SuspendLambda(2, completion as d_2<Any?>), p_2<o0_2, d_2<in z_2>, Any?> {
    /**
     * label 0 means not started and 1 means resumed after sheet.i. Any other value throws.
     */
    internal var label: Int = 0

    override fun create(value: Any?, completion: d_2<*>): d_2<z_2> {
        return ToolbarCloseCoroutine(sheetState, completion as d_2<in ToolbarCloseCoroutine>) as d_2<z_2>
    }

    override fun invoke(scope: o0_2, completion: d_2<in z_2>): Any? {
        return (create(scope, completion) as ToolbarCloseCoroutine).invokeSuspend(z_2.a)
    }

    public override fun invokeSuspend(result: Any?): Any? {
        val suspended = tr.b_2.c()
        val state = label
        if (state == 0) {
            q_2.b(result)
            val sheet = sheetState
            // label is set to 1 before calling sheet.i, so a resume after suspension takes the
            // else branch instead of hiding the sheet again.
            label = 1
            // hide the sheet, suspends until the animation ends
            if (sheet.i(this) === suspended) {
                return suspended
            }
        } else {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            q_2.b(result)
        }
        // Runs after sheet.i finishes, whether it returned at once or resumed later. If sheet.i
        // throws, no close event is recorded.
        EventTracker.track("Bookmark", "Sheet", "Close", "Click")
        return z_2.a
    }
}
