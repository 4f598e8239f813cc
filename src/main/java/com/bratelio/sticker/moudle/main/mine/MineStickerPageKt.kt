/*
 * Builds the sticker screen for one MineStickerType. mineStickerPage collects the view model's
 * list and refreshing flag, derives the grid row count and a tracking page name, logs a show
 * event, and refreshes the model on resume through an observer it removes on disposal. It then
 * draws content, wrapped in StickerPreviewBottomSheet only when the top bar is shown. content lays
 * out the top bar, pull-to-refresh and StickerListBody. Taps in the grid return to
 * onTapStickerItem, and the footer calls openDeepLink.
 */
@file:JvmName("MineStickerPageKt")

package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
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
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import event.AppEvent
import event.AppEventBus
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.pack.PackEditActivity
import com.bratelio.sticker.pojo.OnlineSticker
import detail.StickerDetailLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.StickerSource
import tracking.EventTracker

/**
 * Lays out one page as a Scaffold with toolBar on top and a SwipeRefresh around StickerListBody.
 * It takes plain values already read from state by createContent, so a new list or refresh flag
 * recomposes it with new arguments.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun content(
    showTopbar: Boolean,
    pageName: String,
    isRefreshing: Boolean,
    pageTab: MineStickerViewModel,
    itemList: List<MineStickerItem>,
    rowCount: Int,
    stickerType: MineStickerType,
    sheetState: ModalBottomSheetState,
    onItemClick: ((List<MineStickerItem>, MineStickerItem) -> Unit)? = null,
) {

    // UN_ACTIVE uses a fixed English title, while the other three types read theirs from string
    // resources.
    val title = when (stickerType) {
        MineStickerType.DOWNLOAD -> stringResource(R.string.mine_sticker_download_item_title)
        MineStickerType.CREATE -> stringResource(R.string.mine_sticker_created_item_title)
        MineStickerType.DIY -> stringResource(R.string.mine_sticker_diy_item_title)
        MineStickerType.UN_ACTIVE -> "UnActive Stickers"
    }

    val titleState = rememberUpdatedState(title)

    val coroutineScope = rememberCoroutineScope()

    // The cast gives null when the context is not an Activity; the click handlers below check for
    // that null or skip the activity call.
    val currentActivity = LocalContext.current as? Activity

    // The pull-refresh indicator follows isRefreshing, and a pull runs PullRefreshAction with this
    // page's view model and name.
    Scaffold(topBar = {
        toolBar(showTopbar, pageName, unwrapTitle(titleState))
    }) { _ ->
        SwipeRefresh(
            state = rememberSwipeRefreshState(isRefreshing),
            onRefresh = PullRefreshAction(pageTab, pageName),
        ) {
            StickerListBody(
                itemList,
                rowCount,
                stickerType,
                currentActivity,
                pageName,
                showTopbar,
                coroutineScope,
                onItemClick,
                sheetState
            ).drawListBody()
        }
    }
}


private fun unwrapTitle(titleState: State<String>): String = titleState.value


/**
 * With a null activity nothing happens, not even tracking. Otherwise it logs the GoMore event,
 * finishes the activity and then posts an AppEvent carrying a style-page link. DIY gets the DIY
 * tab link, and every other type gets the new tab link.
 */
internal fun openDeepLink(currentActivity: Activity?, pageName: String, stickerType: MineStickerType) {


    // 判空处理，确保 currentActivity 不为空
    if (currentActivity != null) {
        // 打点
        EventTracker.track("Mine", pageName, "GoMore", "DeepLink")

        // 关闭当前 Activity
        currentActivity.finish()

        val targetTab = if (stickerType == MineStickerType.DIY) {
            "meme://app.example/m/style?tab=sticker,diy"
        } else {
            "meme://app.example/m/style?tab=sticker,new"
        }

        // 发送事件
        AppEventBus.getInstance().post(
            AppEvent(
                610000,
                targetTab
            )
        )
    }

}


/**
 * Routes a tap on a grid sticker; a null activity drops the tap without tracking. With the top bar
 * shown, DOWNLOAD opens the detail page from the sticker's id and uri under the download_list
 * source, and the other three types open the bottom sheet. Without the top bar, the tap goes only
 * to onItemClick, and it is dropped if that is null.
 */
