/*
 * Builds the "mine stickers" screen: a toolbar with a back action, a four-tab pager of downloaded,
 * created, DIY and unactivated stickers, and a modal preview sheet wrapped around all of it.
 * StyleMineStickerPage owns the state the sheet and the tabs share, which is the sticker list last
 * tapped and the action it came from, and hands it to Content. When a sticker is tapped in the
 * created, DIY or unactivated tabs, updatePagesAndOpenPreview writes that shared state and then
 * starts the preview activity. Page shows, tab changes and back presses on the toolbar are each
 * reported through logPageActions.
 */
package jn

import app.ui.extensions.logPageActions
import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity
import com.bratelio.sticker.moudle.main.mine.MineDownloadStickerUIData
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.launch
import app.sticker.mine.MineAction
import app.sticker.mine.MineDownloadCreatedStickerFragment
import app.sticker.mine.MineStickerPage
import app.sticker.mine.StickerPreviewBottomSheet
import app.nav.ContentOpener

@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
@Composable
fun StyleMineStickerPage() {
    // The sheet starts hidden, and rejecting HalfExpanded in confirmValueChange means it only ever
    // settles hidden or fully expanded.
    val modalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded }
    )
    // This pager state belongs to the preview sheet only; the tab pager in Content has its own
    // state, so paging one never moves the other.
    val pagerState = rememberPagerState()
    // Together with pages, this records which tab the sheet's list came from; Content replaces
    // both on every sticker tap, and DOWNLOAD is just the value until the first tap.
    val currentAction = remember { mutableStateOf(MineAction.DOWNLOAD) }
    val pages = remember { mutableStateOf<List<MineDownloadStickerUIData>>(ArrayList()) }

    val context = LocalContext.current
    // Null when the composition is not hosted directly by an Activity, in which case onMake does
    // nothing.
    val activity = context as? Activity
    val coroutineScope = rememberCoroutineScope()

    // 页面进入时记录
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it fires once each time this page enters composition, not on
        // recomposition.
        logPageActions("Mine", "Sticker", "Page", "Show")
    }

    // 返回键先收起底部弹窗
    BackHandler(modalBottomSheetState.isVisible) {
        // hide() is a suspend call that animates, so it needs a coroutine; the handler is only
        // enabled while the sheet is visible, so otherwise back falls through to normal handling.
        coroutineScope.launch {
            try {
                modalBottomSheetState.hide()
            } catch (e: Throwable) {
                // 收起失败时忽略
            }
        }
    }

    // Bottom sheet for sticker preview
    StickerPreviewBottomSheet(
        modalBottomSheetState,
        pagerState,
        currentAction.value,
        pages.value,
        onDiy = {
            if (!it.templateId.isNullOrBlank()) {
                // Marks the sticker as template type 3 and copies the tapped item's templateId;
                // only items with a non-blank templateId get here.
                val template = OnlineSticker().apply {
                    setIsTemplate(3)
                    setTemplateId(it.templateId)
                }
            }
        },
        onMake = {
            activity?.let {
                // Needs a real Activity to start from, hence the activity?.let guard.
                StickerGalleryActivity.startGallery(it)
            }
        },
        onAdd = { data ->
            ContentOpener.openStickerSimple(
                activity,
                data.id,
                false,
                "mine_sticker"
            )
        },
    ) {
        // Main content
        Content(pagerState, pages, currentAction, modalBottomSheetState)
    }
}

