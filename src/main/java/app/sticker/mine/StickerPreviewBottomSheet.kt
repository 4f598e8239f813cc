/*
 * Shows a modal bottom sheet over the caller's content that previews a list of stickers: a
 * swipeable pager of full-size images, an ad banner, one action button and a row of thumbnails.
 * The pager state holds the selection: the action button acts on the pager's current page, a
 * thumbnail tap animates the pager to that page, and a page change scrolls the thumbnail row. The
 * sheet's visibility and the host lifecycle together decide when the banner view model's onPause
 * and onResume are called, so onResume is only called while the sheet is visible.
 */
package app.sticker.mine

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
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
import adconfig.AdConfig
import app.ui.extensions.logPageEvent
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
import com.bratelio.sticker.moudle.main.mine.MineDownloadStickerUIData
import com.bratelio.sticker.moudle.search.compose.BannerAdViewModel
import com.bratelio.sticker.moudle.search.compose.BannerAdViewModelFactory
import com.bratelio.sticker.moudle.search.compose.ComposeAdBanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import sticker.widgets.stickerImageFromUri

/**
 * Picks one button for the given action. Each button passes the selected sticker to its callback
 * and logs a click. When data is null, which happens for an empty list, clicks do nothing.
 * UN_ACTIVE and DOWNLOAD both go to onAdd and differ only in label. Any other action shows no
 * button.
 */
@Composable
private fun ActionButton(action: MineAction, data: MineDownloadStickerUIData?, onDiy: ((MineDownloadStickerUIData) -> Unit)?, onMake: ((MineDownloadStickerUIData) -> Unit)?, onAdd: ((MineDownloadStickerUIData) -> Unit)?) {
  when (action) {
    MineAction.DIY -> {
      // The composition is loaded from a raw resource, and its progress loops forever while this
      // branch is composed.
      val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.meme_icon))
      val progress by animateLottieCompositionAsState(composition, isPlaying = true, iterations = LottieConstants.IterateForever)
      // Zero content padding lets the animated row use the button's full width. The 15dp/10dp
      // padding sits in the modifier ahead of the button's background, so it acts as spacing
      // around the button.
      Button(
        onClick = { data?.let { onDiy?.invoke(it); logPageEvent("Mine", "Sticker", "Preview", "DIY", "Click") } },
        modifier = Modifier.fillMaxWidth().defaultMinSize(minWidth = 1.dp, minHeight = 1.dp).padding(horizontal = 15.dp, vertical = 10.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.progress_btn_blue)),
        contentPadding = PaddingValues(0.dp),
      ) {
        // The Box fills the width so that the Row can be centred across the whole button.
        Box(modifier = Modifier.fillMaxWidth()) {
          Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
          ) {
            LottieAnimation(
              composition = composition,
              progress = progress,
              modifier = Modifier.size(50.dp, 40.dp).padding(3.dp))
            Text(text = "DIY", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
          }
        }
      }
    }
    MineAction.CREATE -> {
      Button(
        onClick = { data?.let { onMake?.invoke(it); logPageEvent("Mine", "Sticker", "Preview", "Make", "Click") } },
        modifier = Modifier.fillMaxWidth().defaultMinSize(minWidth = 1.dp, minHeight = 1.dp).padding(horizontal = 15.dp, vertical = 10.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.progress_btn_green)),
        contentPadding = PaddingValues(0.dp),
      ) { Text("Make") }
    }
    MineAction.UN_ACTIVE -> {
      Button(
        onClick = { data?.let { onAdd?.invoke(it); logPageEvent("Mine", "Sticker", "Preview", "Add", "Click") } },
        modifier = Modifier.fillMaxWidth().defaultMinSize(minWidth = 1.dp, minHeight = 1.dp).padding(horizontal = 15.dp, vertical = 10.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.progress_btn_green)),
        contentPadding = PaddingValues(0.dp),
      ) { Text("Add") }
    }
    MineAction.DOWNLOAD -> {
      Button(
        onClick = { data?.let { onAdd?.invoke(it); logPageEvent("Mine", "Sticker", "Preview", "Add", "Click") } },
        modifier = Modifier.fillMaxWidth().defaultMinSize(minWidth = 1.dp, minHeight = 1.dp).padding(horizontal = 15.dp, vertical = 10.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.progress_btn_green)),
        contentPadding = PaddingValues(0.dp),
      ) { Text("Download") }
    }
    else -> Unit
  }
}

