/*
 * Deletes a comment when invoked. It logs the action, then runs two StickerHelper calls for the id
 * on the IO dispatcher, then calls onDeleted (if given) and afterDelete, in that order.
 */
package sticker.detail.comment

import app.sticker.StickerHelper
import app.ui.extensions.logPageActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteCommentAction(
    private val scope: CoroutineScope,
    private val onDeleted: (() -> Unit)?,
    private val afterDelete: () -> Job,
    private val commentId: String,
) : () -> Unit {
    override fun invoke() {
        logPageActions("Comment", "Delete", "Item")
        scope.launch {
            // If either IO call throws, the coroutine fails and neither callback runs. The Job
            // returned by afterDelete is not awaited.
            withContext(Dispatchers.IO) {
                StickerHelper.getCachedCommentCount(commentId)
                StickerHelper.removeComment(commentId)
            }
            onDeleted?.invoke()
            afterDelete()
        }
    }

}
