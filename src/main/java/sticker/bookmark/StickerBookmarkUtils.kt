/*
 * Bookmark helpers for online stickers: they open the bookmark dialog, file a sticker under named
 * bookmarks, and add a bookmark name locally. The two storing methods do their work on
 * Dispatchers.IO inside a GlobalScope coroutine, which no lifecycle controls. When that work ends,
 * they run the optional callback on the main thread. The file also gives the bookmark panel its
 * font and a setter for its selected flag.
 */
package sticker.bookmark

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.FragmentManager
import com.telegramsticker.tgsticker.R
import app.sticker.StickerHelper
import app.sticker.api.BookmarkApiHelper
import app.sticker.api.OnlineStickerApi
import app.sticker.dialog2.BookmarkDialog
import app.store.Prefs
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object StickerBookmarkUtils {

    @JvmStatic
    fun showBookmarkDialog(manager: FragmentManager, callback: ((Boolean, String) -> Unit)?) {
        val bookmarkDialog = BookmarkDialog()
        bookmarkDialog.showWithCallback(manager, null, callback)
    }

    /**
     * @param names bookmark names
     */
    fun bookmarkAndRequestApi(item: OnlineSticker, isAdd: Boolean, names: List<String>, callback: (() -> Unit)?) {
        // Only the server operation depends on isAdd, and the local bookmarking below runs either
        // way. A failure in the send is swallowed, so that bookmarking still runs.
        if (isAdd) {
            try {
                OnlineStickerApi.sendOperation(item, OnlineStickerApi.StickerOperation.BOOKMARK)
            } catch (e: Throwable) {

            }
        }
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                val bookmarkApiHelper = BookmarkApiHelper
                // For each name, the loop records the sticker and caches the name with its
                // animated flag. It adds the id to the name's id list only if it is absent, so the
                // list holds no duplicates. It creates the bookmark when no id is cached for the
                // name. An empty list leads straight to the callback.
                names.forEach { name ->
                    StickerHelper.addStickerToBook(item.id, name, item.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM))
                    val key = bookmarkApiHelper.getStickerIdsKey(name)
                    bookmarkApiHelper.cacheBookmarkName(name, item.anim == 1)
                    if (!Prefs.getInstance().getStringArray(key)!!.contains(item.id)) {
                        Prefs.getInstance().addString(key, item.id)
                    }
                    val bookmarkId = bookmarkApiHelper.getCachedBookmarkId(name)
                    if (bookmarkId == null) {
                        bookmarkApiHelper.createBookmark(name)
                    }
                }
            }
            // This runs on Main, and only after the whole IO block has finished.
            callback?.invoke()
        }
    }

    fun createLocalBookmarkName(name: String, anim: Boolean?, callback: (() -> Unit)?) {
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // A known anim flag caches the name through BookmarkApiHelper. Without one, the
                // name is added once to the sticker_book_favors list in Prefs.
                if (anim != null) {
                    BookmarkApiHelper.cacheBookmarkName(name, anim)
                } else {
                    val set = Prefs.getInstance().getStringArray("sticker_book_favors")!!
                    if (!set.contains(name)) {
                        Prefs.getInstance().addString("sticker_book_favors", name)
                    }
                }
            }
            callback?.invoke()
        }
    }
}

/** Writes the selected flag of the bookmark panel. */
internal fun setSelectedFlag(flag: MutableState<Boolean>, selected: Boolean) {
    // Writing the MutableState makes any composable that reads the flag recompose.
    flag.value = selected
}

/** The panel's font: Open Sans, its bold face for bold text. */
internal fun getFontFamily(): FontFamily =
    FontFamily(Font(R.font.opensans_regular), Font(R.font.opensans_bold, FontWeight.Bold))