/**
 * Lays out the sheet body from top to bottom: toolbar, pager, banner, action button and thumbnail
 * row. It shares pagerState with the thumbnails, so a single current page drives the large image,
 * the button's target and the highlight.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
@Composable
private fun Content(modalState: ModalBottomSheetState, list: List<MineDownloadStickerUIData>, pagerState: PagerState, viewModel: BannerAdViewModel, action: MineAction, onDiy: ((MineDownloadStickerUIData) -> Unit)?, onMake: ((MineDownloadStickerUIData) -> Unit)?, onAdd: ((MineDownloadStickerUIData) -> Unit)?, listState: LazyListState) {
  // Scope tied to this composition. It runs the suspend calls for thumbnail-tap page scrolls and
  // for the close animation, which cannot run inside click handlers directly.
  val scope = rememberCoroutineScope()

  // fillMaxHeight(0.9f) bounds the sheet to 90% of the available height, giving the pager's weight
  // a finite space to fill.
  Box(modifier = Modifier.defaultMinSize(minHeight = 1.dp).fillMaxHeight(0.9f)) {
    Column(modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter)) {
      Toolbar(scope = scope, modalState = modalState)

      // weight(1f) gives the pager whatever height remains after the toolbar, banner, button and
      // 100dp thumbnail row.
      Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
        // With an empty list the count is 0, so no page is composed and list[index] is never read.
        HorizontalPager(count = list.size, state = pagerState) { index ->
          stickerImageFromUri(list[index].uri, modifier = Modifier.fillMaxSize())
        }
      }

      // The banner gets skipLifecycle = true, while StickerPreviewBottomSheet calls the view
      // model's onPause and onResume itself from visibility and lifecycle events.
      ComposeAdBanner(
        pid = "spb1",
        viewModel = viewModel,
        skipLifecycle = true
      )

      // coerceIn keeps the index inside the list. For example, if the list shrinks from 5 to 3
      // items while the pager still reports page 4, index 2 is used. An empty list yields null,
      // which makes the button a no-op.
      val selectedData = if (list.isEmpty()) null else list[pagerState.currentPage.coerceIn(0, list.size - 1)]
      ActionButton(action, selectedData, onDiy, onMake, onAdd)

      LazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(start = 8.dp, end = 8.dp),
      ) {
        // Each thumbnail compares its index with pagerState.currentPage, so the highlight follows
        // swipes as well as taps.
        itemsIndexed(list) { idx, sticker ->
          Box(
            modifier = Modifier
              .size(100.dp)
              .padding(4.dp)
              .clickable {
                // animateScrollToPage suspends, so it is launched in the scope; a tap during a
                // running animation starts a new scroll.
                scope.launch {
                  pagerState.animateScrollToPage(idx)
                }
              }
          ) {
            StickerRowItem(modifier = Modifier.fillMaxSize(), uri = sticker.uri, currentIndex = pagerState.currentPage, index = idx)
          }
        }
      }
    }
  }
}

/**
 * Wraps the caller's content in a ModalBottomSheetLayout. The default sheet state starts hidden
 * and rejects HalfExpanded through confirmValueChange, so the sheet is either hidden or fully
 * expanded. The default banner view model is built from ad info for the same "spb1" id that
 * Content gives the banner. Opening the sheet is done only through modalState, so a caller that
 * needs to open it must hold that state.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
@Composable
fun StickerPreviewBottomSheet(
  modalState: ModalBottomSheetState = rememberModalBottomSheetState(
    initialValue = ModalBottomSheetValue.Hidden,
    confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded }
  ),
  pagerState: PagerState = rememberPagerState(),
  action: MineAction = MineAction.DOWNLOAD,
  list: List<MineDownloadStickerUIData> = arrayListOf(),
  viewModel: BannerAdViewModel = viewModel(factory = BannerAdViewModelFactory(AdConfig.getAdInfo("spb1"))),
  onDiy: ((MineDownloadStickerUIData) -> Unit)? = null,
  onMake: ((MineDownloadStickerUIData) -> Unit)? = null,
  onAdd: ((MineDownloadStickerUIData) -> Unit)? = null,
  content: @Composable () -> Unit
) {
  // DisposableEffect is keyed on this owner, so a new owner removes the old observer and registers
  // a fresh one.
  val lifecycleOwner = LocalLifecycleOwner.current
  val listState = rememberLazyListState()

  // Keeps the thumbnail row in step with the pager
  LaunchedEffect(pagerState) {
    // snapshotFlow re-reads currentPage after each snapshot change, and distinctUntilChanged drops
    // repeats. As a result scrollToItem runs once per page change; swiping from page 2 to page 3
    // brings thumbnail 3 to the start of the row.
    snapshotFlow { pagerState.currentPage }
      .distinctUntilChanged()
      .collect {
        listState.scrollToItem(it)
      }
  }

  // Keyed on currentValue, this reruns each time the sheet settles in a new state. A hidden sheet
  // pauses the banner. A visible sheet logs an open event and resumes the banner. The first
  // composition with a hidden sheet also calls onPause.
  LaunchedEffect(modalState.currentValue) {
    if(!modalState.isVisible) {
      viewModel.onPause()
    } else {
      logPageEvent("StickerPreview", "Open")
      viewModel.onResume()
    }
  }

  DisposableEffect(lifecycleOwner) {
    // The observer reads isVisible at the moment each event arrives. Host resume and pause are
    // forwarded only while the sheet is shown, so a hidden sheet's banner is not resumed when the
    // screen returns.
    val observer = LifecycleEventObserver { _, event ->
      when (event) {
        Lifecycle.Event.ON_RESUME -> {
          if (modalState.isVisible) {
            viewModel.onResume()
          }
        }
        Lifecycle.Event.ON_PAUSE -> {
          if (modalState.isVisible) {
            viewModel.onPause()
          }
        }
        else -> { }
      }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    // Removing the observer on dispose stops a sheet that has left composition from reacting to
    // lifecycle events.
    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
  }

  ModalBottomSheetLayout(
    sheetContent = {
      Content(
        modalState = modalState,
        list = list,
        pagerState = pagerState,
        viewModel = viewModel,
        action = action,
        onDiy = onDiy,
        onMake = onMake,
        onAdd = onAdd,
        listState = listState
      )
    },
    sheetState = modalState,
    sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
  ) {
    // The caller's content is the screen behind the sheet.
    content()
  }
}

// Draws the content and, for the selected sticker, a frame around it
private fun ContentDrawScope.drawStickerFrameBorder(strokeWidth: Float, selected: Boolean) {
  // drawContent runs first, so the frame is painted over the image.
  drawContent()

  if (selected) {
    // The frame colour is fixed and does not follow the theme.
    val borderColor = Color(0xFF008940)

    drawLine(
      color = borderColor,
      start = Offset(0f, 0f),
      end = Offset(this.size.width, 0f),
      strokeWidth = strokeWidth
    )

    drawLine(
      color = borderColor,
      start = Offset(this.size.width, 0f),
      end = Offset(this.size.width, this.size.width),
      strokeWidth = strokeWidth
    )

    drawLine(
      color = borderColor,
      start = Offset(0f, 0f),
      end = Offset(0f, this.size.height),
      strokeWidth = strokeWidth
    )

    drawLine(
      color = borderColor,
      start = Offset(0f, this.size.height),
      end = Offset(this.size.height, this.size.height),
      strokeWidth = strokeWidth
    )
  }
}

/**
 * Thumbnail cell: a rectangular Surface holding the sticker image, framed when its index equals
 * the pager's current page.
 */
