/*
 * Shows a modal bottom sheet over the caller's screen content that previews a list of stickers one
 * at a time in a horizontal pager, with an ad banner, one action button and a thumbnail strip
 * below. The pager's current page drives the selection: the thumbnail strip scrolls to follow it,
 * tapping a thumbnail moves the pager, and the action button acts on the sticker at that page. The
 * ad banner config is paused and resumed from both the sheet's visibility and the host lifecycle,
 * so the banner runs only while the sheet is shown and the screen is resumed. Callers open the
 * sheet by driving the passed sheetState; closing goes through the toolbar or the standard sheet
 * gestures.
 */
@file:JvmName("StickerPreviewBottomSheetKt")

package com.bratelio.sticker.moudle.main.mine

import admanager.AdManager
import android.net.Uri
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.search.compose.AdBannerConfig
import com.bratelio.sticker.moudle.search.compose.AdBannerConfigFactory
import com.bratelio.sticker.moudle.search.compose.ComposeAdBanner
import image.StickerImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import stats.Statistics

/**
 * Wires the paging, ad and lifecycle effects and hosts content() behind the sheet. The default
 * sheetState refuses the HalfExpanded value, so the sheet only moves between Hidden and fully
 * expanded. The default adConfig comes from viewModel(), so the current ViewModel store owner
 * keeps it across recompositions instead of recreating it. A null callback makes the matching
 * button do nothing beyond logging its event.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
@Composable
fun StickerPreviewBottomSheet(
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        confirmStateChange = { it != ModalBottomSheetValue.HalfExpanded }
    ),
    pagerState: PagerState = rememberPagerState(),
    type: ActionType = ActionType.DOWNLOAD,
    stickers: List<StickerItem> = ArrayList(),
    adConfig: AdBannerConfig = viewModel(factory = AdBannerConfigFactory(AdManager.getAdInfo("spb1"))),
    onDiy: ((StickerItem) -> (Unit))? = null,
    onMake: ((StickerItem) -> (Unit))? = null,
    onAdd: ((StickerItem) -> (Unit))? = null,
    content: @Composable () -> Unit,
) {
    // Captured so the observer below attaches to the lifecycle of whatever screen hosts this
    // sheet.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Hoisted here rather than inside Content so the page-sync effect below can scroll the
    // thumbnail strip.
    val listState = rememberLazyListState()

    // 切换贴纸时同步滚动底部选择栏
    LaunchedEffect(pagerState) {
        // currentPage is snapshot state, so this flow emits on each page change, and
        // distinctUntilChanged drops repeats so the strip animates only when the page really
        // moves. Example: swiping from page 2 to 3 scrolls the strip to item 3. A tapped thumbnail
        // also comes back through here, because the tap changes the pager page.
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect { page ->
                listState.animateScrollToItem(page)
            }
    }

    // Bottom Sheet 显示时恢复广告，隐藏时暂停
    LaunchedEffect(sheetState.currentValue) {
        // The effect restarts every time currentValue changes, including the initial Hidden value,
        // so the banner is paused from the first composition and toggled on each open or close.
        if (!sheetState.isVisible) {
            adConfig.pause()
        } else {
            // Logged on each change to a visible value; with HalfExpanded refused by the default
            // state this is normally once per opening.
            Statistics.onEvent("StickerPreview", "Open")
            adConfig.resume()
        }
    }

    // Keyed on lifecycleOwner so that a new host registers a fresh observer and the old one is
    // removed.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Resume is gated on visibility so that returning to the screen does not restart
                // the banner behind a hidden sheet.
                if (sheetState.isVisible) {
                    adConfig.resume()
                }
            } else if (event == Lifecycle.Event.ON_PAUSE && sheetState.isVisible) {
                // While the sheet is hidden the effect above has already paused the banner, so
                // only a visible sheet needs pausing here.
                adConfig.pause()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            // Removing the observer when this leaves composition stops it from holding the sheet
            // state and ad config past the composable's life.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // 使用 ModalBottomSheetLayout 显示 Bottom Sheet 的内容
    ModalBottomSheetLayout(
        sheetContent = {
            Content(
                sheetState,
                stickers,
                pagerState,
                adConfig,
                type,
                onDiy,
                onMake,
                onAdd,
                listState
            )
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        content = {
            content()
        }
    )
}

/**
 * Builds the sheet body as a column: toolbar, a pager that takes the leftover height, the ad
 * banner, the action button, then the thumbnail strip. It reads pagerState.currentPage directly,
 * so any page change recomposes the button and the strip's selection highlight.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
@Composable
private fun Content(
    sheetState: ModalBottomSheetState,
    stickers: List<StickerItem>,
    pagerState: PagerState,
    adConfig: AdBannerConfig,
    type: ActionType,
    onDiy: ((StickerItem) -> (Unit))?,
    onMake: ((StickerItem) -> (Unit))?,
    onAdd: ((StickerItem) -> (Unit))?,
    listState: LazyListState,
) {
    // This scope is cancelled when Content leaves composition, so a pending scroll or hide started
    // by a tap stops with it.
    val coroutineScope = rememberCoroutineScope()

    // The 1dp minimum keeps the sheet body from measuring to zero height, for example when
    // stickers is empty. The 0.9 fraction applies to the maximum height the sheet layout passes
    // down.
    Box(
        modifier = Modifier
            .defaultMinSize(minHeight = 1.dp)
            .fillMaxHeight(0.9f) // 高度为屏幕的 90%
    ) {
        // Aligned to the top so the fixed parts keep their place while the pager's share of the
        // height changes.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
        ) {
            Toolbar(coroutineScope, sheetState)

            // weight(1f) gives the pager whatever height is left after the toolbar, banner, button
            // and strip are measured, so those parts are not pushed off the sheet.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // 使用 HorizontalPager 显示贴纸
                HorizontalPager(
                    count = stickers.size,
                    state = pagerState,
                ) { page ->
                    // 显示一张大图片
                    StickerImage(stickers[page].uri, Modifier.fillMaxSize())
                }
            }

            // 广告位显示
            ComposeAdBanner(adPositionId = "spb1", adConfig = adConfig, autoLoad = true)

            // Action Button
            val currentSticker = if (stickers.isEmpty()) {
                // With no stickers there is nothing to act on; the button still shows, but its
                // click handlers skip the callback.
                null
            } else {
                // Clamping guards against a page index that is stale after the list shrinks.
                // Example: with 3 stickers and currentPage 5, min(max(5, 0), 2) = 2 picks the last
                // sticker, and a negative page maps to 0.
                stickers[Math.min(
                    Math.max(pagerState.currentPage, 0),
                    stickers.size - 1
                )]
            }
            // The button gets the clamped sticker, so it follows the page the pager shows.
            ActionButton(type, currentSticker, onDiy, onMake, onAdd)

            // 底部贴纸选择栏
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 8.dp) // horizontal padding for LazyRow content
            ) {
                // Each cell is a 100dp box with 4dp padding, so every thumbnail has the same
                // square size whatever the image's shape.
                itemsIndexed(stickers) { index, item ->
                    Box(
                        modifier = Modifier
                            .size(100.dp)
                            .padding(4.dp)
                            .clickable(onClick = {
                                coroutineScope.launch {
                                    // scrollToPage jumps without animation; the strip then follows
                                    // through the page-sync effect in StickerPreviewBottomSheet.
                                    pagerState.scrollToPage(index)
                                }
                            })
                    ) {
                        // Passing both the current page and this index lets the item decide by
                        // itself whether to draw the selection border.
                        StickerRowItem(
                            modifier = Modifier
                                .fillMaxSize(),
                            sticker = item.uri,
                            pagerState.currentPage,
                            index
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one thumbnail in a square-cornered card and, when selectedIndex equals index, strokes a
 * green border over the image. The border is painted in drawWithContent after drawContent, so it
 * sits above the sticker rather than under it.
 */
