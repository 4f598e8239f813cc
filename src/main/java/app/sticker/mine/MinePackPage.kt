/*
 * Renders the sticker-pack page for one PackType. The page composable sets up a view model for
 * that type, a one-shot load of an online pack, analytics logging and a refetch on every resume,
 * then hosts a pull-to-refresh area under an optional toolbar. The view model's packs and loading
 * flows are collected as Compose state, so each new emission recomposes the list and the refresh
 * indicator. The list shows local packs as rows of up to four thumbnails, or a blank placeholder
 * when there are none, and can add one online pack drawn in the same row layout. The blank
 * placeholder on create pages carries a button that leads toward the pack creator screen.
 */
package app.sticker.mine

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.main.style.pack.StylePackCreatorActivity
import com.bratelio.sticker.pack.StickerUriHelper
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.facebook.common.util.UriUtil
import app.ui.extensions.countNonDefaultStickers
import app.ui.extensions.logPageEvent
import sticker.widgets.stickerImage
import sticker.widgets.stickerImageFromUri

/**
 * Default arguments are evaluated in the caller's composition, so viewModel(key = type.label, ...)
 * keeps one view model per label in the owner's store. A DOWNLOAD page and a CREATE page under the
 * same owner therefore hold separate pack lists. owner decides which lifecycle triggers the resume
 * refetch.
 */
@Composable
fun minePackPage(
  type: PackType = PackType.DOWNLOAD,
  owner: LifecycleOwner = LocalLifecycleOwner.current,
  viewModel: MinePackViewModel = viewModel(key = type.label, factory = MinePackViewModelFactory(type)),
  showBar: Boolean = true
) {

  val context = LocalContext.current
  // Null when the composition's context is not an Activity; onCreateClick then skips both its log
  // call and the launch.
  val activity = context as? Activity
  // Collected without a delegate, so this is the State holder itself, not the list.
  val packs = viewModel.packs.collectAsState()
  // Drives the SwipeRefresh indicator below; each emission of the loading flow recomposes it.
  val loading by viewModel.loading.collectAsState()
  // remember keeps this across recompositions; it starts null and stays null until the load below
  // assigns a result.
  val onlinePack = remember { mutableStateOf<OnlineStickerPack?>(null) }
  val isCreate = type == PackType.CREATE
  // Keyed on Unit, so the load runs once when the page enters composition and is cancelled if the
  // page leaves first; recompositions do not restart it.
  LaunchedEffect(Unit) {
    // The loader runs on the IO dispatcher; the assignment below happens after withContext
    // returns, back on the effect's own dispatcher.
    val result = withContext(Dispatchers.IO, MinePackLoadCoroutine())
    onlinePack.value = result
  }
  // analysis
  LaunchedEffect(Unit) {
    // Logged once per entry into composition, tagged with the page type label.
    logPageEvent(
      "Mine",
      mapOf(
        "type" to type.label
      ),
      "Pack",
      "Page",
      "Show",
    )
  }

  // Lifecycle
  DisposableEffect(owner) {
    // Every ON_RESUME refetches, including each return from another screen such as the pack
    // creator.
    val lifecycleObserver = LifecycleEventObserver { _, state ->
      if (state == Lifecycle.Event.ON_RESUME) {
        viewModel.fetch()
      }
    }
    // Adding an observer to an already resumed lifecycle delivers the catch-up events, so a fetch
    // also runs right after registration.
    owner.lifecycle.addObserver(lifecycleObserver)
    // Keyed on owner: when the owner changes, the old observer is removed before a new one is
    // added, so a replaced lifecycle no longer triggers fetch.
    onDispose {
      owner.lifecycle.removeObserver(lifecycleObserver)
    }
  }

  // action
  val onRefresh: () -> Unit = {
    viewModel.fetch()
  }
  // Logs a Create click, then opens the creator screen; when the user comes back, the resume
  // observer refetches the list.
  val onCreateClick = {
    if (activity != null) {
      logPageEvent(
        "Mine",
        mapOf(
          "type" to type.label
        ),
        "Pack",
        "Page",
        "Create",
        "Click"
      )
      activity.startActivity(Intent(activity, StylePackCreatorActivity::class.java))
    }
  }

  // ui
  Scaffold(topBar = {
    Toolbar(showBar = showBar, isCreate = isCreate, type = type)
  }) {
    // loading animation
    SwipeRefresh(state = rememberSwipeRefreshState(
      isRefreshing = loading,
    ), onRefresh = onRefresh) {
      // Drawn inside the refresh container, so a pull gesture on this content calls onRefresh.
      MinePackScreenContent(isCreate, type, packs, onCreateClick, onlinePack, activity).renderContent()
    }
  }
}

