/*
 * Shows the pack and single-sticker downloads that CloudStorageTaskHelper still reports as
 * unfinished, polling it every two seconds and redrawing the lists from each snapshot. Packs
 * render as rows with a tray image, name, author line and up to four thumbnails, and loose
 * stickers render below them in a three-column grid. Each item collects its own task flow to
 * choose between a spinner and a retry icon, and a retry launches the download on the IO
 * dispatcher in that item's composition scope. When both lists are empty, a blank state offers a
 * link that closes the page and posts an app event.
 */
package app.sticker.task

import app.ui.extensions.logPageActions
import android.app.Activity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.search.compose.ComposeAdBanner
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import app.sticker.CloudStorageTaskHelper
import app.sticker.UgcPackHelper
import app.sticker.StickerHelper
import event.AppEvent
import event.EventBus
import sticker.widgets.stickerImage
import kotlinx.coroutines.CancellationException
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.nav.ContentOpener
import app.ads.LocalStickerHelper
import com.facebook.common.util.UriUtil

/**
 * Listener that ignores both outcomes, shared by every pack retry; the row learns the result only
 * through its task flow, not through this callback.
 */
private object EmptyPackCallback : UgcPackHelper.DownloadListener {
    override fun onSuccess(pack: StickerPack) = Unit
    override fun onFailed(i: Int) = Unit
}

@Composable
internal fun ToolBar() {
    // The safe cast yields null when the context is not an Activity, in which case the back tap
    // still logs but finishes nothing.
    val activity = LocalContext.current as? Activity
    TopAppBar(backgroundColor = Color.White, elevation = 0.dp) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false)
                    ) {
                        logPageActions("Mine", "Task", "Page", "Back")
                        activity?.finish()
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
                    text = stringResource(R.string.downloading),
                    color = Color(0xFF333333),
                    fontSize = 18.sp,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Needed for animateItem on the pack rows.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PackStickerDownloadingPage() {
    // Snapshot state lists held across recompositions, so the clear and addAll calls in the
    // polling loop cause the LazyColumn to recompose with the new contents.
    val packBeans = remember { mutableStateListOf<OnlineStickerPack>() }
    val stickerBeans = remember { mutableStateListOf<OnlineSticker>() }
    // Keyed on Unit, so the effect starts once when the page enters composition and is cancelled
    // when it leaves, which ends the endless loop at its next delay.
    LaunchedEffect(key1 = Unit) {
        logPageActions("Mine", "Task", "Page", "Show")
        // refresh the unfinished tasks every two seconds
        while (true) {
            val uncompletePacks = CloudStorageTaskHelper.snapshotDownloadingPacks().values
            val uncompleteStickers = CloudStorageTaskHelper.snapshotDownloadingStickers().values
            // Each pass replaces the whole list with the helper's current values, so finished
            // tasks disappear and new ones appear within one polling interval.
            packBeans.clear()
            packBeans.addAll(uncompletePacks)
            stickerBeans.clear()
            stickerBeans.addAll(uncompleteStickers)
            delay(2000)
        }
    }

    val stickerColumn = 3
    // Number of grid rows, rounding up: 7 stickers give (7 + 2) / 3 = 3 rows, and 0 stickers give
    // 0 rows.
    val stickerSize = if (stickerBeans.isEmpty()) 0 else (stickerBeans.size + stickerColumn - 1) / stickerColumn
    Scaffold(topBar = { ToolBar() }) {
        Box(Modifier.fillMaxSize()) {
            // The bottom padding keeps the last rows scrollable clear of the banner that is drawn
            // over the list at the bottom of the same Box.
            LazyColumn(contentPadding = PaddingValues(bottom = 55.dp)) {
                // The blank state is the only item when both lists are empty; otherwise the
                // sections below supply all content.
                if (packBeans.isEmpty() && stickerBeans.isEmpty()) {
                    item {
                        showBlankArea()
                    }
                }

                if (packBeans.size > 0) {
                    item {
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }

                // animateItem with both fades set to null keeps placement animation when rows move
                // between polls, but rows appear and vanish without fading.
                items(packBeans) { item ->
                    showPackItem(modifier = Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null), pack = item)
                }

                // With packs present, two 10dp spacers put 20dp between the pack rows and the
                // grid; with no packs, a single 10dp spacer sits above the grid.
                if (stickerSize > 0) {
                    if (packBeans.size > 0) {
                        item {
                            Spacer(modifier = Modifier.height(10.dp))
                        }
                    }
                    item {
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }

                // Each lazy item is one grid row of three equal, square cells, so the list only
                // composes the rows that are on screen.
                items(stickerSize) { item ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp)
                    ) {
                        for (index in 0..2) {
                            Box(
                                Modifier
                                    .weight(1f)
                                    .aspectRatio(1f)
                            ) {
                                // Maps a row and column to a list index: row 2, column 1 gives 2 *
                                // 3 + 1 = 7. Cells past the end of the list stay empty, so a short
                                // last row keeps its cells aligned with the rows above it.
                                val position = item * stickerColumn + index
                                if (position >= 0 && position < stickerBeans.size) {
                                    val beansItem = stickerBeans[position]
                                    showStickerItem(modifier = Modifier.fillMaxSize(), sticker = beansItem)
                                }
                            }
                        }
                    }
                }
            }
            // Placed after the LazyColumn in the Box, so it is drawn on top of the list, anchored
            // to the bottom edge.
            ComposeAdBanner(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                "mdb1"
            )
        }
    }
}

