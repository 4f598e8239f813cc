/*
 * Sealed type for comment entries; CommentData bundles a comment bean with an optional user and
 * sticker.
 */
package app.sticker.detail

import com.calrolin.user.User
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.ShowCommentBean

sealed class CommentContent(
) {

    class CommentData(
        val showCommentBean: ShowCommentBean,
        val user: User?,
        val sticker: OnlineSticker?
    ) : CommentContent()
}