/**
 * Draws a white, flat top bar with a back arrow and a title chosen by isCreate, or nothing when
 * showBar is false. The back action logs a Back click and then finishes the hosting activity if
 * there is one.
 */
@Composable
private fun Toolbar(
  showBar: Boolean,
  isCreate: Boolean,
  type: PackType,
) {
  val activity = LocalContext.current as? Activity
  // Resolved before the showBar check, so the string lookup runs even when the bar is hidden.
  val title by rememberUpdatedState(
    if (isCreate) {
      stringResource(id = R.string.mine_pack_created_item_title)
    } else {
      stringResource(id = R.string.mine_pack_download_item_title)
    }
  )
  if (!showBar) {
    return
  }
  val onBackPress: () -> Unit = {
    logPageEvent(
      "Mine",
      mapOf(
        "type" to type.label
      ),
      "Pack",
      "Page",
      "Back",
      "Click",
    )
    activity?.finish()
  }
  TopAppBar(backgroundColor = Color.White, elevation = 0.dp) {
    Row(
      Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically
    ) {

      // Arrow and title share one clickable row, so the whole label is the back target; the
      // unbounded ripple can spread past the row's padded bounds.
      Row(
        modifier = Modifier
          .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(bounded = false),
            onClick = onBackPress
          )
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
          text = title,
          color = Color(0xFF333333),
          fontSize = 18.sp,
        )
      }
    }
  }
}

/**
 * Picks one of two layouts by whether packs is empty. When empty, a placeholder fills the area; if
 * showCreateWhenEmpty is true and an online pack exists, the placeholder shrinks to 150dp with a
 * divider and the online pack below it. Otherwise a lazy list shows the pack rows plus one
 * trailing item.
 */
@Composable
private fun MinePackScreenContent(
  packs: List<StickerPack>,
  showCreateWhenEmpty: Boolean,
  isCreate: Boolean,
  onCreateClick: (() -> Unit),
  pack: OnlineStickerPack?,
) {
  BoxWithConstraints(
    modifier = Modifier
      .fillMaxSize()
  ) {
    // Leaves 80dp of the measured height unused; with maxHeight 700dp the blank area is 620dp.
    val packBlankHeight = maxHeight - 80.dp

    when (packs.isEmpty()) {
      true -> {
        Box(
          modifier = Modifier
            .height(packBlankHeight)
            .fillMaxWidth(),
          contentAlignment = Alignment.Center
        ) {
          // Either condition alone gives the placeholder only, so a null online pack never brings
          // a divider.
          if (!showCreateWhenEmpty || pack == null) {
            drawPackBlankItem(isCreate = isCreate, onClick = onCreateClick)
          } else {
            val blankHeight = 150.dp
            Box(
              modifier = Modifier.height(blankHeight)
            ) {
              drawPackBlankItem(isCreate = isCreate, onClick = onCreateClick)
            }
            Divider(
              Modifier.padding(
                bottom = 20.dp, top = 60.dp, start = 10.dp, end = 10.dp
              ), color = Color(0xFFF6F8FC)
            )
            // Gets what is left after the 150dp placeholder and 1dp: with a 620dp blank area that
            // is 469dp.
            drawOnlinePackItem(
              Modifier
                .height(packBlankHeight - blankHeight - 1.dp), pack = pack
            )
          }
        }
      }
      else -> LazyColumn {
        // One row per pack in list order; rows are identified by position, not by pack.
        items(packs.size) { index ->
          drawPackItem(pack = packs[index])
        }
        // This trailing item is always present: 200dp of space after the last row, then the online
        // pack when showCreateWhenEmpty is set and the pack is non-null.
        item {
          Spacer(modifier = Modifier.height(200.dp))
          if (showCreateWhenEmpty && pack != null) {
            Divider(
              Modifier.padding(
                bottom = 20.dp, top = 10.dp, start = 10.dp, end = 10.dp
              ), color = Color(0xFFF6F8FC)
            )
            drawOnlinePackItem(pack = pack)
          }
        }
      }
    }
  }
}

