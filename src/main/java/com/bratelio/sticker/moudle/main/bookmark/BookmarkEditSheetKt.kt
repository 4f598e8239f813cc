/*
 * Shows a bottom-sheet preview of stickers, layered over the caller's content, with a second sheet
 * above it for saving a bookmark. The current sticker id comes from the pager page. Effects keyed
 * on that id and on the sheet value check off the main thread whether the sticker is boxed or
 * bookmarked, and pause or resume the banner ad. Clicks in ActionButton call back into the local
 * actionBook and downloadSticker, which update the favorite book, the box pack, WhatsApp and the
 * event bus. bookmarkDone records a bookmark from the save page and hides that sheet when done.
 */
package com.bratelio.sticker.moudle.main.bookmark

import admanager.AdManager
import app.analytics.EventLogger
import android.app.Activity
import android.webkit.URLUtil
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import core.AppContext
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity
import com.bratelio.sticker.moudle.search.compose.BannerAdViewModel
import com.bratelio.sticker.moudle.search.compose.BannerAdViewModelFactory
import com.bratelio.sticker.pojo.OnlineSticker
import event.AppEvent
import event.AppEventBus
import sticker.bookmark.BookFavorAddPage
import sticker.widgets.stickerImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ads.LocalStickerHelper
import app.ads.PackBoxHelper
import app.ads.WhatsAppHelper
import app.ads.WhitelistCheck
import app.sticker.StickerDownloader
import app.sticker.StickerHelper
import app.util2.StringUtils
import kotlin.math.max
import kotlin.math.min