@OptIn(ExperimentalMaterialApi::class)
internal fun onTapStickerItem(
    currentActivity: Activity?,
    pageName: String,
    showTopbar: Boolean,
    stickerType: MineStickerType,
    coroutineScope: CoroutineScope,
    onItemClick: ((List<MineStickerItem>, MineStickerItem) -> Unit)?,
    itemList: List<MineStickerItem>,
    sheetState: ModalBottomSheetState,
    sticker: MineStickerItem,
) {
    if (currentActivity != null) {
        EventTracker.track("Mine", pageName, "Sticker", "Item", "Click")
        if (showTopbar) {
            when (stickerType) {
                MineStickerType.DOWNLOAD -> StickerDetailLauncher.open(
                    currentActivity,
                    sticker.id,
                    null,
                    null,
                    StickerSource(sticker.uri.toString(), null),
                    false,
                    "download_list"
                )
                // show() is a suspend call, so it is launched in the scope remembered by content.
                MineStickerType.CREATE -> coroutineScope.launch { sheetState.show() }
                MineStickerType.UN_ACTIVE -> coroutineScope.launch { sheetState.show() }
                MineStickerType.DIY -> coroutineScope.launch { sheetState.show() }
            }
        } else if (onItemClick != null) {
            onItemClick(itemList, sticker)
        }
    }
}


/**
 * The unwrap helpers read State.value from composable callers, so those callers recompose when the
 * value changes.
 */
private fun unwrapList(itemListState: State<List<MineStickerItem>>): List<MineStickerItem> =
    itemListState.value


private fun unwrapFlag(refreshingState: State<Boolean>): Boolean =
    refreshingState.value


private fun unwrapLabel(pageNameState: State<String>): String = pageNameState.value