@Composable
internal fun showBlankArea() {
    // The safe cast allows a null activity, in which case the link only posts the event.
    val activity = LocalContext.current as? Activity
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.height(50.dp))
        Image(
            painter = painterResource(id = R.drawable.bg_downloading_blank),
            contentDescription = null,
            modifier = Modifier.size(168.dp)
        )
        Spacer(modifier = Modifier.height(20.dp))
        Row {
            Text(
                text = stringResource(R.string.download_task_empty_hint) + ",",
                fontSize = 18.sp,
                color = Color(0xFF343434)
            )
            Text(
                text = "Go to download",
                fontSize = 18.sp,
                color = Color(0xFF15924F),
                modifier = Modifier.clickable {
                    // The page is finished before the event is posted, so whatever handles the
                    // event acts after this page has been asked to close.
                    activity?.finish()
                    val appEvent = AppEvent(
                        610000,
                        "meme://app.example/m/style?tab=for_you"
                    )
                    EventBus.getInstance().post(appEvent)
                }
            )
        }
    }
}

@Composable
private fun showPackItem(modifier: Modifier = Modifier, pack: OnlineStickerPack) {
    // Recomposes this row each time the flow for this pack's identifier emits; until the first
    // emission, the given initial bean supplies the state.
    val packTaskInfo by CloudStorageTaskHelper.getOrCreatePackFlow(pack.identifier)
        .collectAsState(CloudStorageTaskHelper.PackTaskBean(0L, 0L))
    // The scope belongs to this row's composition, so a retry started here is cancelled if the row
    // leaves the list, for example once a poll drops it.
    val scope = rememberCoroutineScope()
    val activity = LocalContext.current as? Activity
    Box(
        modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 15.dp, vertical = 10.dp)
            .clickable {
                logPageActions("Mine", "Task", "Pack", "Item", "Click")
                activity?.let {
                    ContentOpener.openPackObject(it, pack, "downloading_list")
                }
            }
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
            ) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // A null or blank tray path falls back to a resource URI string for the
                    // default avatar, so the image loader always gets a value.
                    val trayImage = if (pack.trayImageFile.isNullOrBlank()) {
                        UriUtil.getUriForResourceId(R.drawable.default_avatar).toString()
                    } else {
                        pack.trayImageFile
                    }
                    stickerImage(
                        trayImage,
                        Modifier
                            .size(32.dp)
                            .clip(CircleShape)
                    )
                    Spacer(modifier = Modifier.width(13.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        // sticker set name
                        Text(
                            text = pack.name ?: "",
                            color = Color.Black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis
                        )
                        // sticker set published by and sticker counts
                        Text(
                            text = "${pack.authorInfo?.name ?: ""} ${pack.stickers?.size?.toString() ?: ""} Stickers",
                            color = Color(0xFF666666),
                            fontSize = 10.sp,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                Spacer(modifier = Modifier.height(5.dp))
                // stickers
                BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                    val stickerMargin = 16.dp
                    val stickerColumn = 4
                    // Splits the available width into four equal cells after three gaps: at 320dp
                    // maxWidth, (320 - 48) / 4 = 68dp per thumbnail.
                    val stickerSize = (maxWidth - stickerMargin * (stickerColumn - 1)) / stickerColumn
                    Row(Modifier.fillMaxWidth()) {
                        // Shows at most four thumbnails; a pack with two stickers shows only two.
                        for (index in 0 until minOf(pack.stickers.size, stickerColumn)) {
                            val sticker = pack.stickers[index]
                            stickerImage(
                                sticker.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM.size),
                                Modifier.size(stickerSize)
                            )
                            // Spacers follow only the first three thumbnails, so four thumbnails
                            // and three gaps add up to the full measured width.
                            if (index == 0 || index == 1 || index == 2) {
                                Spacer(modifier = Modifier.width(stickerMargin))
                            }
                        }
                    }
                }
            }
            // The status icon sits in its own padded slot at the end of the row, outside the
            // weighted column, so it does not shrink the text or thumbnails.
            Box(Modifier.padding(start = 10.dp, end = 10.dp)) {
                // 0: downloading, 2: failed
                when (packTaskInfo.state) {
                    0 -> {
                        // The composition loads from a raw resource and loops forever while this
                        // branch stays in composition; it is dropped as soon as the state changes.
                        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loading_icon))
                        val progress by animateLottieCompositionAsState(
                            composition,
                            isPlaying = true,
                            iterations = LottieConstants.IterateForever
                        )
                        LottieAnimation(composition, progress, Modifier.size(25.dp))
                    }
                    2 -> {
                        Image(
                            painter = painterResource(id = R.drawable.new_refresh),
                            contentDescription = null,
                            modifier = Modifier
                                .size(25.dp)
                                .clickable {
                                    // The retry only starts the download; the spinner returns only
                                    // if the pack's task flow emits a new state.
                                    retryPack(scope, pack)
                                },
                            colorFilter = ColorFilter.tint(Color(0xFF797979))
                        )
                    }
                    else -> {}
                }
            }
        }
    }
}