/**
 * Hosts the toolbar, tab row and tab pager; pages and action are the shared state from
 * StyleMineStickerPage and are written only through updatePagesAndOpenPreview.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
@Composable
private fun Content(
    pagerState: PagerState,
    pages: MutableState<List<MineDownloadStickerUIData>>,
    action: MutableState<MineAction>,
    modalBottomSheetState: ModalBottomSheetState
) {
    // Single source of truth for the selected tab: the TabRow reads currentPage and tab clicks
    // scroll this pager, so swiping and tapping stay in step.
    val tabPagerState = rememberPagerState()
    // generateViewId returns an id that does not clash with resource-generated ids, which the
    // fragment transaction needs to find the container.
    val downloadContainerId = remember { android.view.View.generateViewId() }
    val coroutineScope = rememberCoroutineScope()
    // When the context is not a FragmentActivity this is null, which both leaves the download
    // frame empty and stops previews from launching.
    val activity = LocalContext.current as? FragmentActivity

    // 动态监听 TabRow 子页面切换
    LaunchedEffect(tabPagerState.currentPage) {
        // Runs again whenever the settled page changes; with four tabs, index 3 falls to else and
        // is logged as "Unactive".
        val tabName = when (tabPagerState.currentPage) {
            0 -> "Download"
            1 -> "Create"
            2 -> "DIY"
            else -> "Unactive"
        }
        logPageActions("Mine", "Sticker", "Page", "Tab", tabName, "Select")
    }

    // The Scaffold's content padding is not applied to the Column.
    Scaffold(topBar = { MineToolbar() }) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Order here must match the page indices in the pager and in the logging above:
            // downloaded, created, DIY, unactivated.
            val tabTitles = listOf(
                stringResource(R.string.style_mine_sticker_page_downloaded),
                stringResource(R.string.style_mine_sticker_page_created),
                stringResource(R.string.style_mine_sticker_page_diy),
                stringResource(R.string.style_mine_sticker_page_unactivated)
            )

            // pagerTabIndicatorOffset moves the indicator with the pager's scroll offset, so it
            // slides during a swipe instead of jumping when the page settles.
            TabRow(
                selectedTabIndex = tabPagerState.currentPage,
                backgroundColor = Color.White,
                indicator = { tabPositions ->
                    TabRowDefaults.Indicator(
                        Modifier.pagerTabIndicatorOffset(tabPagerState, tabPositions)
                    )
                }
            ) {
                // Tab clicks animate the pager rather than setting a selected index directly;
                // selection follows once currentPage updates.
                tabTitles.forEachIndexed { index, title ->
                    Tab(
                        selected = tabPagerState.currentPage == index,
                        onClick = {
                            coroutineScope.launch { tabPagerState.animateScrollToPage(index) }
                        }
                    ) {
                        Box(modifier = Modifier.padding(vertical = 16.dp)) {
                            Text(
                                text = title,
                                modifier = Modifier.align(Alignment.Center),
                                fontSize = 14.sp,
                                maxLines = 1
                            )
                        }
                    }
                }
            }

            // Page count comes from tabTitles, so adding a title without a matching when branch
            // gives an empty page.
            HorizontalPager(
                count = tabTitles.size,
                state = tabPagerState
            ) { page ->
                when (page) {
                    0 -> {
                        // Downloaded stickers are a classic Fragment hosted in a FrameLayout. The
                        // id is generated once per Content, so on a return to this page replace()
                        // swaps out the fragment of the earlier visit. If the context is not a
                        // FragmentActivity, the frame stays empty.
                        androidx.compose.ui.viewinterop.AndroidView(
                            factory = { context ->
                                val container = android.widget.FrameLayout(context)
                                container.layoutParams = android.widget.FrameLayout.LayoutParams(
                                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                                )
                                container.id = downloadContainerId
                                activity?.supportFragmentManager
                                    ?.beginTransaction()
                                    ?.replace(container.id, MineDownloadCreatedStickerFragment())
                                    ?.commit()
                                container
                            },
                        )
                    }

                    1 -> {
                        // The created, DIY and unactivated tabs share one composable and differ
                        // only in the MineAction they pass and forward on tap.
                        MineStickerPage(
                            action = MineAction.CREATE,
                            showLabel = false,
                            onStickerTap = { list, item ->
                                updatePagesAndOpenPreview(
                                    pages, action, activity, list, item, MineAction.CREATE
                                )
                            },
                        )
                    }

                    2 -> {
                        MineStickerPage(
                            action = MineAction.DIY,
                            showLabel = false,
                            onStickerTap = { list, item ->
                                updatePagesAndOpenPreview(
                                    pages, action, activity, list, item, MineAction.DIY
                                )
                            },
                        )
                    }

                    3 -> {
                        MineStickerPage(
                            action = MineAction.UN_ACTIVE,
                            showLabel = false,
                            onStickerTap = { list, item ->
                                updatePagesAndOpenPreview(
                                    pages, action, activity, list, item, MineAction.UN_ACTIVE
                                )
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Publishes the tapped list to the shared sheet state and then opens the full-screen preview on
 * the tapped sticker.
 */
private fun updatePagesAndOpenPreview(
    pages: MutableState<List<MineDownloadStickerUIData>>,
    action: MutableState<MineAction>,
    activity: FragmentActivity?,
    list: List<MineDownloadStickerUIData>,
    item: MineDownloadStickerUIData,
    mineAction: MineAction,
) {
    // Both assignments happen before the launch, so the sheet's inputs already describe this list
    // when the user comes back.
    pages.value = list
    action.value = mineAction
    // imageList and idList are parallel by index: entry i of each describes list[i].
    val imageList = ArrayList(list.map { it.uri.toString() })
    val idList = ArrayList(list.map { it.id })
    // Without a FragmentActivity the shared state is still updated but no preview starts.
    if (activity != null) {
        // indexOf gives -1 if item is not in list; getOrNull(-1) is then null and the first
        // element is used instead. For example, with three items and item at index 1, the preview
        // opens on the uri of list[1]. The list must not be empty, since first() has nothing to
        // return.
        val position = list.indexOf(item)
        val data = list.getOrNull(position) ?: list.first()
        val uri = data.uri.toString()
        StickerPreviewActivity.launchPreview(
            activity,
            null,
            null,
            uri,
            imageList,
            idList,
            false,
            false,
            "MineSticker",
            -1,
            -1
        )
    }
}

/**
 * Top bar whose only control is a back row showing an arrow and the page title.
 */
@Composable
private fun MineToolbar() {
    val activity = LocalContext.current as? Activity
    TopAppBar(
        modifier = Modifier.composed {
            // composed is needed because rememberInsetsPaddingValues is a composable call that
            // reads LocalWindowInsets; applyTop pads the bar down by the status bar height so it
            // is not drawn under it.
            padding(
                rememberInsetsPaddingValues(
                    LocalWindowInsets.current.statusBars,
                    applyTop = true
                )
            )
        },
        backgroundColor = Color.White,
        elevation = 0.dp,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The whole arrow-plus-title row is the tap target; the unbounded ripple and the 10dp
            // padding around it widen the touch area beyond the icon.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false),
                        onClick = {
                            logPageActions("Mine", "Sticker", "Page", "Back")
                            activity?.finish()
                        }
                    )
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.thin_back),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
                Spacer(modifier = Modifier.width(7.dp))
                Text(
                    text = stringResource(id = R.string.mine_stickers),
                    color = Color(0xFF333333),
                    fontSize = 18.sp,
                )
            }
        }
    }
}