/**
 * Preview sheet for the ids in stickerIds, shown in order in both the pager and the thumbnail row;
 * stickerMap gives each id its image url. isEdit makes a bookmark removal also move back a page or
 * close the sheet. isSticker turns the main button into opening the sticker gallery instead of
 * downloading. onComplete gets each removed id in edit mode, and onDownload gets each id whose
 * download finished.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
@Composable
fun BookmarkEditSheet(
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        // the sheet only toggles between hidden and expanded
        confirmValueChange = NotHalfExpandedLambda
    ),
    bookmarkPagerState: PagerState = rememberPagerState(0),
    adConfig: BannerAdViewModel = viewModel(factory = BannerAdViewModelFactory(AdManager.getAdInfo("spb1"))),
    stickerMap: Map<String, String>,
    stickerIds: List<String>,
    isEdit: Boolean = false,
    isAllDownloaded: Boolean = false,
    isSticker: Boolean = false,
    onComplete: ((String) -> Unit)? = null,
    onDownload: ((String) -> Unit)? = null,
    content: @Composable () -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Null when the context is not a FragmentActivity; downloadSticker then skips offering the
    // pack to WhatsApp.
    val activity = LocalContext.current as? FragmentActivity
    // 6.dp in pixels, used as the selection border's corner radius and, halved, as its stroke
    // width.
    val cornerRadius = with(LocalDensity.current) { 6.dp.toPx() }

    // Back presses are taken only while the preview sheet is visible; otherwise they pass on to
    // other handlers.
    BackHandler(enabled = sheetState.isVisible, onBack = HideSheetLambda(scope, sheetState))

    // Clamps the pager page into the list range. With 3 ids, page 5 gives index min(2, 5) = 2 and
    // a negative page gives 0. An empty list gives null, which every action below treats as
    // nothing to do.
    val currentId = if (stickerIds.isEmpty()) {
        null
    } else {
        stickerIds[min(stickerIds.size - 1, max(bookmarkPagerState.currentPage, 0))]
    }

    // Local result of the box check; combined with isAllDownloaded when computing needDownload for
    // the action row.
    var isDownloaded by remember { mutableStateOf(false) }
    // Kept as a MutableState object so SaveBookmarkLambda can write it from the outer sheet;
    // isBookmarked reads and writes the same state.
    val isBookmarkedState = remember { mutableStateOf(false) }
    var isBookmarked by isBookmarkedState

    // keep the thumbnail row in sync with the pager
    LaunchedEffect(bookmarkPagerState) {
        // Emits the page on each change, and distinctUntilChanged drops repeats, so the collector
        // that gets listState runs once per new page.
        snapshotFlow {
            bookmarkPagerState.currentPage
        }.distinctUntilChanged().collect(PageFlowCollector(listState))
    }

    // Re-runs each time the sheet settles in another value. Hidden pauses the ad. Visible first
    // re-checks "<id>.webp" in the box, the same file name downloadSticker registers, and then
    // resumes the ad.
    LaunchedEffect(sheetState.currentValue) {
        if (!sheetState.isVisible) {
            adConfig.onPause()
        } else {
            isDownloaded = withContext(Dispatchers.IO) {
                currentId != null && PackBoxHelper.isStickerBoxed("$currentId.webp")
            }
            adConfig.onResume()
        }
    }

    // On resume and on pause, the ad restarts or stops only while the preview sheet is showing.
    // The observer is removed when the owner changes or on dispose.
    DisposableEffect(lifecycleOwner) {
        // The observer gets the same sheet state and ad model as the effect above, so lifecycle
        // events can act on them too.
        val observer = ResumePauseObserver(sheetState, adConfig)
        lifecycleOwner.lifecycle.addObserver(observer)
        DisposeLifecycleObserver(lifecycleOwner, observer)
    }

    // Runs again for every new current id. A null or blank id leaves both flags as they were.
    // Otherwise the two checks run one after the other on Dispatchers.IO, downloaded first, then
    // bookmarked.
    LaunchedEffect(currentId) {
        if (currentId.isNullOrBlank()) {
            return@LaunchedEffect
        }
        isDownloaded = withContext(Dispatchers.IO) {
            WebpExistsContinuation(currentId)()
        }
        isBookmarked = withContext(Dispatchers.IO) {
            TitleNotBlankContinuation(currentId)()
        }
    }

    // Separate state for the bookmark page sheet. It starts hidden and, like the preview sheet,
    // never settles half-expanded.
    val bookmarkSheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        confirmValueChange = NotHalfExpandedLambda
    )

    // remove is what the star button passes: whether the sticker was in the favorite book at click
    // time. A bookmarked sticker is removed. An unbookmarked one opens the save page, but only
    // outside edit mode. In edit mode with remove false, only the flag is refreshed.
    fun actionBook(remove: Boolean) {
        if (currentId.isNullOrBlank()) {
            return
        }
        if (remove) {
            StickerHelper.removeStickerFromBooks(currentId)
        }
        // Re-read after a removal so the star icon shows the stored state, not the clicked one.
        isBookmarked = StickerHelper.isInFavoriteBook(currentId)
        if (remove && isEdit) {
            scope.launch {
                // With two or more ids the pager steps back one page (page 0 stays at 0); with a
                // single id the preview sheet is hidden instead. onComplete runs only after that
                // animation or hide finishes.
                if (stickerIds.size - 1 > 0) {
                    bookmarkPagerState.animateScrollToPage(max(0, bookmarkPagerState.currentPage - 1))
                } else {
                    sheetState.hide()
                }
                onComplete?.invoke(currentId)
            }
        } else if (!isEdit && !remove) {
            scope.launch {
                if (!bookmarkSheetState.isVisible) {
                    bookmarkSheetState.show()
                }
            }
        }
    }

    // Called from ActionButton.download, so it runs on Dispatchers.IO. The click is logged even
    // when the id turns out to be empty.
    fun downloadSticker(id: String, url: String?) {
        EventLogger.logEventWithParams("StickerPreview", mapOf("isbox" to "true"), "Download", "Click")
        if (StringUtils.isEmpty(id)) {
            return
        }
        val fileName = "$id.webp"
        // A sticker not yet boxed with an http or https url has to be fetched by ensureFile, and
        // if that fails nothing is registered or offered. A url that is not a network url skips
        // the fetch and goes on.
        if (!PackBoxHelper.isStickerBoxed(fileName) && URLUtil.isNetworkUrl(url) && !StickerDownloader.ensureFile(id, url)) {
            return
        }
        // The box counts only local stickers (PackBoxHelper.isStickerBoxed), so the file is registered as one first.
        if (!LocalStickerHelper.isLocalSticker(fileName)) LocalStickerHelper.addLocalSticker(fileName)
        // Adding to the box gives the box pack; it is offered to WhatsApp only if it is not
        // already added there and a FragmentActivity is available.
        val pack = PackBoxHelper.buildBoxPack(fileName)
        if (pack != null && !WhitelistCheck.isWhitelisted(AppContext.get(), pack.identifier) && activity != null) {
            WhatsAppHelper.addStickerPackToWA(activity, pack, "box")
        }
        // Posted on every path that reaches this point, whether or not WhatsApp was offered the
        // pack.
        AppEventBus.getInstance().post(AppEvent(400001, "new online pack sticker"))
    }

    // The outer layout hosts the bookmark save page. Since it wraps the preview layout, its sheet
    // opens on top of the preview.
    ModalBottomSheetLayout(
        sheetContent = {
            Box(modifier = Modifier.defaultMinSize(minHeight = 1.dp)) {
                if (!currentId.isNullOrBlank()) {
                    // After a save, SaveBookmarkLambda gets the shared isBookmarkedState, so the
                    // star in the preview updates without a new lookup.
                    BookFavorAddPage(
                        stickerId = currentId,
                        onConfirm = SaveBookmarkLambda(scope, currentId, bookmarkSheetState, isBookmarkedState),
                        onDismiss = HideSheetLambda(scope, bookmarkSheetState)
                    )
                }
            }
        },
        sheetState = bookmarkSheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        ModalBottomSheetLayout(
            sheetContent = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Toolbar(scope, sheetState)
                    // One page per id. An id missing from stickerMap gives a null url, which
                    // PreviewItem draws as an empty surface.
                    HorizontalPager(
                        count = stickerIds.size,
                        state = bookmarkPagerState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                    ) { page ->
                        PreviewItem(stickerMap[stickerIds[page]], false, cornerRadius)
                    }
                    LazyRow(
                        state = listState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 10.dp),
                        contentPadding = PaddingValues(horizontal = 15.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // A thumbnail is highlighted when its index is the pager's current page.
                        // Tapping it animates the pager, and the page flow above then scrolls this
                        // row to match.
                        itemsIndexed(stickerIds) { index, id ->
                            Box(
                                modifier = Modifier
                                    .size(56.dp)
                                    .clickable {
                                        scope.launch {
                                            bookmarkPagerState.animateScrollToPage(index)
                                        }
                                    }
                            ) {
                                PreviewItem(stickerMap[id], index == bookmarkPagerState.currentPage, cornerRadius)
                            }
                        }
                    }
                    // The star's current stored state is forwarded as actionBook's remove flag.
                    // Download fetches the url for that id from stickerMap.
                    ActionButton(
                        stickerId = currentId,
                        isBookmarked = isBookmarked,
                        showBookmark = true,
                        makePack = isSticker,
                        needDownload = !(isAllDownloaded || isDownloaded),
                        onBookmarkClick = { bookmarked -> actionBook(bookmarked) },
                        onDownload = { id -> downloadSticker(id, stickerMap[id]) },
                        onDownloaded = { id ->
                            isDownloaded = true
                            onDownload?.invoke(id)
                        }
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                }
            },
            sheetState = sheetState,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
        ) {
            content()
        }
    }
}

/**
 * Records a "bookmark" operation on a new OnlineSticker that carries only the id. It then stores
 * the result of BookmarkDoneCoroutine, run on Dispatchers.IO, into state. A throw from either step
 * is caught, and the sheet is hidden afterwards either way.
 */
