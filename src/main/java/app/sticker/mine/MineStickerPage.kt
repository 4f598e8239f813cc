/*
 * Shows one of the user's own sticker collections (downloaded, created, DIY or inactive), picked
 * by a MineAction, as a pull-to-refresh grid of three square tiles per row. MineStickerPage reads
 * the sticker list and loading flag from a MineStickerViewModel and asks it to fetch again on
 * every resume and on each pull. When showLabel is true it wraps the grid in a preview bottom
 * sheet and a back toolbar, and a tap either opens that sheet or opens a sticker detail screen.
 * When showLabel is false there is no sheet or toolbar, and taps go to the caller's onStickerTap
 * instead. Content lays out the grid, and handleStickerTap and openMoreStickers carry out what a
 * tap does.
 */
package app.sticker.mine

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.main.mine.MineDownloadStickerUIData
import com.bratelio.sticker.moudle.maker.pack.PackEditActivity
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import event.AppEvent
import event.AppEventBus
import app.nav.ContentOpener
import app.ui.extensions.logPageActions
import sticker.widgets.stickerImageFromUri

private val PaddingLarge = 36.dp

private val PaddingSmall = 9.dp

/**
 * The default ViewModel is keyed by action.name, so each action keeps its own MineStickerViewModel
 * in the same store and the lists do not mix. The composable only collects state and sends fetch
 * requests; it never loads stickers itself.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MineStickerPage(
    action: MineAction = MineAction.DOWNLOAD,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    viewModel: MineStickerViewModel = viewModel(key = action.name, factory = MineStickerViewModelFactory(action)),
    showLabel: Boolean = true,
    onStickerTap: ((List<MineDownloadStickerUIData>, MineDownloadStickerUIData) -> Unit)? = null
) {
    // This is null when the hosting context is not an Activity, and then every tap and "more"
    // action further down does nothing.
    val context = LocalContext.current as? Activity
    // collectAsState recomposes the page whenever the ViewModel's flows emit a new list or loading
    // flag.
    val stickers by viewModel.getStickers().collectAsState()
    val isLoading by viewModel.getLoadingState().collectAsState()

    // number of rows, three stickers per row
    val stickerCount = stickers.size / 3 + if (stickers.size % 3 == 0) 0 else 1
    // The sheet starts hidden, and skipHalfExpanded makes show() open it fully with no half-height
    // stop.
    val sheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // This label is only used in the analytics calls, so each action logs under its own name.
    val title by rememberUpdatedState(
        when (action) {
            MineAction.DOWNLOAD -> "Dld"
            MineAction.CREATE -> "Create"
            MineAction.UN_ACTIVE -> "UnActive"
            else -> "DIY"
        }
    )
    // The constant key runs this once each time the page enters composition, so recompositions do
    // not log "Show" again.
    LaunchedEffect(true) {
        logPageActions("Mine", title, "Sticker", "Show")
    }
    // Keyed on lifecycleOwner: if the owner changes, the old observer is removed and a new one is
    // added. fetch runs on every ON_RESUME, which includes the first resume and each return from
    // another screen.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.fetch()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // A local composable, so both branches below draw exactly the same content.
    @Composable
    fun createContent() {
        Content(showLabel, title, isLoading, viewModel, stickers, stickerCount, action, sheetState, onStickerTap)
    }

    // Without labels the bottom sheet is never composed. sheetState is still passed on, but
    // handleStickerTap only shows it when showLabel is true.
    if (!showLabel) {
        createContent()
        return
    }
    // The sheet gets the same stickers list as the grid, so it previews whatever is shown at the
    // moment.
    StickerPreviewBottomSheet(
        modalState = sheetState,
        action = action,
        list = stickers,
        onDiy = {
            if (!it.templateId.isNullOrBlank()) {
                val sticker = OnlineSticker()
                sticker.setIsTemplate(3)
                sticker.setTemplateId(it.templateId)
            }
        },
        onMake = {
            if (context != null) {
                PackEditActivity.start(context)
            }
        }
    ) {
        createContent()
    }
}

/**
 * Draws the toolbar and the refreshable grid. stickerCount must be the row count for stickerUIs at
 * three per row; rows past the list length would draw only empty boxes.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Content(
    showBack: Boolean,
    title: String,
    isRefreshing: Boolean,
    viewModel: MineStickerViewModel,
    stickerUIs: List<MineDownloadStickerUIData>,
    stickerCount: Int,
    action: MineAction,
    sheetState: ModalBottomSheetState,
    onStickerTap: ((List<MineDownloadStickerUIData>, MineDownloadStickerUIData) -> Unit)? = null
) {
    // The UN_ACTIVE subtitle is a fixed string, while every other action uses a string resource.
    val subtitle by rememberUpdatedState(
        when (action) {
            MineAction.DIY -> stringResource(R.string.mine_sticker_diy_item_title)
            MineAction.DOWNLOAD -> stringResource(R.string.mine_sticker_download_item_title)
            MineAction.UN_ACTIVE -> "UnActive Stickers"
            else -> stringResource(R.string.mine_sticker_created_item_title)
        }
    )

    // sheetState.show() is a suspend call, so taps start it in this scope, which is tied to this
    // composable.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current as? Activity

    Scaffold(
        topBar = { ToolBar(showBack, title, subtitle) }
    ) {
        // The refresh indicator follows the ViewModel's loading flag, so it stays visible until
        // the ViewModel clears it after fetch.
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing),
            onRefresh = {
                viewModel.fetch()
                logPageActions("Mine", title, "Sticker", "Refresh", "Pull")
            }
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(5.dp)
                ) {
                    if (stickerUIs.isNotEmpty()) {
                        // Each item is one row. For example, 7 stickers make 3 rows; row 2
                        // computes indexes 6, 7 and 8, so only column 0 draws a sticker.
                        items(stickerCount) { rowIndex ->
                            Row(modifier = Modifier.fillMaxWidth()) {
                                for (column in 0 until 3) {
                                    // Each cell takes a third of the row and is square. A cell
                                    // past the end of the list stays empty but still uses its
                                    // space, so the last row's tiles stay the same size.
                                    Box(
                                        modifier = Modifier
                                            .weight(1f / 3)
                                            .aspectRatio(1f)
                                            .padding(5.dp)
                                    ) {
                                        val index = rowIndex * 3 + column
                                        // Protects the last, partly filled row from reading past
                                        // the end of the list.
                                        if (index >= 0 && index < stickerUIs.size) {
                                            val sticker = stickerUIs[index]
                                            stickerImageFromUri(
                                                sticker.uri,
                                                Modifier
                                                    .fillMaxSize()
                                                    .clickable {
                                                        handleStickerTap(
                                                            context,
                                                            title,
                                                            showBack,
                                                            action,
                                                            coroutineScope,
                                                            onStickerTap,
                                                            stickerUIs,
                                                            sheetState,
                                                            sticker
                                                        )
                                                    }
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Shown when the list is empty; CREATE gets its own blank hint text.
                        item {
                            StickerBlankItem(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(top = 75.dp),
                                action == MineAction.CREATE
                            )
                        }
                    }
                    // Every action except CREATE gets a trailing footer that links to more
                    // stickers. It also appears under a full grid, not just an empty one.
                    if (action != MineAction.CREATE) {
                        item {
                            val hint = if (action == MineAction.DIY) "" else stringResource(R.string.get_more_download_sticker_hint)
                            MinePageEmptyState(Modifier.fillMaxWidth(), hint) {
                                openMoreStickers(context, title, action)
                            }
                        }
                    }
                }
            }
        }
    }
}


/**
 * A centered, tinted placeholder image with a hint below it. showCreate only picks which string
 * resource is shown.
 */
