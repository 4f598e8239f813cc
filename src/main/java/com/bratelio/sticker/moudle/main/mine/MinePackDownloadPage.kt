/*
 * Shows the user's downloaded sticker packs as a paged, pull-to-refresh list and logs page show,
 * refresh and click events. The page collects paging items from the view model, renders each
 * loaded pack with the private item composable, and opens a pack by its list index. A lifecycle
 * observer refreshes the list on every resume except the first. After the pack rows, the list
 * always adds a row that closes the activity and posts an app event, then a loading footer. Each
 * item shows an avatar, the pack name, the author and sticker count, and a row of equal-width
 * thumbnails.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity

import androidx.compose.foundation.clickable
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
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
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

import analytics.LogAgent

import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack

import event.AppEvent
import event.AppEventBus

import image.NetImage

import navigation.PackNavigator

import resource.ResourceUris

@Composable
fun MinePackDownloadPage(lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
                         model: MinePackDownloadPageViewModel = viewModel()) {
    // The safe cast gives null when the host is not an Activity, and the click handlers below then
    // do nothing.
    val context = LocalContext.current as? Activity
    val pack = model.getPacks().collectAsLazyPagingItems()

    // Kept in remembered state so the flag survives recomposition and the observer created below
    // reads its current value.
    var isFirstResume by remember { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        LogAgent.log("Mine", mapOf("type" to "download"), "Pack", "Page", "Show")
    }

    // Keyed on the lifecycle owner, so a new owner disposes the old observer and registers a fresh
    // one, and no duplicate observers pile up.
    DisposableEffect(lifecycleOwner) {
        // Reload the list when the page comes back, but not on the initial resume
        val observer = LifecycleEventObserver { _, event ->
            if (!isFirstResume && event == Lifecycle.Event.ON_RESUME) {
                pack.refresh()
            }
            // This is cleared only by ON_RESUME.
            if (event == Lifecycle.Event.ON_RESUME) {
                isFirstResume = false
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(title = { Text(text = "Downloaded") })
        }
    ) { scaffoldPadding ->
        SwipeRefresh(
            state = rememberSwipeRefreshState(pack.loadState.refresh == LoadState.Loading),
            onRefresh = {
                pack.refresh()
                LogAgent.log("Mine", mapOf("type" to "download"), "Pack", "Page", "Refresh", "Pull")
            },
            modifier = Modifier
                .padding(scaffoldPadding)
        ) {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                if (pack.itemCount > 0) {
                    // Rows are keyed by position only, so the index handed to the navigator is the
                    // pack's place in the current paged list.
                    items(count = pack.itemCount) { index: Int ->
                        val item = pack[index] ?: return@items
                        MineDownloadPackItem(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .clickable {
                                    context?.let {
                                        LogAgent.log("Mine", mapOf("type" to "download"), "Pack", "Page", "Item", "Click")
                                        // The list index and the "local_list" source string are
                                        // the only data sent; the pack object itself is not
                                        // passed.
                                        PackNavigator.openPack(it, index, "local_list")
                                    }
                                },
                            pack = item)
                    }
                }
                // This row is added whether or not packs exist, so it is shown below a filled list
                // as well as an empty one.
                item {
                    EmptyLayout(
                        modifier = Modifier.fillMaxWidth(),
                        text = "Touch to download Packs",
                        onClick = {
                            context?.let { act ->
                                LogAgent.log("Mine", mapOf("type" to "download"), "Pack", "Page", "GoMore", "Click")
                                // The activity is finished first, and then the event with the
                                // fixed code and link is posted on the app-wide bus.
                                act.finish()
                                AppEventBus.getInstance().post(
                                    AppEvent(610000, "meme://app.example/m/style?tab=for_you")
                                )
                            }
                        }
                    )
                }
                // The loading footer is always the last row, after the empty-state row.
                item { MineMoreLoading(modifier = Modifier.fillMaxWidth()) }
            }
        }
    }
}

@Composable
private fun MineDownloadPackItem(
    modifier: Modifier = Modifier,
    pack: OnlineStickerPack
) {
    // A null author, a null avatar or a blank avatar all fall back to the bundled default avatar
    // drawable's URI.
    val avartar = if (pack.authorInfo?.getAvartar().isNullOrBlank()) {
        ResourceUris.fromDrawable(R.drawable.default_avatar).toString()
    } else {
        pack.authorInfo?.getAvartar()
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 15.dp, vertical = 10.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically) {
                NetImage(
                    data = avartar,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                )
                Spacer(modifier = Modifier.width(13.dp))
                // The weight makes the text column take the width left after the 32dp avatar and
                // the 13dp spacer.
                Column(
                    modifier = Modifier
                        .weight(1.0f)
                ) {
                    Text(
                        text = pack.name ?: "",
                        color = Color.Black,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        text = "${pack.authorInfo?.name ?: ""} ${pack.stickers?.size ?: ""} Stickers",
                        color = Color(0xFF666666),
                        fontSize = 10.sp,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }

            Spacer(modifier = Modifier.height(5.dp))
            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                // Four thumbnails share the row width minus the three 16.dp gaps
                val constraints = this.maxWidth.minus(48.dp).div(4)
                Row(modifier = Modifier.fillMaxWidth()) {
                    if (!pack.stickers.isNullOrEmpty()) {
                        // Every sticker in the list is drawn at the computed size, so with four
                        // stickers, four thumbnails and three gaps exactly fill the width.
                        pack.stickers.forEachIndexed { index, item ->
                            item.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM.size)
                                .let {
                                    NetImage(data = it, modifier = Modifier
                                        .size(constraints))
                                    // Only indices 0 to 2 get a trailing 16dp gap, which matches
                                    // the three gaps subtracted above.
                                    if (index == 0 || index == 1 || index == 2) {
                                        Spacer(modifier = Modifier.width(16.dp))
                                    }
                                }
                        }
                    }
                }
            }
        }
    }
}
