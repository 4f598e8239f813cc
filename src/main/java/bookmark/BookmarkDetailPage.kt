/*
 * BookmarkDetailPage gets a view model for the bookmark id and collects its flows. It also keeps
 * the page's own state: select mode, selected ids, a dialog flag, share state, two sheets and a
 * pager. All of this goes to ScaffoldLambda, nested inside the preview sheet, which is nested
 * inside the share sheet. createAndAddSticker fills the share state from the loaded bookmark.
 * BottomPanel, ProgressOverlay and showStickerItem are the panel, empty state and grid cell that
 * the page's parts can use.
 */
package bookmark

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheet
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import com.google.accompanist.pager.rememberPagerState
import com.telegramsticker.tgsticker.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sticker.widgets.stickerImage

/**
 * A bookmark (collection) by id: its stickers in a grid, a preview sheet, select and add to
 * WhatsApp, and the share sheet. activeStickerId, when it is one of the stickers, opens the preview
 * on it once loaded.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BookmarkDetailPage(bookmarkId: String, activeStickerId: String? = null, onClose: () -> Unit) {
    // The view model store keeps one instance per owner and class. The factory, and with it
    // bookmarkId, is only used when no instance exists yet.
    val viewModel: BookmarkDetailViewModel = viewModel(factory = BookmarkDetailViewModelFactory(bookmarkId))
    // bookmark, empty and owner stay State objects rather than delegated values. Callees that
    // receive them read the value current when they run.
    val bookmark = viewModel.bookmark.collectAsState()
    val previews by viewModel.previews.collectAsState()
    val empty = viewModel.empty.collectAsState()
    val owner = viewModel.owner.collectAsState()
    // This is null when the context is not an Activity.
    val activity = LocalContext.current as? Activity
    val scope = rememberCoroutineScope()
    val selectMode = remember { mutableStateOf(false) }
    // A state list, so adding or removing an id recomposes the cells that read it.
    val selected = remember { mutableStateListOf<String>() }
    val dialogFlag = remember { mutableStateOf(false) }
    val shareState = remember { mutableStateOf<BookmarkShareUIState?>(null) }
    // skipHalfExpanded makes show() open the sheet fully rather than halfway.
    val previewSheet = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    val shareSheet = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    val pagerState = rememberPagerState(0)
    // ids is rebuilt on each composition in preview order, and pager pages follow that order.
    val ids = previews.map { it.id }
    val name = bookmark.value?.name ?: ""

    // The bookmark is fetched on every resume, the first one included.
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect is keyed on the owner, so a new owner moves the observer. onDispose removes the
    // observer when the page leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.fetch()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Runs again each time previews changes, including after a resume fetch. For example, if
    // activeStickerId is third in the list, the sheet opens on page 2. An id that is missing or
    // null gives -1, and nothing happens.
    LaunchedEffect(previews) {
        val index = ids.indexOf(activeStickerId)
        if (index >= 0) {
            // show() suspends until the sheet has opened, and only then does the pager scroll.
            previewSheet.show()
            pagerState.scrollToPage(index)
        }
    }

    BookmarkShareSheet(shareSheet, shareState.value) {
        // Each id maps to the original image, else the thumbnail, else "".
        BookmarkEditSheet(
            sheetState = previewSheet,
            bookmarkPagerState = pagerState,
            stickerMap = previews.associate { it.id to (it.original ?: it.thumbnail ?: "") },
            stickerIds = ids,
        ) {
            // ScaffoldLambda returns a composable that is invoked at once by the trailing (). The
            // arguments are positional, so their order must match its parameters. The author id is
            // "" until the bookmark loads.
            ScaffoldLambda(
                onClose,
                ids.size,
                ids,
                selectMode,
                selected,
                name,
                empty,
                bookmark,
                scope,
                previewSheet,
                pagerState,
                activity,
                dialogFlag,
                bookmark.value?.authorInfo?.id ?: "",
                shareSheet,
                owner,
                shareState
            )()
        }
    }
}

/**
 * Fills shareState for the share sheet: the bookmark's name, the sticker count, its author, short
 * id and share link, and the first preview. Without a loaded bookmark the sheet is hidden again.
 */
