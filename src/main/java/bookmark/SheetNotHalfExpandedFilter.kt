package bookmark

import e0.g1_2
import kotlin.jvm.internal.Lambda

// 状态不为 HalfExpanded 时返回 true
internal class SheetNotHalfExpandedFilter : Lambda<Boolean>(1), Function1<g1_2, Boolean> {
    override fun invoke(it: g1_2): Boolean {
        return it != g1_2.HalfExpanded
    }

    companion object {
        /**
         * Stateless, so one shared instance serves every caller.
         */
        val instance = SheetNotHalfExpandedFilter()
    }
}
