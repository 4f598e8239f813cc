/*
 * Logs an add action for the bookmark sticker detail page, then launches a coroutine in the given
 * scope that runs OpenPackCoroutine to build and open a pack from the selected stickers.
 */
package bookmark

import app.ui.extensions.logPageActions
import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddBookmarkAction(
    private val scope: CoroutineScope,
    private val activity: Activity?,
    private val loading: MutableState<Boolean>,
    private val name: String,
    private val userName: String,
    private val stickerList: SnapshotStateList<String>
) : () -> Unit {

    override fun invoke() {
        logPageActions("Bookmark", "Sticker", "Detail", "Add")
        // The launch returns at once, so the click handler never waits for pack creation to
        // finish.
        scope.launch {
            OpenPackCoroutine(
                activity,
                loading,
                name,
                userName,
                stickerList
            )(this)
        }
    }
}
