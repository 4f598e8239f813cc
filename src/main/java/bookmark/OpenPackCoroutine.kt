/*
 * Sets the loading flag, builds a sticker pack on the IO dispatcher through PackLoadCoroutine,
 * clears the flag, then opens the pack through ContentOpener with the activity as host.
 */
package bookmark

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.nav.ContentOpener

internal class OpenPackCoroutine(
    private val activity: Activity?,
    private val loading: MutableState<Boolean>,
    private val name: String,
    private val userName: String,
    private val stickerList: SnapshotStateList<String>
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        loading.value = true
        val pack = withContext(Dispatchers.IO) {
            PackLoadCoroutine(
                name,
                userName,
                stickerList
            )(this)
        }
        loading.value = false
        // A null pack or a null activity ends here with nothing opened.
        pack?.let {
            activity?.let { host ->
                ContentOpener.openPackObject(host, it, "Bookmark")
            }
        }
    }
}
