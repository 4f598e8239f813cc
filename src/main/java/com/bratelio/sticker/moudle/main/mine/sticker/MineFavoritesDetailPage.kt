/*
 * Shows the stickers saved under one named favorites collection as a three-column grid, lets the
 * user mark some of them and add them to a bookmark, and shares the whole collection.
 * MineFavoritesDetailPage holds all the state: the ordered id list, the marked ids and a map of
 * sticker info loaded one cell at a time. fetchData refills the id list from Prefs on each resume
 * and after the edit sheet completes, and it drops marks whose ids are gone. Sharing opens the
 * share sheet first. createAndAddSticker then resolves the cached bookmark, builds its link and
 * fills the sheet's state, or hides the sheet with a toast on failure.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import app.ui.extensions.logPageActions
import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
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
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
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
import androidx.lifecycle.LifecycleOwner
import core.AppContext
import com.calrolin.user.UserManager
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheet
import bookmark.BookmarkShareSheet
import bookmark.BookmarkShareUIState
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.extensions.noRippleClickable
import app.sticker.api.BookmarkApiHelper
import app.sticker.api.OnlineStickerApi
import app.store.Prefs
import com.google.accompanist.pager.rememberPagerState
import link.BookmarkLinkHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.ToastUtils
import sticker.widgets.stickerImage

/**
 * Draws the action buttons under the grid. The add button slides in and out with visible, is
 * clickable only when enabled, and the share button shows only when showShare is true.
 */
@Composable
private fun BottomPanel(
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    showShare: Boolean = false,
    visible: Boolean = true,
    onAdd: () -> Unit,
    onShare: () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 33.5.dp)
    ) {
        // Only the add button animates. The share button below stays in place whether or not edit
        // mode is on.
        AnimatedVisibility(visible = visible) {
            Button(
                onClick = { onAdd() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp),
                enabled = enabled,
                shape = RoundedCornerShape(5.5.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF008940)),
            ) {
                Text(text = "Add to Bookmark")
            }
        }
        // The spacer sits outside AnimatedVisibility, so the 15dp gap stays even while the add
        // button is hidden.
        Spacer(modifier = Modifier.height(15.dp))
        if (showShare) {
            Button(
                onClick = { onShare() },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(5.5.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF5DA8FF)),
            ) {
                Text(text = "Share")
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Shown in place of the grid when the collection has no ids. The collection name is built into the
 * message.
 */
@Composable
private fun StickerBlank(modifier: Modifier = Modifier, name: String) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 40.dp)
    ) {
        val blank = "No Stickers in $name favorites yet"
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_comment_blank),
                contentDescription = null,
                modifier = Modifier.size(146.dp),
                colorFilter = ColorFilter.tint(Color(0xFFEAEAEA)),
            )
            Spacer(modifier = Modifier.height(13.dp))
            Text(
                text = blank,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color(0xFF999999),
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}

/**
 * One square grid cell. The image comes from sticker when it is loaded, and a plain background
 * covers the cell until then. In mark mode a check icon at the top corner is tinted blue when
 * selected and grey when not.
 */
@Composable
private fun StickerItem(
    modifier: Modifier = Modifier,
    id: String,
    selected: Boolean,
    isMarked: Boolean,
    sticker: OnlineSticker? = null,
    onLoad: (() -> Unit)? = null,
    onMarkClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    // Keyed on id, so the load starts when the cell first composes and again only if this slot is
    // given a different id. onLoad launches in the page's scope, so a load keeps running after the
    // cell scrolls away.
    LaunchedEffect(id) {
        onLoad?.invoke()
    }
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .padding(16.dp)
            .clickable {
                // In mark mode a tap toggles the mark, otherwise it is a plain click
                if (isMarked) {
                    onMarkClick?.invoke()
                } else {
                    onClick?.invoke()
                }
            },
    ) {
        stickerImage(
            sticker?.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
            Modifier.fillMaxSize(),
        )
        // Covers whatever stickerImage draws for a null thumbnail until the info arrives in the
        // map.
        if (sticker == null) {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.sticker_bg)),
            )
        }
        if (isMarked) {
            Image(
                painter = painterResource(R.drawable.ic_bookmark_check_circle),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .noRippleClickable { onMarkClick?.invoke() },
                colorFilter = ColorFilter.tint(Color(if (selected) 0xFF1777FF else 0xFFA5A5A5)),
            )
        }
    }
}

