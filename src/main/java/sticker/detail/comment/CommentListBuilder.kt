package sticker.detail.comment

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.comment.ui.CommentItem
import app.comment.ui.CommentsBlank
import app.sticker.detail.CommentContent
import app.sticker.detail.StickerShowDetailViewModel
import app.ui.extensions.logPageActions
import com.bratelio.sticker.pojo.ShowCommentBean
import e0.f1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import z3.a_2

class CommentListBuilder(
    private val comments: a_2<CommentContent.CommentData>,
    private val viewModel: StickerShowDetailViewModel,
    private val likeController: f1_2,
    private val scope: CoroutineScope,
    private val selectedComment: MutableState<ShowCommentBean>,
    private val sheetVisible: MutableState<Boolean>
) {
    /**
     * Adds the comment rows, or a blank placeholder, then always a trailing spacer.
     */
    fun buildCommentList(listScope: LazyListScope) = with(listScope) {
        if (comments.g() > 0) {
            items(comments.g()) { index ->
                val commentData = comments.f(index) ?: return@items
                CommentItem(
                    data = commentData.comment,
                    onUserClick = { viewModel.fetchUser(it) },
                    user = commentData.user,
                    sticker = commentData.sticker,
                    onStickerClick = {
                        if (!it.isNullOrBlank()) {
                            // Null or blank sticker ids are never fetched.
                            viewModel.fetchSticker(it)
                        }
                    },
                    onLikeClick = {
                        if (!likeController.n()) {
                            // Likes are ignored while likeController.n() is true; otherwise the
                            // comment is stored before q() starts.
                            selectedComment.setSelectedComment(it)
                            scope.launch {
                                likeController.q()
                            }
                        }
                    }
                )
            }
            if (comments.g() == 1) {
                // Exactly one comment gets a large spacer below it.
                item(content = CommentPageSingletons.spacerLarge)
            }
        } else {
            // With zero comments, clicking the placeholder opens the sheet.
            item {
                CommentsBlank {
                    logPageActions("Comment", "Blank", "Click")
                    sheetVisible.setSheetVisible(true)
                }
            }
        }
        // Added in both branches, so even an empty list ends with it.
        item(content = CommentPageSingletons.spacerMedium)
    }
}
