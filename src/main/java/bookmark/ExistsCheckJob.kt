package bookmark

import g0.l1_2
import ht.d1_2
import ht.withContext

internal class ExistsCheckJob(
    private val state: l1_2<Boolean>,
    private val label: String
) {
    suspend fun execute() {
        // The lookup runs inside withContext; state is set only after it returns.
        val exists = withContext(d1_2.b()) {
            WebpExistsCheck(label).check()
        }
        setDonePublic(state, exists)
    }
}