@Composable
private fun StickerBlankItem(modifier: Modifier = Modifier, showCreate: Boolean = false) {
    Box(modifier = modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.ic_comment_blank),
                contentDescription = null,
                modifier = Modifier.width(146.dp),
                colorFilter = ColorFilter.tint(Color(0xFFEAEAEA))
            )
            Spacer(modifier = Modifier.height(13.dp))
            val hint = if (showCreate) {
                stringResource(R.string.mine_create_sticker_blank_hint)
            } else {
                stringResource(R.string.mine_download_sticker_blank_hint)
            }
            Text(text = hint, color = Color(0xFF999999), fontSize = 20.sp)
            Spacer(modifier = Modifier.height(10.dp))
        }
    }

}


/**
 * With showBack false this draws nothing, so the Scaffold's top bar takes no space.
 */
@Composable
private fun ToolBar(
    showBack: Boolean,
    title: String,
    subtitle: String
) {
    val context = LocalContext.current as? Activity
    if (showBack) {
        TopAppBar(
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = false)
                        ) {
                            logPageActions("Mine", title, "Sticker", "Back", "Click")
                            // Back finishes the hosting Activity, so the page is only left this
                            // way when it fills that Activity.
                            context?.finish()
                        }
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.thin_back),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(modifier = Modifier.width(7.dp))
                    Text(
                        text = subtitle,
                        color = Color(0xFF333333),
                        fontSize = 18.sp
                    )
                }
            }
        }
    }
}