@Composable
private fun StickerRowItem(
    modifier: Modifier = Modifier,
    sticker: Uri,
    selectedIndex: Int,
    index: Int
) {
    // Converted from 6dp to pixels with the current density; at density 2.0, for example, the
    // stroke is 12px wide. Each line is stroked centred on its path, so half of that width lies
    // outside the image edge.
    val borderWidth = with(LocalDensity.current) { (6.dp).toPx() }

    Card(modifier.fillMaxSize(), shape = RectangleShape) {
        StickerImage(
            sticker,
            Modifier
                .fillMaxSize()
                .drawWithContent {
                    // Content first, border second; swapping the two would hide the border behind
                    // the image.
                    drawContent()
                    // 选中时绘制边框
                    if (selectedIndex == index) {
                        // The colour is created only for the selected cell, so unselected cells
                        // draw nothing beyond the image.
                        val borderColor = Color(0xFF008940)
                        // The edges are drawn as four separate lines with the same colour and
                        // stroke width.
                        drawLine(
                            borderColor,
                            Offset(0f, 0f),
                            Offset(size.width, 0f),
                            borderWidth
                        )
                        drawLine(
                            borderColor,
                            Offset(size.width, 0f),
                            Offset(size.width, size.width),
                            borderWidth
                        )
                        drawLine(
                            borderColor,
                            Offset(0f, 0f),
                            Offset(0f, size.height),
                            borderWidth
                        )
                        drawLine(
                            borderColor,
                            Offset(0f, size.height),
                            Offset(size.height, size.height),
                            borderWidth
                        )
                    }
                }
        )
    }
}