@OptIn(ExperimentalMaterialApi::class)
internal suspend fun CoroutineScope.createAndAddSticker(
    stickers: List<String>,
    name: String,
    sheetState: ModalBottomSheetState,
    owner: State<Boolean>,
    bookmark: State<OnlineBookmark?>,
    shareState: MutableState<BookmarkShareUIState?>
) {
    // The bookmark is read once, at call time, so a later fetch does not change this share state.
    val loaded = bookmark.value
    if (loaded == null) {
        // With nothing loaded, only the sheet is hidden, and shareState keeps its old value.
        sheetState.hide()
        return
    }
    val shortId = loaded.shortId ?: ""
    // The link is built on the IO dispatcher. withContext then resumes on the caller's dispatcher
    // before shareState is set.
    val link = withContext(Dispatchers.IO) { BookmarkLinkLoader(shortId, bookmark) }
    // The count comes from the stickers passed in, not from the bookmark. The thumbnail is null
    // when the bookmark has no previews.
    shareState.value = BookmarkShareUIState(
        name,
        stickers.size,
        loaded.authorInfo?.name ?: "",
        shortId,
        link,
        loaded.previews.firstOrNull()?.thumbnail
    )
}

@Composable
internal fun BottomPanel(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    showShare: Boolean,
    selectMode: Boolean,
    onAdd: () -> Unit,
    onShare: () -> Unit
) {
    Column(modifier = modifier.padding(horizontal = 33.5.dp)) {
        // In select mode the panel offers adding the selection to WhatsApp, which takes three or
        // more stickers; otherwise it offers sharing the bookmark.
        AnimatedVisibility(visible = selectMode) {
            Button(
                onClick = onAdd,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = enabled,
                shape = RoundedCornerShape(5.5.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF008940)),
                content = ComposableSingletonsBookmarkDetailPageKt.`lambda-3`
            )
        }
        // Unlike the add button, this one is not animated. It appears only outside select mode and
        // when showShare is true.
        if (!selectMode && showShare) {
            Button(
                onClick = onShare,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(5.5.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF5DA8FF)),
                content = ComposableSingletonsBookmarkDetailPageKt.`lambda-4`
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        // Drawn under the spacer in every mode.
        ComposableSingletonsBookmarkDetailPageKt.`lambda-1`()
    }
}

/**
 * Shown instead of the grid when the bookmark holds no stickers.
 */
@Composable
internal fun ProgressOverlay(modifier: Modifier = Modifier, name: String) {
    Column(modifier = modifier.padding(bottom = 40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painter = painterResource(R.drawable.ic_comment_blank),
            contentDescription = null,
            modifier = Modifier.size(146.dp),
            colorFilter = ColorFilter.tint(Color(0xFFEAEAEA)),
        )
        Spacer(modifier = Modifier.height(13.dp))
        // The name is used as given, so an empty name reads "No Stickers in  yet".
        Text(
            text = "No Stickers in $name yet",
            modifier = Modifier.padding(horizontal = 16.dp),
            color = Color(0xFF999999),
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * One grid cell: a tap opens the preview, or in select mode toggles the check mark.
 */
@Composable
internal fun showStickerItem(
    checked: Boolean,
    selectMode: Boolean,
    sticker: OnlineBookmarkSticker,
    onSelect: () -> Unit,
    onTap: () -> Unit
) {
    // Padding comes before clickable, so the 16 dp margin around each square cell does not take
    // taps.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .padding(16.dp)
            .clickable { if (selectMode) onSelect() else onTap() }
    ) {
        // The image is always drawn. When there is no thumbnail, a background-coloured spacer
        // covers it.
        stickerImage(sticker.thumbnail, Modifier.fillMaxSize())
        if (sticker.thumbnail == null) {
            Spacer(modifier = Modifier.fillMaxSize().background(colorResource(R.color.sticker_bg)))
        }
        if (selectMode) {
            // The check mark has its own clickable with no indication, so a tap on it toggles the
            // selection without a ripple; the cell's handler would call onSelect in select mode
            // too.
            Image(
                painter = painterResource(R.drawable.ic_bookmark_check_circle),
                contentDescription = null,
                modifier = Modifier.align(Alignment.TopEnd).clickable(remember { MutableInteractionSource() }, null) { onSelect() },
                colorFilter = ColorFilter.tint(Color(if (checked) 0xFF1777FF else 0xFFA5A5A5)),
            )
        }
    }
}