@Composable
private fun showStickerItem(modifier: Modifier = Modifier, sticker: OnlineSticker) {
    // Scope tied to this grid cell, so a sticker retry is cancelled if the cell leaves
    // composition.
    val scope = rememberCoroutineScope()
    val activity = LocalContext.current as? Activity
    Box(modifier.fillMaxSize()) {
        // The 5dp padding comes before clickable, so the tap area is inset from the cell edges
        // along with the image.
        stickerImage(
            sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
            Modifier
                .fillMaxSize()
                .padding(5.dp)
                .clickable {
                    logPageActions("Mine", "Task", "Sticker", "Click")
                    activity?.let {
                        ContentOpener.openStickerSimple(it, sticker.id, false, "downloading_list")
                    }
                }
        )
        // Collected after the thumbnail is added to the Box, so the spinner or retry icon is drawn
        // centered on top of it.
        val stickerTaskInfo by CloudStorageTaskHelper.getOrCreateStickerFlow(sticker.id)
            .collectAsState(CloudStorageTaskHelper.PackTaskBean(0L, 0L))
        // 0: downloading, 2: failed
        when (stickerTaskInfo.state) {
            0 -> {
                val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loading_icon))
                val progress by animateLottieCompositionAsState(
                    composition,
                    isPlaying = true,
                    iterations = LottieConstants.IterateForever
                )
                LottieAnimation(
                    composition,
                    progress,
                    Modifier
                        .size(25.dp)
                        .align(Alignment.Center)
                )
            }
            2 -> {
                Image(
                    painter = painterResource(id = R.drawable.new_refresh),
                    contentDescription = null,
                    modifier = Modifier
                        .size(25.dp)
                        .clickable {
                            retrySticker(scope, sticker)
                        }
                        .align(Alignment.Center),
                    colorFilter = ColorFilter.tint(Color(0xFF797979))
                )
            }
            else -> {}
        }
    }
}

/**
 * Launched on the row's scope but run on the IO dispatcher, so the blocking download stays off the
 * main thread; the result goes to the no-op listener and is not shown directly.
 */
private fun retryPack(scope: CoroutineScope, pack: OnlineStickerPack) {
    scope.launch {
        logPageActions("Mine", "Task", "Pack", "Retry")
        // Cancelling the launching scope cancels this coroutine as well.
        withContext(Dispatchers.IO) {
            UgcPackHelper.downloadPack(pack, EmptyPackCallback)
        }
    }
}

/**
 * Downloads one sticker on the IO dispatcher and, on success, records it in local storage and
 * posts an event announcing a new sticker.
 */
private fun retrySticker(scope: CoroutineScope, sticker: OnlineSticker) {
    scope.launch {
        // Any failure is logged, and a false result does nothing, so the retry icon stays until
        // the task state changes.
        try {
            withContext(Dispatchers.IO) {
                // The local registration below runs only after a successful download, so a failed
                // retry leaves nothing recorded locally.
                val success = StickerHelper.downloadSticker(sticker)
                if (success) {
                    // The sticker is registered under its id plus a .webp suffix in two local
                    // stores, and the bare id is then marked as downloaded.
                    LocalStickerHelper.addLocalSticker(sticker.id + ".webp")
                    LocalStickerHelper.insertNewSticker(sticker.id + ".webp")
                    LocalStickerHelper.addOnlineStickerDownloaded(sticker.id)
                    // Template information is saved only for template values 1 and 3; all other
                    // values skip it.
                    if (sticker.isTemplate == 1 || sticker.isTemplate == 3) {
                        LocalStickerHelper.saveOnlineDiyInfo(sticker.id, sticker.templateId)
                    }

                    EventBus.getInstance().post(AppEvent(400001, "new online wa sticker"))
                }
            }
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working, so leaving the page is not logged
            // as a retry failure by the catch-all below.
            throw e
        } catch (e: Throwable) {
            Logger.e("PackStickerDownloading", "sticker retry failed for ${sticker.id}", e)
        }
    }
}