/**
 * Draws one online pack: circular avatar, bold name, a line with author and sticker count, then up
 * to four thumbnails. The layout matches drawPackItem, but the thumbnails are URLs at the MEDIUM
 * thumb size.
 */
@Composable
internal fun drawOnlinePackItem(
  modifier: Modifier = Modifier,
  pack: OnlineStickerPack,
) {
  Box(
    modifier = modifier
      .fillMaxWidth()
      .wrapContentHeight()
      .padding(horizontal = 15.dp, vertical = 10.dp),
    contentAlignment = Alignment.TopStart
  ) {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
    ) {
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
      ) {

        // avatar
        stickerImage(
          url = pack.authorInfo.avartar?.takeIf {
            // A null or blank avatar URL falls back to the bundled default_avatar resource, passed
            // as a URI string.
            it.isNotBlank()
          } ?: (UriUtil.getUriForResourceId(R.drawable.default_avatar).toString()),
          modifier = Modifier
            .size(32.dp)
            .clip(shape = CircleShape),
        )
        Spacer(modifier = Modifier.width(13.dp))

        // content
        Column(
          modifier = Modifier.weight(1f)
        ) {
          Text(
            text = pack.name ?: "",
            color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
          )
          // Nulls become empty text: author Ann with 12 stickers reads "Ann 12 Stickers"; with
          // stickers null it reads "Ann  Stickers".
          Text(
            text = "${pack.authorInfo.name ?: ""} ${
              pack.stickers?.size?.toString() ?: ""
            } Stickers",
            color = Color(0xFF666666),
            fontSize = 10.sp,
            overflow = TextOverflow.Ellipsis,
          )
        }
      }
      Spacer(modifier = Modifier.height(5.dp))
      // Width split: with maxWidth 360dp each thumb is (360 - 48) / 4 = 78dp, so four thumbs plus
      // three 16dp gaps fill the row exactly.
      BoxWithConstraints(
        modifier = Modifier.fillMaxWidth()
      ) {
        // four thumbs separated by three 16dp spacers
        val thumbSize = (maxWidth - 48.dp) / 4
        Row(
          modifier = Modifier.fillMaxWidth()
        ) {
          // At most four thumbnails; a null sticker list draws none, and fewer than four leave the
          // end of the row empty.
          for (index in 0 until minOf(pack.stickers?.size ?: 0, 4)) {
            stickerImage(
              url = pack.stickers[index].getThumbWithSize(
                OnlineStickerPack.ThumbSize.MEDIUM.size
              ),
              modifier = Modifier.size(
                thumbSize
              )
            )
            // A gap follows only positions 0 to 2, so four thumbnails get exactly three gaps; with
            // two stickers, both are followed by a gap.
            if (index == 0 || index == 1 || index == 2) {
              Spacer(modifier = Modifier.width(16.dp))
            }
          }
        }
      }
    }
  }
}

/**
 * Centered placeholder: a tinted blank image, a hint whose text depends on isCreate and, on create
 * pages only, a rounded accent button. onClick is used only by that button; a null onClick gives
 * it a handler that does nothing.
 */
