/*
 * Each call launches a coroutine in the given scope that shows the modal bottom sheet. invoke
 * returns at once, without waiting for the sheet.
 */
package bookmark

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
internal class SheetHideLambda(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // show suspends until the sheet settles, and it stops if the scope is cancelled.
        scope.launch { sheetState.show() }
    }
}