/**
 * Entry point for one sticker type. The default view model is keyed by the type's name, so
 * different types in the same owner get separate models built by MineStickerViewModelFactory.
 * showTopbar chooses between the standalone screen, with top bar and preview sheet, and an
 * embedded list that reports taps through onItemClick.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun mineStickerPage(
    stickerType: MineStickerType = MineStickerType.DOWNLOAD,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    pageTab: MineStickerViewModel = viewModel(
        key = stickerType.name,
        factory = MineStickerViewModelFactory(stickerType)
    ),
    showTopbar: Boolean = true,
    onItemClick: ((List<MineStickerItem>, MineStickerItem) -> Unit)? = null,
) {
    val currentActivity = LocalContext.current as? Activity


    val itemListState = pageTab.stickers.collectAsState()


    // rowCount rounds the list size up to whole rows of three. For example, 7 stickers give 7 / 3
    // = 2 plus 1 for the remainder, so 3 rows; 6 give 2; an empty list gives 0 and LazyStickerList
    // shows the placeholder.
    val refreshingState = pageTab.refreshing.collectAsState()


    // 每行 3 个贴纸
    val rowCount =
        (unwrapList(itemListState).size / 3 + if (unwrapList(itemListState).size % 3 == 0) 0 else 1)
    // The sheet starts hidden and skips the half-expanded stop, so show() opens it fully; the
    // grid's click handlers and StickerPreviewBottomSheet share this one state.
    val sheetState: ModalBottomSheetState =
        rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)

    // Short names used as the second field of every tracking event from this page.
    val pageName = when (stickerType) {
        MineStickerType.DOWNLOAD -> "Dld"
        MineStickerType.CREATE -> "Create"
        MineStickerType.UN_ACTIVE -> "UnActive"
        MineStickerType.DIY -> "DIY"
    }
    val pageNameState = rememberUpdatedState(pageName)
    // The key is a constant, so the show event is logged when the page enters composition and not
    // on recompositions; pageNameState supplies the current name.
    LaunchedEffect(true) {
        EventTracker.track("Mine", unwrapLabel(pageNameState), "Sticker", "Show")
    }

    // The effect is keyed on lifecycleOwner, so a new owner first disposes the old observer.
    // Adding an observer to an owner that is already resumed replays ON_RESUME, so the model also
    // refreshes when the page first appears.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleStateObserver(pageTab)

        lifecycleOwner.lifecycle.addObserver(observer)


        // Without this result, the observer would stay attached and keep refreshing the model
        // after the page left composition.
        LifecycleObserverDisposable(
            lifecycleOwner, observer
        )
    }


    // In embedded mode the list is drawn without the preview sheet, and the return keeps the
    // standalone path from drawing a second copy.
    if (!showTopbar) {
        createContent(
            showTopbar,
            pageTab,
            rowCount,
            stickerType,
            sheetState,
            onItemClick,
            pageNameState,
            refreshingState,
            itemListState
        )
        return
    }
    // In standalone mode the page becomes the sheet's content, sharing sheetState so grid taps can
    // open the sheet over the list.
    StickerPreviewBottomSheet(
        sheetState = sheetState,
        stickerType = stickerType,
        stickers = unwrapList(itemListState),
        onTemplateClick = {
            if (!it.templateId.isNullOrBlank()) {
                val sticker = OnlineSticker()
                sticker.setIsTemplate(3)
                sticker.setTemplateId(it.templateId)
            }
        },
        onCreatePackClick = {
            if (currentActivity != null) {
                PackEditActivity.start(currentActivity)
            }
        },
    ) {
        createContent(
            showTopbar,
            pageTab,
            rowCount,
            stickerType,
            sheetState,
            onItemClick,
            pageNameState,
            refreshingState,
            itemListState
        )
    }

}


/**
 * Reads the page name, refreshing flag and list from their states and calls content; both modes of
 * mineStickerPage call it with the same arguments.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun createContent(
    showTopbar: Boolean,
    pageTab: MineStickerViewModel,
    rowCount: Int,
    stickerType: MineStickerType,
    sheetState: ModalBottomSheetState,
    onItemClick: ((List<MineStickerItem>, MineStickerItem) -> Unit)?,
    pageNameState: State<String>,
    refreshingState: State<Boolean>,
    itemListState: State<List<MineStickerItem>>,
) {
    content(
        showTopbar,
        unwrapLabel(pageNameState),
        unwrapFlag(refreshingState),
        pageTab,
        unwrapList(itemListState),
        rowCount,
        stickerType,
        sheetState,
        onItemClick
    )
}


/**
 * Empty-state placeholder: a tinted blank image, a gray hint and spacers, centered in a full-width
 * box. showCreate picks the create hint over the download hint.
 */
@Composable
internal fun stickerBlankItem(
    modifier: Modifier = Modifier,
    showCreate: Boolean = false,
) {

    Box(modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_comment_blank),
                contentDescription = null,
                modifier = Modifier.width(146.dp),
                colorFilter = ColorFilter.tint(Color(0xFFEAEAEA)),
            )
            Box(Modifier.height(13.dp))
            Text(
                text = if (showCreate) {
                    stringResource(R.string.mine_create_sticker_blank_hint)
                } else {
                    stringResource(R.string.mine_download_sticker_blank_hint)
                },
                color = Color(0xFF999999),
                fontSize = 20.sp,
            )
            Box(Modifier.height(10.dp))
        }
    }

}


/**
 * Emits nothing when showToolBar is false, leaving the Scaffold without a top bar. Otherwise the
 * back arrow and title form one clickable row with an unbounded ripple whose click runs BackClick.
 */
@Composable
private fun toolBar(
    showToolBar: Boolean,
    pageName: String,
    title: String,
) {

    val currentActivity = LocalContext.current as? Activity

    if (showToolBar) {
        TopAppBar(backgroundColor = Color.White, elevation = 0.dp) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = rememberRipple(bounded = false),
                            onClick = BackClick(pageName, currentActivity),
                        )
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(R.drawable.thin_back),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                    )

                    Box(Modifier.width(7.dp))

                    Text(
                        text = title,
                        color = Color(0xFF333333),
                        fontSize = 18.sp,
                    )
                }
            }
        }
    }

}


private val IconSize = 36.dp

private val SmallSpacing = 9.dp