@Composable
internal fun drawPackBlankItem(
  modifier: Modifier = Modifier,
  isCreate: Boolean = false,
  onClick: (() -> Unit)? = null,
) {
  Box(
    modifier = modifier
      .fillMaxWidth(),
    contentAlignment = Alignment.TopStart
  ) {
    Column(
      modifier = Modifier.align(Alignment.Center),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Image(
        painter = painterResource(id = R.drawable.ic_comment_blank),
        contentDescription = null,
        modifier = Modifier.width(146.dp),
        colorFilter = ColorFilter.tint(Color(0xFFEAEAEA))
      )
      Spacer(modifier = Modifier.height(13.dp))
      Text(
        text = when (isCreate) {
          true -> stringResource(id = R.string.mine_create_pack_blank_hint)
          else -> stringResource(id = R.string.mine_download_pack_blank_hint)
        },
        fontSize = 18.sp,
        color = Color(0xFF999999),
        textAlign = TextAlign.Center
      )
      Spacer(modifier = Modifier.height(10.dp))
      if (isCreate) {
        Button(
          modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 30.dp),
          onClick = onClick ?: {},
          elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
          colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.colorAccent)),
          shape = RoundedCornerShape(50.dp)
        ) {
          Text(
            text = "Create a pack",
            fontSize = 12.sp,
            fontWeight = FontWeight.Light,
            color = Color.White
          )
        }
      }
    }
  }
}

/**
 * Draws one local pack in the same layout as drawOnlinePackItem, but each thumbnail is a local
 * sticker file resolved from the pack identifier and that sticker's file name.
 */
@Composable
internal fun drawPackItem(
  modifier: Modifier = Modifier,
  pack: StickerPack,
) {
  Box(
    modifier = modifier
      .fillMaxWidth()
      .wrapContentHeight()
      .padding(horizontal = 15.dp, vertical = 10.dp),
    contentAlignment = Alignment.TopStart
  ) {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
    ) {
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
      ) {

        // avatar
        stickerImage(
          url = pack.avatar?.takeIf {
            // Same avatar fallback as the online row: a null or blank avatar becomes the
            // default_avatar resource URI.
            it.isNotBlank()
          } ?: (UriUtil.getUriForResourceId(R.drawable.default_avatar).toString()),
          modifier = Modifier
            .size(32.dp)
            .clip(shape = CircleShape),
        )
        Spacer(modifier = Modifier.width(13.dp))

        // content
        Column(
          modifier = Modifier.weight(1f)
        ) {
          Text(
            text = pack.name ?: "",
            color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
          )
          // The count comes from countNonDefaultStickers, so it can differ from stickers.size; a
          // null publisher makes the line start with a space.
          Text(
            text = "${pack.obtainPublisher() ?: ""} ${
              pack.stickers.countNonDefaultStickers().toString()
            } Stickers",
            color = Color(0xFF666666),
            fontSize = 10.sp,
            overflow = TextOverflow.Ellipsis,
          )
        }
      }
      Spacer(modifier = Modifier.height(5.dp))
      BoxWithConstraints(
        modifier = Modifier.fillMaxWidth()
      ) {
        // four thumbs separated by three 16dp spacers
        val thumbSize = (maxWidth - 48.dp) / 4
        Row(
          modifier = Modifier.fillMaxWidth()
        ) {
          // Uses the first four entries of the sticker list; entries marked empty still take a
          // slot.
          for (index in 0 until minOf(pack.stickers.size, 4)) {
            val sticker = pack.stickers[index]
            // A file name containing empty_sticker draws a plain square of thumb size in
            // sticker_bg, keeping the grid aligned. A null file name makes contains return null,
            // which is not true, so it takes the image branch.
            if (
              sticker.imageFileName?.contains("empty_sticker") == true
            ) {
              Spacer(
                modifier = Modifier
                  .width(thumbSize)
                  .height(thumbSize)
                  .background(color = colorResource(id = R.color.sticker_bg))
              )
            } else {
              // Builds a local URI from the pack identifier and the file name and draws it at
              // thumb size.
              stickerImageFromUri(
                uri = StickerUriHelper.getStickerUri(pack.identifier, sticker.imageFileName),
                modifier = Modifier.size(
                  thumbSize
                )
              )
            }
            // Same gap rule as the online row: gaps only after positions 0 to 2.
            if (index == 0 || index == 1 || index == 2) {
              Spacer(modifier = Modifier.width(16.dp))
            }
          }
        }
      }
    }
  }
}
