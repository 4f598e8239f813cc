/*
 * Handles a share click. A new coroutine logs the action, and only when store.n() returns false it
 * calls store.q() and then launchCreateAndAddSticker with the same scope, list, short id and share
 * state.
 */
package app.favorites

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.share.ShareState
import app.ui.extensions.logPageActions
import e0.f1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShareClickAction(val scope: CoroutineScope, val store: f1_2, val list: SnapshotStateList<String>, val shortId: String, val state: MutableState<ShareState>) : () -> Unit {
    override fun invoke() {
        scope.launch {
            logPageActions("Bookmark", "Sticker", "Detail", "Share")
            if (!store.n()) {
                store.q()
                launchCreateAndAddSticker(scope, list, shortId, store, state)
            }
        }
    }
}