/**
 * Renders one full-width button chosen by type and sends its click to the matching callback with
 * the current sticker. Every branch ignores clicks while currentSticker is null, and it logs its
 * statistics event even when the matching callback is null. UN_ACTIVE and DOWNLOAD share onAdd and
 * the same "Add" event and differ only in their label; CREATE uses onMake and DIY uses onDiy.
 */
@Composable
private fun ActionButton(
    type: ActionType,
    currentSticker: StickerItem?,
    onDiy: ((StickerItem) -> (Unit))?,
    onMake: ((StickerItem) -> (Unit))?,
    onAdd: ((StickerItem) -> (Unit))?,
) {
    // The composition and its looping progress are set up for every type, though only the DIY
    // branch shows the animation.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.meme_icon))
    // IterateForever keeps the animation looping for as long as the button stays in composition.
    val progress by animateLottieCompositionAsState(
        composition,
        isPlaying = true,
        iterations = LottieConstants.IterateForever
    )

    when (type) {
        // The blue background sets this branch apart from the green ones below, and the label sits
        // next to the animated icon.
        ActionType.DIY -> {
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minWidth = 1.dp, minHeight = 1.dp)
                    .padding(horizontal = 15.dp, vertical = 10.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.progress_btn_blue)
                ),
                contentPadding = PaddingValues(0.dp),
                onClick = {
                    currentSticker?.let {
                        // currentSticker is a captured parameter, so the callback gets the sticker
                        // from the latest recomposition, which follows the pager page.
                        onDiy?.invoke(currentSticker)
                        Statistics.onEvent("Mine", "Sticker", "Preview", "DIY", "Click")
                    }
                }) {
                // With content padding set to zero, this full-width Box lets the icon and label
                // row be centred as a group across the whole button.
                Box(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        LottieAnimation(
                            composition, progress,
                            modifier = Modifier
                                .size(50.dp, 40.dp)
                                .padding(3.dp)
                        )
                        Text(
                            text = "DIY",
                            fontSize = 14.sp,
                            color = Color.White,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }

        // Same callback and event as DOWNLOAD; only the label differs.
        ActionType.UN_ACTIVE -> {
            Button(

                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minWidth = 1.dp, minHeight = 1.dp)
                    .padding(horizontal = 15.dp, vertical = 10.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.progress_btn_green)
                ),
                contentPadding = PaddingValues(0.dp),
                onClick = {
                    currentSticker?.let {
                        onAdd?.invoke(currentSticker)
                        Statistics.onEvent("Mine", "Sticker", "Preview", "Add", "Click")
                    }
                }
            ) {
                Text("Add")
            }
        }

        ActionType.DOWNLOAD -> {
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minWidth = 1.dp, minHeight = 1.dp)
                    .padding(horizontal = 15.dp, vertical = 10.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.progress_btn_green)
                ),
                contentPadding = PaddingValues(0.dp),
                onClick = {
                    currentSticker?.let {
                        onAdd?.invoke(currentSticker)
                        Statistics.onEvent("Mine", "Sticker", "Preview", "Add", "Click")
                    }
                }
            ) {
                Text("Download")
            }
        }

        // The only branch that sends the click to onMake.
        ActionType.CREATE -> {
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minWidth = 1.dp, minHeight = 1.dp)
                    .padding(horizontal = 15.dp, vertical = 10.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.progress_btn_green)
                ),
                contentPadding = PaddingValues(0.dp),
                onClick = {
                    currentSticker?.let {
                        onMake?.invoke(currentSticker)
                        Statistics.onEvent("Mine", "Sticker", "Preview", "Make", "Click")
                    }
                }
            ) {
                Text("Create")
            }
        }
    }
}

/**
 * Top bar with a centred title and an end-aligned close button that hides the sheet through the
 * shared scope.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Toolbar(scope: CoroutineScope, sheetState: ModalBottomSheetState) {
    // 顶部栏（关闭按钮）
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF2F2F2))
            .height(40.dp)
    ) {
        // The title comes from string resources, so it follows the app's locale.
        Text(
            stringResource(R.string.main_stickers),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.align(
                Alignment.Center
            )
        )
        // 关闭 Bottom Sheet 的按钮
        TextButton(
            onClick = {
                scope.launch {
                    // hide() suspends until the sheet animation finishes, so the close event is
                    // logged only after the sheet is hidden. If the animation is interrupted,
                    // hide() throws a cancellation and the event is skipped.
                    sheetState.hide() // 隐藏 Bottom Sheet
                    Statistics.onEvent("Mine", "Sticker", "Preview", "Close", "Click")
                }
            },
            modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            Text("")
        }
    }
}
