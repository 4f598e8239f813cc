/*
 * Calls clearCommentCount and then addComment for one id. Since run is not suspending, the caller
 * is blocked until both return.
 */
package sticker.detail.comment

import app.sticker.StickerHelper

class SendCommentCoroutine(
    private val commentId: String
) {
    fun run() {
        StickerHelper.clearCommentCount(commentId)
        StickerHelper.addComment(commentId)
    }
}