@Composable
private fun StickerRowItem(modifier: Modifier = Modifier, uri: Uri, currentIndex: Int, index: Int) {
  val borderWidth = 6.dp
  val density = LocalDensity.current
  // Converts 6dp to pixels for the current density, for example 18px at density 3.0. drawLine
  // centres the stroke on each edge, and the Surface clips to its rectangle, so only about the
  // inner half stays visible, 9px in that example.
  val strokeWidth = with(density) { borderWidth.toPx() }

  Surface(
    modifier = modifier.fillMaxSize(),
    shape = RectangleShape
  ) {
    stickerImageFromUri(
      uri = uri,
      modifier = Modifier
        .fillMaxSize()
        .drawWithContent {
          // The lambda captures currentIndex. When the page changes, recomposition passes a new
          // value and the frame moves to the new thumbnail.
          drawStickerFrameBorder(strokeWidth, currentIndex == index)
        }
    )
  }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Toolbar(scope: CoroutineScope, modalState: ModalBottomSheetState) {
  // Fixed 40dp bar with the title centred and the close button at the end.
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
        scope.launch {
          // hide() suspends until the hide animation finishes, so the close click is logged after
          // the sheet is hidden. The resulting change to Hidden reruns the visibility effect,
          // which pauses the banner.
          modalState.hide()
          logPageEvent("Mine", "Sticker", "Preview", "Close", "Click")
        }
      },
      modifier = Modifier.align(Alignment.CenterEnd)
    ) { Icon(Icons.Default.Close, contentDescription = null) }
  }
}
