/*
 * Builds a sticker pack from a name, a user name and the selected sticker list by delegating to
 * BookmarkHelper.createBookmarkPack.
 */
package bookmark

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.bratelio.sticker.pojo.StickerPack
import app.ads.BookmarkHelper
import kotlinx.coroutines.CoroutineScope

internal class PackLoadCoroutine(
    private val name: String,
    private val userName: String,
    private val stickerList: SnapshotStateList<String>
) {

    /**
     * A null result makes OpenPackCoroutine open nothing.
     */
    suspend operator fun invoke(scope: CoroutineScope): StickerPack? {
        return BookmarkHelper.createBookmarkPack(
            name,
            userName,
            stickerList
        )
    }
}
