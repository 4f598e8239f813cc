/*
 * Runs WebpExistsCheck on Dispatchers.IO, then writes the Boolean into state once withContext
 * returns, back on the caller's context.
 */
package bookmark

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ExistsCheckJob(
    private val state: MutableState<Boolean>,
    private val label: String
) {
    suspend fun execute() {
        val exists = withContext(Dispatchers.IO) {
            WebpExistsCheck(label).check()
        }
        state.value = exists
    }
}
