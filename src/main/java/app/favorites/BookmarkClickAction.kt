/*
 * Creates a bookmark sticker pack when invoked as a click callback. It raises a busy flag, builds
 * the pack off the main thread from the user name, short id and string list, lowers the flag, then
 * opens the pack.
 */
package app.favorites

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.ads.BookmarkHelper
import app.nav.ContentOpener
import app.ui.extensions.logPageActions
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements () -> Unit so it can be passed wherever a plain click lambda is expected; invoke only
 * forwards to onClick.
 */
class BookmarkClickAction(val scope: CoroutineScope, val activity: Activity?, val flag: MutableState<Boolean>, val userName: String, val shortId: String, val list: SnapshotStateList<String>) : () -> Unit {
    fun onClick() {
        scope.launch {
            flag.value = true
            logPageActions("Bookmark", "Sticker", "Detail", "Add")
            var pack: StickerPack? = null
            // Only pack creation runs on the IO dispatcher; the rest of the launched block runs on
            // the scope's own dispatcher, so the flag updates and the opener run there.
            withContext(Dispatchers.IO) {
                pack = BookmarkHelper.createBookmarkPack(userName, shortId, list)
                Unit
            }
            flag.value = false
            // If no pack comes back, or there is no activity, nothing is opened, but the flag has
            // already been lowered.
            pack?.let {
                if (activity != null) {
                    ContentOpener.openPackObject(activity, it, "Bookmark")
                }
            }
        }
    }
    override fun invoke() {
        onClick()
    }
}