/**
 * Logs the tap, finishes the current Activity, then posts an AppEvent with a deep link for the
 * app's event bus to handle. DIY gets its own tab link, and all other actions share one. With a
 * null context nothing is logged or posted.
 */
private fun openMoreStickers(context: Activity?, title: String, action: MineAction){
    if (context != null) {
        logPageActions("Mine", title, "GoMore", "DeepLink")
        context.finish()
        AppEventBus.getInstance().post(
            AppEvent(
                610000, when (action) {
                    MineAction.DOWNLOAD, MineAction.CREATE, MineAction.UN_ACTIVE -> "meme://sticker.style/m/style?tab=sticker,new"
                    MineAction.DIY -> "meme://sticker.style/m/style?tab=sticker,diy"
                }
            )
        )
    }
}

/**
 * Sends a grid tap to its destination. With labels on, DOWNLOAD opens the sticker detail screen
 * directly, while DIY, CREATE and UN_ACTIVE open the preview bottom sheet. With labels off, the
 * embedding caller gets the full list and the tapped item through onStickerTap.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun handleStickerTap(context: Activity?,
                             title: String,
                             showLabel: Boolean,
                             action: MineAction,
                             coroutineScope: CoroutineScope,
                             onStickerTap: ((List<MineDownloadStickerUIData>, MineDownloadStickerUIData) -> Unit)?,
                             stickerUIs: List<MineDownloadStickerUIData>,
                             sheetState: ModalBottomSheetState,
                             sticker: MineDownloadStickerUIData){
    // A null context drops the tap completely, including the onStickerTap callback, even though
    // the callback itself does not need the Activity.
    if (context != null){
        logPageActions("Mine", title, "Sticker", "Item", "Click")
        if (showLabel){
            when (action) {
                MineAction.DIY -> {
                    coroutineScope.launch {
                        sheetState.show()
                    }
                }
                MineAction.CREATE -> {
                    coroutineScope.launch {
                        sheetState.show()
                    }

                }
                // Opens the detail screen with the sticker's URI as preload data, so it can show
                // the image before loading the rest, and tags the source as "download_list".
                MineAction.DOWNLOAD -> {
                    ContentOpener.openStickerPreload(
                        context,
                        sticker.id,
                        null,
                        null,
                        StickerDetailPreLoadData(sticker.uri.toString(), null),
                        false,
                        "download_list"
                    )
                }
                MineAction.UN_ACTIVE -> {
                    coroutineScope.launch {
                        sheetState.show()
                    }

                }
            }

        }else{
            // If no callback was given, a tap here has no effect.
            onStickerTap?.invoke(stickerUIs, sticker)
        }

    }
}
