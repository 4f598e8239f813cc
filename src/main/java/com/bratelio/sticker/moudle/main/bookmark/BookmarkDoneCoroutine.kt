package com.bratelio.sticker.moudle.main.bookmark

import kotlin.coroutines.jvm.internal.Boxing
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda

import store.BookmarkStore

import ls.o0_2

import or.q_2
import or.z_2

import sr.d_2

import zr.p_2

/**
 * A single-step coroutine with no suspension point, so label stays 0. Any resume that finds a
 * label other than 0 throws.
 */
@Suppress("UNCHECKED_CAST")
@DebugMetadata(c = "com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheetKt\$BookmarkEditSheet\$bookmarkDone\$1\$2", f = "BookmarkEditSheet.kt", l = [], m = "invokeSuspend")
internal class BookmarkDoneCoroutine(
    internal val name: String,
    completion: d_2<in BookmarkDoneCoroutine>
) : SuspendLambda(2, completion as d_2<Any?>), p_2<o0_2, d_2<in Boolean>, Any?> {
    internal var label: Int = 0

    override fun create(value: Any?, completion: d_2<*>): d_2<z_2> {
        return BookmarkDoneCoroutine(name, completion as d_2<in BookmarkDoneCoroutine>) as d_2<z_2>
    }

    override fun invoke(scope: o0_2, completion: d_2<in Boolean>): Any? {
        // Each invoke builds a fresh instance through create, so label always starts at 0.
        return (create(scope, completion) as BookmarkDoneCoroutine).invokeSuspend(z_2.a)
    }

    public override fun invokeSuspend(result: Any?): Any? {
        tr.b_2.c()
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        q_2.b(result)
        // The result of BookmarkStore.submit(name) is returned boxed. If submit throws, the
        // exception reaches the caller and nothing is returned.
        return Boxing.boxBoolean(BookmarkStore.submit(name))
    }
}
