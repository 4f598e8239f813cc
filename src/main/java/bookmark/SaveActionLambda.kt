/*
 * Captures the text, scope, sheet state and done flag, so a click handler can pass them all to
 * bookmarkDonePublic in one call.
 */
package bookmark

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class SaveActionLambda(
    private val text: String,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val done: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The text is passed last here, although it is the first constructor argument.
        bookmarkDonePublic(scope, sheetState, done, text)
    }
}
