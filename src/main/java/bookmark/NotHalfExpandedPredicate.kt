/*
 * A predicate over bottom sheet states that rejects only HalfExpanded, so Hidden and Expanded both
 * return true.
 */
package bookmark

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue

@OptIn(ExperimentalMaterialApi::class)
internal object NotHalfExpandedPredicate : (ModalBottomSheetValue) -> Boolean {
    override fun invoke(value: ModalBottomSheetValue): Boolean = value != ModalBottomSheetValue.HalfExpanded
}
