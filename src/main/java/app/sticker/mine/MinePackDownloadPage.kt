/*
 * Shows the user's downloaded sticker packs as a paged list with pull-to-refresh, one row per
 * pack. MinePackDownloadPage collects the view model's paging flow and logs a show event once. It
 * reloads the list on each pull and on every resume after the first. Each loaded pack is drawn by
 * MineDownloadPackItem, and a tap opens it through ContentOpener with the hosting Activity. An
 * empty-state entry at the end of the list closes the Activity and posts an AppEvent.
 */
package app.sticker.mine

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import event.AppEvent
import event.EventBus
import app.ui.extensions.logPageEvent
import app.nav.ContentOpener
import com.facebook.common.util.UriUtil
import sticker.widgets.stickerImage

/**
 * Both parameters default from the composition, so callers can pass none. The lifecycle owner is
 * the effect key, so the resume observer is registered again when the owner changes.
 */
@Composable
fun MinePackDownloadPage(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    viewModel: MineDownloadViewModel = viewModel()
) {
    val ctx = LocalContext.current
    // The cast gives null when the context is not an Activity; pack taps and the empty-state tap
    // then do nothing.
    val activity = ctx as? Activity
    // This paging handle backs the list, the refresh calls and the refresh indicator.
    val pagerFlow =
        viewModel.stickers.collectAsLazyPagingItems()
    // 跳过resume首次进入
    var firstResume by remember { mutableStateOf(true) }

    // Keyed on Unit, so the show event is logged once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        logPageEvent("Mine", hashMapOf("type" to "download"), "Pack", "Page", "Show")
    }

    // 生命周期观察（非首次 resume 时刷新）
    DisposableEffect(lifecycleOwner) {
        // Only ON_RESUME clears firstResume, so every ON_RESUME after the first one re-runs the
        // paging load.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // The first load comes from collecting the flow, so only later resumes, such as
                // coming back to this screen, call refresh.
                if (!firstResume) {
                    pagerFlow.refresh()
                }
                firstResume = false
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose means it no longer refreshes a list that has left
        // composition. A new lifecycle owner gets its own observer.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    Scaffold(
        topBar = {}
    ) {
        // The indicator shows while the refresh load state is Loading, so it covers pulls, resume
        // refreshes and the first load alike.
        SwipeRefresh(
            state = rememberSwipeRefreshState(pagerFlow.loadState.refresh == LoadState.Loading),
            onRefresh = {
                pagerFlow.refresh()
                logPageEvent("Mine", hashMapOf("type" to "download"), "Pack", "Page", "Refresh", "Pull")
            },
            modifier = Modifier.padding(it)
        ) {
            LazyColumn(
                Modifier.fillMaxHeight()
            ) {
                // When nothing is loaded, no pack rows are added and only the empty-state entry
                // below is shown.
                if(pagerFlow.itemCount > 0) {
                    // Slots not yet loaded come back as null and draw nothing. Reading an index
                    // through the paging items also lets Paging load further pages as the user
                    // scrolls.
                    items(pagerFlow.itemCount) { index ->
                        val pack = pagerFlow[index] ?: return@items
                        MineDownloadPackItem(
                            Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clickable {
                                    // Logs the click, then opens the pack with the source tag
                                    // "local_list".
                                    activity?.let { act ->
                                        logPageEvent("Mine", hashMapOf("type" to "download"), "Pack", "Page", "Item", "Click")
                                        ContentOpener.openPackObject(
                                            act,
                                            pack,
                                            "local_list"
                                        )
                                    }
                                },
                            pack
                        )
                    }
                }

                // This entry is added whether or not packs are loaded, so it follows the last pack
                // as well as standing alone on an empty list.
                item {
                    MinePageEmptyState(
                        Modifier.fillMaxWidth(),
                        "Touch to download Packs",
                        onClick = {
                            activity?.let {
                                logPageEvent("Mine", hashMapOf("type" to "download"), "Pack", "Page", "GoMore", "Click")
                                // The Activity is finished before the AppEvent is posted; its
                                // subscribers act on the code and route it carries.
                                it.finish()
                                EventBus.getDefault()
                                    .post(AppEvent(610000, "meme://app.example/m/style?tab=for_you"))
                            }
                        }
                    )
                }

                item {
                }
            }
        }
    }
}

/**
 * Draws one pack: an avatar beside the name and author line, then a single row of sticker
 * thumbnails.
 */
@Composable
private fun MineDownloadPackItem(modifier: Modifier = Modifier, pack: OnlineStickerPack) {
    Box(
        modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 15.dp, vertical = 10.dp)
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // The avatar falls back to the URI of the default_avatar resource when the author info
            // is missing or its avatar is null or blank.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                //Author Avatar
                stickerImage(
                    pack.authorInfo?.avartar.takeIf { !it.isNullOrBlank() }
                        ?: UriUtil.getUriForResourceId(R.drawable.default_avatar).toString(),
                    Modifier
                        .size(32.dp)
                        .clip(CircleShape),
                )

                Spacer(Modifier.width(13.dp))

                Column(
                    Modifier
                        .weight(1f)
                ) {
                    // A missing name or author shows as empty text rather than "null".
                    val packName = pack.name ?: ""
                    val packAuthor = pack.authorInfo?.name ?: ""
                    // This value is either an Int or an empty string. With 12 stickers the line
                    // reads "X 12 Stickers"; with stickers null it reads "X  Stickers", with two
                    // spaces.
                    val packStickerCount = pack.stickers?.size ?: ""
                    //packName
                    Text(
                        text = packName,
                        color = Color.Black,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis
                    )

                    //packAuthor + packStickerCount stickers
                    Text(
                        text = "$packAuthor $packStickerCount Stickers",
                        color = Color(0xFF666666),
                        fontSize = 10.sp,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }

            Spacer(Modifier.height(5.dp))

            BoxWithConstraints(Modifier.fillMaxWidth()) {
                // Four thumbnails and three 16dp gaps fill the width. At maxWidth 360dp, each
                // thumbnail is (360 - 48) / 4 = 78dp.
                val width = (maxWidth - 16.dp * 3) / 4

                Row(
                    Modifier.fillMaxWidth()
                ) {
                    // The row stays empty when stickers is null or empty.
                    pack.stickers?.takeIf { it.isNotEmpty() }?.forEachIndexed { index, it ->
                        //Sticker
                        stickerImage(
                            it.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM.size),
                            Modifier.size(width)
                        )

                        // Gaps follow only the first three thumbnails, so the fourth ends flush
                        // with the row's edge.
                        if (index == 0 || index == 1 || index == 2) {
                            Spacer(Modifier.width(16.dp))
                        }
                    }
                }
            }
        }
    }
}
