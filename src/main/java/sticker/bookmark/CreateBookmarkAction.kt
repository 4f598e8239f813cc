/*
 * Callback that takes a new bookmark name. It logs the creation, passes the name to the view
 * model's addDone and then clears the flag.
 */
package sticker.bookmark

import androidx.compose.runtime.MutableState
import app.ui.extensions.logPageActions

private class CreateBookmarkAction(
    private val viewModel: StickerDetailBookmarkViewModel,
    private val flag: MutableState<Boolean>,
) : (String) -> Unit {

    fun createBookmark(it: String) {
        logPageActions("StickerDetail", "Bookmark", "Created")
        viewModel.addDone(it)
        setSelectedFlag(flag, false)
    }

    override fun invoke(p1: String) {
        createBookmark(p1)
    }
}
