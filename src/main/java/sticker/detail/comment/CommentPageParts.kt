/*
 * Holds two parts of the comment page. CommentItem passes one comment to the shared comment row
 * and routes its taps. User taps go to fetchUser, non-blank sticker taps to fetchSticker and
 * comment taps to onMoreClick. CommentInputPanel wraps CommentStickerPanel, reloads local stickers
 * on resume and sends a tapped sticker id as a comment in a coroutine scoped to the composition.
 */
package sticker.detail.comment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import app.sticker.detail.CommentContent
import app.sticker.detail.StickerShowDetailViewModel
import app.ui.extensions.logPageActions
import app.util2.ToastUtils
import com.bratelio.sticker.pojo.ShowCommentBean
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import sticker.comment.CommentStickerPanel

/**
 * One comment row of the comment page; tapping the comment opens its report/delete sheet (onMoreClick).
 */
@Composable
internal fun CommentItem(
    item: CommentContent.CommentData,
    viewModel: StickerShowDetailViewModel,
    onMoreClick: (ShowCommentBean) -> Unit,
    onReplyClick: () -> Unit,
) {
    app.comment.ui.CommentItem(
        showCommentBean = item.showCommentBean,
        user = item.user,
        sticker = item.sticker,
        onUserClick = { viewModel.fetchUser(it) },
        onStickerClick = { if (it.isNotBlank()) viewModel.fetchSticker(it) },
        onCommentClick = onMoreClick,
    )
}

/**
 * The sticker panel that comments with a sticker: a tapped sticker is sent as this sticker's comment, with the
 * loading state up while it goes.
 */
@Composable
internal fun CommentInputPanel(
    stickerId: String,
    isSelf: Boolean,
    localStickers: List<File>,
    localPacks: List<StickerPack>,
    commentViewModel: sticker.comment.CommentStickerViewModel,
    stickerDetailViewModel: StickerShowDetailViewModel,
    onCommentCountChanged: ((Int) -> Unit)?,
    onLoadingChange: (Boolean) -> Unit,
    onCommentSent: () -> Unit,
    onClose: (() -> Unit)?,
) {
    // The scope is tied to this composition, so a send still running when the panel leaves
    // composition is cancelled.
    val scope = rememberCoroutineScope()
    CommentStickerPanel(
        list = localStickers,
        packs = localPacks,
        onResume = { commentViewModel.reloadLocalSticker() },
        onPanelClick = onClose,
        onStickerClick = { id ->
            logPageActions("Comment", "Send", "Sticker")
            scope.launch {
                onLoadingChange(true)
                // sent is true only when the id is non-blank and the first emitted value is true.
                // A blank id skips the call, and a thrown error counts as false, so a network
                // failure also shows the toast.
                val sent = id.isNotBlank() && runCatching { stickerDetailViewModel.comment(id).first() }.getOrDefault(false)
                // Loading is cleared before either outcome, so it resets on failure as well.
                onLoadingChange(false)
                if (sent) {
                    onCommentSent()
                } else {
                    ToastUtils.showShortToast(AppContext.getContext(), "Comment Sticker fail")
                }
            }
        },
    )
}
