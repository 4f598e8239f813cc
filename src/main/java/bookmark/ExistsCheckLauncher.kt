package bookmark

import g0.l1_2
import ht.CoroutineScope
import ht.launch

internal class ExistsCheckLauncher(
    private val scope: CoroutineScope,
    private val label: String,
    private val state: l1_2<Boolean>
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
