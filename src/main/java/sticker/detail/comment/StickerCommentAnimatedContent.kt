/*
 * Shows a full-width sticker panel and sends the tapped sticker as a comment. A tap launches a
 * coroutine in the given scope that marks sheetVisible through setPanelVisible2 and posts the
 * comment through the view model. On success, it clears panelVisible, refreshes the paged
 * comments, runs SendCommentCoroutine with fromId off the main thread and calls onCommentSent. Any
 * failure is logged and toasted, and sheetVisible is reset afterwards in both cases.
 */
package sticker.detail.comment

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.extensions.logPageActions
import app.util2.ToastUtils
import com.bratelio.sticker.pojo.StickerPack
import app.sticker.detail.CommentContent
import app.sticker.detail.StickerShowDetailViewModel
import sticker.comment.CommentStickerPanel
import sticker.comment.CommentStickerViewModel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import core.AppContext
import androidx.paging.compose.LazyPagingItems

@Composable
fun AnimatedVisibilityScope.StickerCommentAnimatedContent(
    localFiles: State<List<File>>,
    packs: State<ArrayList<StickerPack>>,
    panelVisible: MutableState<Boolean>,
    stickerViewModel: CommentStickerViewModel,
    scope: CoroutineScope,
    viewModel: StickerShowDetailViewModel,
    comments: LazyPagingItems<CommentContent.CommentData>,
    onCommentSent: (() -> Unit)?,
    sheetVisible: MutableState<Boolean>,
    fromId: String,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        Arrangement.Top,
        Alignment.CenterHorizontally,
    ) {
        BoxWithConstraints(Modifier.fillMaxWidth().wrapContentSize(), propagateMinConstraints = false) {
            this@BoxWithConstraints.maxWidth / 5f * 3f
            // Reading .value here subscribes this scope to both states, so a new file list or pack
            // list recomposes the panel.
            val localFilesState = localFiles.value
            val stickerPacksState = packs.value

            CommentStickerPanel(
                modifier = Modifier.fillMaxWidth(),
                list = localFilesState,
                packs = stickerPacksState,
                onResume = PanelDismissAction(stickerViewModel),
                onPanelClick = remember(panelVisible) { HidePanelAction(panelVisible) },
                onStickerClick = { stickerId ->
                    logPageActions("Comment", "Send", "Sticker")
                    scope.launch {
                        // Marks the sticker comment as being sent until the request finishes
                        setPanelVisible2(sheetVisible, true)
                        // Any exception in this block goes to onFailure, including the blank-id
                        // check, a false result, or a throw from the later steps.
                        runCatching {
                            if (stickerId.isBlank()) throw RuntimeException("id should not be blank")
                            // first() suspends only until the flow's first value; a flow that
                            // completes without emitting throws NoSuchElementException, which
                            // takes the failure path.
                            val result = viewModel.comment(stickerId).first()
                            if (result) {
                                setSheetVisible2(panelVisible, false)
                                comments.refresh()
                                withContext(Dispatchers.IO) { SendCommentCoroutine(fromId).run() }
                                // This runs only after the IO work has returned, and the comment
                                // list refresh was already requested before that work.
                                onCommentSent?.invoke()
                                logPageActions("Comment", "Send", "Sticker", "Succ")
                            } else {
                                throw RuntimeException("send to api fail")
                            }
                        }.onFailure {
                            logPageActions("Comment", "Send", "Sticker", "Fail")
                            ToastUtils.showShortToast(AppContext.getContext(), "Comment Sticker fail")
                        }
                        // Runs after both success and failure, undoing the flag set at the start
                        // of the launch.
                        setPanelVisible2(sheetVisible, false)
                    }
                },
            )
        }
    }
}
