/*
 * Renders a sticker's comment screen: a paged comment list, a reaction row, a bottom sheet for
 * reporting or deleting a comment, and a bottom bar that gives way to a comment input panel.
 * Comments come from StickerShowDetailViewModel as paging items. CommentStickerViewModel supplies
 * the local sticker files and packs that the input panel offers. The local flag showBottomPanel
 * drives both the bar and the input panel, so they take turns at the bottom of the screen. A
 * comment's more button stores it in currentActionComment before opening the sheet, and the sheet
 * reads that value to choose between report and delete.
 */
package sticker.detail.comment

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.sticker.detail.ReportAndDeleteSheetContent
import app.sticker.detail.StickerShowDetailViewModel
import app.sticker.detail.StickerViewModelFactory
import app.ui.extensions.logPageActions
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.ShowCommentBean
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.launch
import sticker.comment.CommentStickerViewModel
import java.io.File

/**
 * Bar that invites the user to comment. It is drawn only while the input panel is hidden, so the
 * two never sit stacked at the bottom.
 */
@Composable
private fun BottomPanel(
    modifier: Modifier = Modifier,
    visible: Boolean,
    onClick: () -> Unit,
) {
    // Here visible means the input panel is showing, so true draws nothing and false draws the
    // bar.
    if (visible) return
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
    ) {
        Divider(modifier = Modifier.alpha(0.5f))
        Box(modifier = Modifier.fillMaxWidth()) {
            Box(
                modifier = Modifier
                    .clickable {
                        // The tap is logged before onClick runs, so the event is recorded even if
                        // onClick changes the screen.
                        logPageActions("Comment", "Button", "Click")
                        onClick()
                    }
                    .align(Alignment.Center)
                    .padding(10.dp)
            ) {
                Row(
                    modifier = Modifier.align(Alignment.Center),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_show_comment),
                        contentDescription = "",
                        modifier = Modifier.size(22.dp)
                    )
                    Text(
                        "Comment",
                        modifier = Modifier.padding(horizontal = 10.dp),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * Top bar with a centred title and a close button that reports through onAllCommentsClick.
 */
@Composable
private fun StickerDetailCommentToolBar(
    onAllCommentsClick: (() -> Unit)? = null
) {
    TopAppBar(
        backgroundColor = Color.White,
        elevation = 0.dp,
        contentPadding = PaddingValues(0.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This empty button takes the left slot, so SpaceBetween centres the title between it
            // and the close button.
            IconButton(onClick = {}) {}
            Text(
                text = stringResource(R.string.all_comment),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            // A null callback makes the close button do nothing.
            IconButton(onClick = { onAllCommentsClick?.invoke() }) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
    }
}

/**
 * Page entry point. The default view models are scoped to the current ViewModelStoreOwner, and the
 * detail one is keyed by stickerId and callfrom through its factory.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun StickerDetailCommentPage(
    stickerId: String,
    userId: String,
    callfrom: String?,
    isSelf: Boolean = false,
    isliked: Boolean = false,
    stickerDetailViewModel: StickerShowDetailViewModel = viewModel(factory = StickerViewModelFactory(stickerId, callfrom)),
    commentViewModel: CommentStickerViewModel = viewModel(),
    onCommentDismissed: (() -> Unit)? = null,
    onReplayClick: (() -> Unit)? = null,
    onLikeClick: ((Int) -> Unit)? = null,
    closePage: (() -> Unit)? = null,
    onCommentCountChanged: ((Int) -> Unit)? = null,
) {
    // These are lazy paging items: reading an index below can trigger loading of further pages.
    val comments = stickerDetailViewModel.comments.collectAsLazyPagingItems()
    // Both flows start with an empty list, so the input panel gets an empty selection until the
    // view model emits.
    val selectedStickers: State<List<File>> =
        commentViewModel.localFiles.collectAsState(initial = ArrayList<File>())
    val targetPacks: State<ArrayList<StickerPack>> =
        commentViewModel.packs.collectAsState(initial = ArrayList<StickerPack>())
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val coroutineScope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()
    // The safe cast yields null when the context is not an Activity, and finish() is then skipped.
    val mContext = LocalContext.current as? Activity
    // showLoadingDialog is set only through the input panel's onLoadingChange callback.
    var showLoadingDialog by remember { mutableStateOf(false) }
    var showBottomPanel by remember { mutableStateOf(false) }
    var currentActionComment by remember { mutableStateOf<ShowCommentBean?>(null) }

    // Runs once when the page enters composition and starts with the input panel closed.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            showBottomPanel = false
        }
    }

    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { re ->
        if (re.resultCode == 222) {
            mContext?.finish()
        }
    }

    // Keyed on the flag, so this runs on the first composition and again on every open or close.
    // The log fires only on open.
    LaunchedEffect(showBottomPanel) {
        if (showBottomPanel) {
            logPageActions("Comment", "Sticker", "Panel", "Show")
        }
        // Local stickers are reloaded on each toggle, including closes, so the panel lists files
        // added since it was last shown.
        commentViewModel.reloadLocalSticker()
    }

    val reportComment = {
        logPageActions("Comment", "Report", "Item")
        if (!currentActionComment?.id.isNullOrBlank()) {
            // Guarded by the non-blank check above, so a comment without an id is never reported.
            // Only the log line runs for it.
            stickerDetailViewModel.reportComment(currentActionComment!!.id!!)
        }
    }

    // The sheet is hidden first; hide() suspends until its animation ends, and only then is the
    // report sent.
    val hideSheetAndReport = {
        coroutineScope.launch {
            sheetState.hide()
            reportComment()
        }
    }

    // The fetch runs again whenever stickerId changes, not only on first display.
    LaunchedEffect(stickerId) {
        stickerDetailViewModel.fetch()
    }

    // The sheet content reads currentActionComment. Delete is offered only when the signed-in
    // userId matches the comment author's userId, and report is offered otherwise.
    ModalBottomSheetLayout(
        sheetContent = {
            ReportAndDeleteSheetContent(
                modifier = Modifier.defaultMinSize(minHeight = 1.dp),
                isDelete = userId == currentActionComment?.userId,
                onReport = { hideSheetAndReport() },
                // The delete action drops this sticker from the user's commented stickers, then
                // closes the page and hides the sheet and the comment without waiting.
                onDelete = DeleteCommentAction(coroutineScope, closePage, hideSheetAndReport, stickerId),
            )
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        // The Box lets the bar, the input panel and the loading dialog overlay the list column.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                StickerDetailCommentToolBar(
                    onAllCommentsClick = onCommentDismissed
                )
                // The reactions, in operationIconMap's order; each tap sends its index. They dim once the sticker
                // is liked.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    operationIconMap.values.forEachIndexed { index, icon ->
                        Image(
                            painter = painterResource(icon),
                            contentDescription = null,
                            modifier = Modifier
                                .size(28.dp)
                                .alpha(if (isliked) 0.5f else 1f)
                                .clickable { onLikeClick?.invoke(index) },
                        )
                    }
                }
                // weight(1f) gives the list all height left after the toolbar and reaction row, so
                // the list scrolls inside the page.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    state = lazyListState,
                ) {
                    // A slot whose page has not loaded yet returns null and renders nothing.
                    items(comments.itemCount) { index ->
                        comments[index]?.let { item ->
                            CommentItem(
                                item = item,
                                viewModel = stickerDetailViewModel,
                                onMoreClick = { comment ->
                                    currentActionComment = comment
                                    coroutineScope.launch { sheetState.show() }
                                },
                                onReplyClick = {
                                    showBottomPanel = true
                                    onReplayClick?.invoke()
                                },
                            )
                        }
                    }
                }
            }
            // Slides the input panel up from the bottom when showBottomPanel turns true and slides
            // it back out when the flag turns false.
            AnimatedVisibility(
                visible = showBottomPanel,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                enter = slideInVertically() +
                    expandVertically(expandFrom = Alignment.Top) +
                    fadeIn(initialAlpha = 0.3f),
                exit = slideOutVertically() + shrinkVertically() + fadeOut(),
            ) {
                // The panel receives the current snapshots of the local stickers and packs. It
                // reports its busy state through onLoadingChange, which drives the dialog below.
                CommentInputPanel(
                    stickerId = stickerId,
                    isSelf = isSelf,
                    localStickers = selectedStickers.value,
                    localPacks = targetPacks.value,
                    commentViewModel = commentViewModel,
                    stickerDetailViewModel = stickerDetailViewModel,
                    onCommentCountChanged = onCommentCountChanged,
                    onLoadingChange = { showLoadingDialog = it },
                    onCommentSent = {
                        coroutineScope.launch {
                            // Closing the panel brings the comment bar back.
                            showBottomPanel = false
                            // Reloads the paging source so the newly sent comment appears in the
                            // list.
                            comments.refresh()
                        }
                    },
                    onClose = closePage,
                )
            }
            // The bar shares the bottom-centre slot with the input panel. Tapping it flips the
            // flag, which hides the bar and animates the panel in.
            BottomPanel(
                modifier = Modifier.align(Alignment.BottomCenter),
                visible = showBottomPanel,
                onClick = { showBottomPanel = true }
            )
            // The dialog covers the page while the input panel reports loading.
            if (showLoadingDialog) {
                // The empty dismiss handler keeps back and outside taps from closing the dialog.
                // It goes away only when onLoadingChange(false) arrives.
                Dialog(onDismissRequest = {}) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

/**
 * linkedMapOf keeps insertion order, so the index sent to onLikeClick maps to these entries in
 * order: like is 0, favor is 1, and so on up to speechless at 5. Reordering the entries changes
 * the meaning of each index.
 */
private val operationIconMap = linkedMapOf(
    "like" to R.drawable.ic_show_operation_thumb_up,
    "favor" to R.drawable.ic_show_operation_favor,
    "sleepy" to R.drawable.ic_show_operation_sleepy,
    "nice" to R.drawable.ic_show_operation_nice,
    "cool" to R.drawable.ic_show_operation_cool,
    "speechless" to R.drawable.ic_show_operation_speechless,
)
