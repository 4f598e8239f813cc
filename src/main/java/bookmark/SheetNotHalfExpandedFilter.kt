/*
 * A stateless predicate: invoke reads only its argument, so the single companion instance can be
 * reused wherever this filter is needed.
 */
package bookmark

import androidx.compose.material.ModalBottomSheetValue
import kotlin.jvm.internal.Lambda

// 状态不为 HalfExpanded 时返回 true
internal class SheetNotHalfExpandedFilter : Lambda<Boolean>(1), Function1<ModalBottomSheetValue, Boolean> {
    override fun invoke(it: ModalBottomSheetValue): Boolean {
        return it != ModalBottomSheetValue.HalfExpanded
    }

    companion object {
        val instance = SheetNotHalfExpandedFilter()
    }
}
