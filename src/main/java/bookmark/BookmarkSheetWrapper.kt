/*
 * Calls the wrapped content with the composer and a masked copy of flags, unless the skip check
 * holds.
 */
package bookmark

import g0.m_2
import g0.o_2
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

// 调用被包裹的内容，只转发 flags 的低位标志
internal class BookmarkSheetWrapper(
    private val content: (m_2, Int) -> Unit,
    private val flags: Int
): Lambda<Unit>(2), Function2<m_2, Int, Unit> {


    override fun invoke(composer: m_2, changed: Int) {
        renderWrapped(composer, changed)
    }

    fun renderWrapped(
        composer: m_2,
        changed: Int
    ) {
        // The skip branch is taken only when changed masked with 0xb equals 2 and composer.i()
        // returns true; changed = 3 masks to 3 and renders.
        if ((changed and 0xb) == 2 && composer.i()) {
            composer.K()
        } else {
            if (o_2.K()) {
                o_2.V(
                    193435314,
                    changed,
                    -1,
                    "com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheet.<anonymous>.<anonymous> (BookmarkEditSheet.kt:408)"
                )
            }
            // flags and 0xe keeps only the 2, 4 and 8 bits, so 0x17 becomes 0x6; the incoming
            // changed value is not forwarded.
            content.invoke(composer, flags and 0xe)
            if (o_2.K()) {
                o_2.U()
            }
        }
    }

}
