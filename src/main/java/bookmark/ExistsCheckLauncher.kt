package bookmark

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ExistsCheckLauncher(
    private val scope: CoroutineScope,
    private val label: String,
    private val state: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(key: String) {
        launchExistsCheck(key)
    }

    // The check always uses the captured label, not the passed key.
    private fun launchExistsCheck(key: String) {
        // Each call launches a separate coroutine and nothing here cancels earlier ones, so checks
        // can overlap.
        scope.launch {
            ExistsCheckJob(state, label).execute()
        }
    }
}