/**
 * Owns the page state and wires it to the two sheets, the grid and the bottom panel. Data is
 * loaded only through the lifecycle observer and the edit sheet's completion.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MineFavoritesDetailPage(
    name: String,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onBack: (() -> Unit)? = null
) {
    val activity = LocalContext.current as? Activity
    // Order of this list is the grid order; it is replaced wholesale by fetchData.
    val stickerIds = remember { mutableStateListOf<String>() }
    // Never reassigned, so the edit sheet always receives true.
    val editable by remember { mutableStateOf(true) }
    val isEmptyState = remember { mutableStateOf(false) }
    var editMode by remember { mutableStateOf(false) }
    var sharing by remember { mutableStateOf(false) }
    // Ids marked in edit mode. These are what the edit sheet receives and what enables the add
    // button.
    val selectedIds = remember { mutableStateListOf<String>() }
    val shareInfo = remember { mutableStateOf<BookmarkShareUIState?>(null) }
    // Filled one entry at a time by cell loads. It is never cleared, so info for ids that leave
    // the collection stays here.
    val stickers = remember { mutableStateMapOf<String, OnlineSticker>() }
    // A pager state is held here only to hand to the edit sheet as its pager state.
    val gridState = rememberPagerState()
    val coroutineScope = rememberCoroutineScope()
    val shareSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )
    val editSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )

    LaunchedEffect(Unit) {
        logPageActions("Mine", "Favorite", "Sticker", "Detail", "Open")
    }

    // Sticker id -> original image of every loaded sticker
    val stickerOriginals by remember(name) {
        // Reads the stickers map, so it recomputes each time a cell's info lands. For example,
        // after ids a and b load, it holds two entries mapping each to its original image.
        derivedStateOf {
            val map = HashMap<String, String>()
            for (i in stickers) {
                map[i.key] = i.value.original
            }
            map
        }
    }

    // The edit sheet wraps the share sheet, which wraps the page content. onComplete refetches so
    // the grid and the marks reflect whatever the sheet changed.
    BookmarkEditSheet(
        sheetState = editSheetState,
        bookmarkPagerState = gridState,
        stickerMap = stickerOriginals,
        stickerIds = selectedIds,
        isEdit = editable,
        isAllDownloaded = true,
        isSticker = false,
        onComplete = {
            fetchData(
                scope = coroutineScope,
                names = stickerIds,
                selectedIds = selectedIds,
                name = name,
                isEmpty = isEmptyState,
            )
        },
        onDownload = null,
    ) {
        BookmarkShareSheet(shareSheetState, shareInfo.value) {
            Column(modifier = Modifier.fillMaxSize()) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                ) {
                    // Starts false, so before the first fetch an empty grid shows rather than the
                    // blank message.
                    if (isEmptyState.value) {
                        StickerBlank(name = name)
                    } else {
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(3),
                            modifier = Modifier.fillMaxSize(),
                        ) {
                            items(stickerIds) { id ->
                                StickerItem(
                                    id = id,
                                    selected = selectedIds.contains(id),
                                    isMarked = editMode,
                                    sticker = stickers[id],
                                    onLoad = {
                                        coroutineScope.launch {
                                            // A null result is ignored and leaves that cell on its
                                            // placeholder. A non-null result is stored, which
                                            // recomposes the cell and updates stickerOriginals.
                                            withContext(Dispatchers.IO) {
                                                OnlineStickerApi.loadOnlineStickerInfoDefault(id, null, 8000L)
                                            }?.let { stickers[id] = it }
                                        }
                                    },
                                    onMarkClick = {
                                        if (selectedIds.contains(id)) {
                                            // Toggles the id's membership, so a second tap on the
                                            // same sticker unmarks it.
                                            selectedIds.remove(id)
                                        } else {
                                            selectedIds.add(id)
                                        }
                                    },
                                    onClick = { editMode = true },
                                )
                            }
                        }
                    }
                }
                // Add needs at least one marked id. Share depends only on the collection having
                // ids, so it also shows outside edit mode.
                BottomPanel(
                    enabled = selectedIds.isNotEmpty(),
                    showShare = stickerIds.isNotEmpty(),
                    visible = editMode,
                    onAdd = {
                        coroutineScope.launch { editSheetState.show() }
                    },
                    onShare = {
                        sharing = true
                        coroutineScope.launch { shareSheetState.show() }
                        createAndAddSticker(
                            scope = coroutineScope,
                            names = stickerIds,
                            name = name,
                            shareSheetState = shareSheetState,
                            result = shareInfo,
                        )
                    },
                )
            }
        }
    }

    // The observer refetches on every ON_RESUME. Because a new observer is brought up to the
    // lifecycle's current state, it also fires once at once when the page opens on a resumed
    // owner, which gives the first load.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                fetchData(
                    scope = coroutineScope,
                    names = stickerIds,
                    selectedIds = selectedIds,
                    name = name,
                    isEmpty = isEmptyState,
                )
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer stops later resumes from launching fetches into a scope that is
        // leaving composition.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * Fills the share sheet's state for the named collection in a coroutine on the given scope. The
 * sheet is already showing when this runs, so each failure path hides it before toasting.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun createAndAddSticker(
    scope: CoroutineScope,
    names: SnapshotStateList<String>,
    name: String,
    shareSheetState: ModalBottomSheetState,
    result: MutableState<BookmarkShareUIState?>,
) {
    scope.launch {
        // An empty collection returns at once and leaves result untouched.
        if (names.isEmpty()) return@launch
        val bookmarkId = BookmarkApiHelper.getCachedBookmarkId(name)
        // Without a cached bookmark id for this name there is nothing to load, so the share
        // attempt ends here.
        if (bookmarkId.isNullOrBlank()) {
            if (shareSheetState.isVisible) {
                shareSheetState.hide()
            }
            ToastUtils.show(AppContext.getContext(), "Failed to share")
            return@launch
        }
        val bookmark: OnlineBookmark? = withContext(Dispatchers.IO) {
            BookmarkApiHelper.loadOnlineBookmarkInfo(bookmarkId)
        }
        if (bookmark == null) {
            if (shareSheetState.isVisible) {
                shareSheetState.hide()
            }
            ToastUtils.show(AppContext.getContext(), "Failed to share")
            return@launch
        }
        // A missing or blank shortId skips the link lookup, and the state gets an empty link.
        val shortId = bookmark.shortId ?: ""
        val link = if (shortId.isBlank()) {
            ""
        } else {
            withContext(Dispatchers.IO) {
                // Only the second value of the returned pair is used as the link. Null falls back
                // to an empty string.
                BookmarkLinkHelper.getLink(BookmarkLinkHelper.BookmarkLinkType.BOOKMARK, bookmarkId, shortId).second ?: ""
            }
        }
        // The count is the size of the local id list, not anything read from the bookmark. The
        // thumbnail is the first preview's, or empty when there are no previews.
        result.value = BookmarkShareUIState(
            name,
            names.size,
            UserManager.getInstance().userOrDefault.name,
            shortId,
            link,
            if ((bookmark.previews?.size ?: 0) > 0) bookmark.previews?.get(0)?.thumbnail ?: "" else "",
        )
    }
}

/**
 * Reads the collection's stored id array off the main thread, then replaces the list in place so
 * every holder of it sees the change.
 */
private fun fetchData(
    scope: CoroutineScope,
    names: SnapshotStateList<String>,
    selectedIds: SnapshotStateList<String>,
    name: String,
    isEmpty: MutableState<Boolean>,
) {
    scope.launch {
        val localNames = withContext(Dispatchers.IO) {
            // Null entries in the stored array are dropped before they reach the grid.
            Prefs.getInstance().getStringArray(BookmarkApiHelper.getStickerIdsKey(name)).filterNotNull()
        }
        // Clearing and refilling the same list object keeps the state that the grid and the sheets
        // already hold.
        names.clear()
        names.addAll(localNames)
        // Drives the switch between the grid and the blank message. It is recomputed on every
        // fetch, so removing the last sticker shows the blank message.
        isEmpty.value = names.isEmpty()
        // Drop selections that are no longer in the favorites
        selectedIds.removeAll(selectedIds.filter { !names.contains(it) })
    }
}