@OptIn(ExperimentalMaterialApi::class)
internal fun bookmarkDone(
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    state: MutableState<Boolean>,
    id: String
) {
    scope.launch {
        try {
            val sticker = OnlineSticker()
            sticker.id = id
            StickerHelper.recordOperation(sticker, "bookmark")
            state.value = withContext(Dispatchers.IO, BookmarkDoneCoroutine(id))
        } catch (error: Throwable) {
        }
        sheetState.hide()
    }
}

/**
 * Fills its parent with the sticker image. A null or blank url leaves only the plain surface. When
 * selected, a green rounded border is drawn over the image. At density 3 the 6dp radius is 18px,
 * giving a 9px stroke.
 */
@Composable
private fun PreviewItem(
    url: String? = null,
    selected: Boolean = false,
    cornerRadius: Float
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        shape = RectangleShape
    ) {
        if (!url.isNullOrBlank()) {
            stickerImage(
                url,
                Modifier
                    .fillMaxSize()
                    .drawWithContent {
                        // The content is drawn first so the selection border is painted on top of
                        // the image.
                        drawContent()
                        if (selected) {
                            drawRoundRect(
                                color = Color(0xFF008940),
                                cornerRadius = CornerRadius(cornerRadius),
                                style = Stroke(width = cornerRadius / 2)
                            )
                        }
                    }
            )
        }
    }
}

