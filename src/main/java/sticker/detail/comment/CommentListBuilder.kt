/*
 * Adds the comment section to a lazy list. When comments exist it adds one row per paged comment,
 * with user and sticker taps routed to the view model and comment taps to the bottom sheet. With
 * no comments it adds a single blank-state row that logs the tap and calls setSheetVisible(true).
 * A medium spacer is appended in both cases. The selected-comment and sheet-visibility states come
 * from the caller, so they are shared with it.
 */
package sticker.detail.comment

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.comment.ui.CommentItem
import app.comment.ui.CommentsBlank
import app.sticker.detail.CommentContent
import app.sticker.detail.StickerShowDetailViewModel
import app.ui.extensions.logPageActions
import com.bratelio.sticker.pojo.ShowCommentBean
import androidx.compose.material.ModalBottomSheetState
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommentListBuilder(
    private val comments: LazyPagingItems<CommentContent.CommentData>,
    private val viewModel: StickerShowDetailViewModel,
    private val likeController: ModalBottomSheetState,
    private val scope: CoroutineScope,
    private val selectedComment: MutableState<ShowCommentBean>,
    private val sheetVisible: MutableState<Boolean>
) {
    fun buildCommentList(listScope: LazyListScope) = with(listScope) {
        if (comments.itemCount > 0) {
            items(comments.itemCount) { index ->
                val commentData = comments[index] ?: return@items
                CommentItem(
                    showCommentBean = commentData.showCommentBean,
                    onUserClick = { viewModel.fetchUser(it) },
                    user = commentData.user,
                    sticker = commentData.sticker,
                    onStickerClick = {
                        if (!it.isNullOrBlank()) {
                            viewModel.fetchSticker(it)
                        }
                    },
                    onCommentClick = {
                        if (!likeController.isVisible) {
                            // Likes are ignored while likeController.isVisible is true; otherwise the
                            // comment is stored before q() starts.
                            selectedComment.setSelectedComment(it)
                            // show() suspends while the sheet animates, so it needs a coroutine
                            // from the given scope.
                            scope.launch {
                                likeController.show()
                            }
                        }
                    }
                )
            }
            // One comment gets an extra large spacer below it. For example, itemCount 1 yields a
            // comment row, a large spacer and the medium spacer.
            if (comments.itemCount == 1) {
                item(content = StickerDetailCommentComposables.spacerLarge)
            }
        } else {
            item {
                CommentsBlank {
                    logPageActions("Comment", "Blank", "Click")
                    sheetVisible.setSheetVisible(true)
                }
            }
        }
        // Runs after either branch, so the section always ends with this spacer.
        item(content = StickerDetailCommentComposables.spacerMedium)
    }
}
