/*
 * Waits one second and then calls setSheetVisible(true). Because run suspends, it must be called
 * from a coroutine.
 */
package sticker.detail.comment

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ShowAfterDelayCoroutine(
    private val sheetVisible: MutableState<Boolean>
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            // delay suspends rather than blocking an IO thread. The state update after it runs
            // back on the caller's context.
            delay(1_000)
        }
        sheetVisible.setSheetVisible(true)
    }
}