/**
 * Header of the preview sheet with a centered title and a close button. The close button launches
 * ToolbarCloseCoroutine with the given sheet state in the caller's scope.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Toolbar(scope: CoroutineScope, sheetState: ModalBottomSheetState) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF2F2F2))
            .height(40.dp)
    ) {
        Text(
            text = stringResource(R.string.main_stickers),
            modifier = Modifier.align(Alignment.Center),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        TextButton(
            onClick = {
                scope.launch(block = ToolbarCloseCoroutine(sheetState))
            },
            modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            Icon(imageVector = Icons.Default.Close, contentDescription = null)
        }
    }
}

/**
 * Bottom row of the preview. The main button either opens the sticker gallery (makePack) or runs
 * download for the current id. The optional star square looks up the stored bookmark state and
 * reports it through onBookmarkClick.
 */
@Composable
private fun ActionButton(
    stickerId: String?,
    isBookmarked: Boolean = false,
    showBookmark: Boolean = false,
    makePack: Boolean = false,
    needDownload: Boolean = false,
    onBookmarkClick: ((Boolean) -> Unit)? = null,
    onDownload: ((String) -> Unit)? = null,
    onDownloaded: ((String) -> Unit)? = null
) {
    val activity = LocalContext.current as? Activity
    val scope = rememberCoroutineScope()
    // While true, the label is made transparent and a spinner drawn in its place, so the button
    // does not change size.
    var isLoading by remember { mutableStateOf(false) }

    // onDownload runs on Dispatchers.IO. onDownloaded and the loading reset run back on the
    // composition scope after it returns. On an error only the loading flag is reset.
    fun download(id: String?) {
        // A null id launches nothing, so the spinner never shows.
        if (id != null) {
            scope.launch {
                try {
                    isLoading = true
                    withContext(Dispatchers.IO) {
                        onDownload?.invoke(id)
                    }
                    onDownloaded?.invoke(id)
                    isLoading = false
                } catch (error: Throwable) {
                    isLoading = false
                }
            }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Button(
            onClick = {
                EventLogger.logEvent("Bookmark", "Sheet", "Add", "Click")
                if (makePack) {
                    // Without an Activity in the context the gallery is not opened.
                    activity?.let { StickerGalleryActivity.startGallery(it) }
                } else {
                    stickerId?.let {
                        // A downloaded sticker is already in the box: the same call only offers the
                        // box pack to WhatsApp.
                        download(it)
                    }
                }
            },
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .defaultMinSize(1.dp, 1.dp)
                .padding(horizontal = 15.dp, vertical = 0.dp),
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF008940)),
            contentPadding = PaddingValues(0.dp)
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {
                // keep the label's space while the progress indicator is shown
                Row(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .alpha(if (isLoading) 0f else 1f),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The WhatsApp icon shows only on the add path, not on make-pack.
                    if (!makePack) {
                        Image(
                            painter = painterResource(R.drawable.ic_bookmark_wa),
                            contentDescription = null,
                            modifier = Modifier.width(23.dp),
                            contentScale = ContentScale.Fit,
                            colorFilter = ColorFilter.tint(Color.White)
                        )
                        Spacer(modifier = Modifier.width(5.dp))
                    }
                    Text(
                        text = stringResource(if (makePack) R.string.make_sticker_pack else R.string.add_to_whatsapp),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(22.dp),
                        color = Color.White
                    )
                }
            }
        }
        // The star square is composed only when showBookmark is true; BookmarkEditSheet always
        // passes true.
        if (showBookmark) {
            Surface(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f),
                shape = RoundedCornerShape(4.dp),
                color = Color(0xFF5DA8FF)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable {
                            scope.launch {
                                // Read from storage on Dispatchers.IO at click time, not from the
                                // isBookmarked parameter. A null id counts as not bookmarked.
                                val bookmarked = stickerId != null && withContext(Dispatchers.IO) {
                                    StickerHelper.isInFavoriteBook(stickerId)
                                }
                                onBookmarkClick?.invoke(bookmarked)
                            }
                        }
                ) {
                    // Filled star when bookmarked, outlined star otherwise, both tinted white.
                    Image(
                        painter = painterResource(
                            if (isBookmarked) R.drawable.icon_detail_operation_star else R.drawable.ic_bookmark_star_stroke
                        ),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.Center),
                        colorFilter = ColorFilter.tint(Color.White)
                    )
                }
            }
            // Right margin after the star, matching the button's 15dp horizontal padding.
            Spacer(modifier = Modifier.width(15.dp))
        }
    }
}
