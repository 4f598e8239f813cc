/*
 * Shows the user's liked stickers as a three-column grid under a white top bar with a back
 * control, or a blank message when there are none. The page holds the ids in a snapshot state list
 * and an isEmpty flag. On every ON_RESUME it reads the ids from LikedStickerStore on the IO
 * dispatcher and replaces the list, so likes changed elsewhere show up on return. Each grid cell
 * fetches its own sticker by id and shows a placeholder colour until that fetch completes. Taps
 * log events and route to the sticker detail page, and back logs an event and finishes the hosting
 * activity.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import app.analytics.EventLogger
import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import image.RemoteImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import likes.LikedStickerStore
import remote.StickerRemote
import router.PageRouter

@Composable
fun MineLikedStickersPage(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
) {
    // Null when the context is not an Activity, in which case back does nothing and item taps log
    // but do not navigate.
    val activity = LocalContext.current as? Activity
    // A snapshot list, so clear and addAll recompose the grid, and remember keeps it across
    // recompositions.
    val stickerIds = remember { mutableStateListOf<String>() }
    // Starts false, so before the first load the grid shows with zero items rather than the blank
    // message; it turns true only after a load returns no ids.
    var isEmpty by remember { mutableStateOf(false) }
    // Coroutines launched here are cancelled when the page leaves composition, which also stops a
    // pending reload.
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the open event is logged once per entry into composition, not on each
    // recomposition or resume.
    LaunchedEffect(Unit) {
        EventLogger.logEvent("Mine", "Liked", "Sticker", "Open")
    }
    Scaffold(
        topBar = {
            TopAppBar(
                backgroundColor = Color.White,
                elevation = 0.dp
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Padding comes after clickable, so it lies inside the touch target and
                    // enlarges it by 10dp on each side.
                    Row(
                        modifier = Modifier
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = rememberRipple(bounded = false)
                            ) {
                                EventLogger.logEvent("Mine", "Liked", "Sticker", "Back")
                                activity?.finish()
                            }
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.thin_back),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(Modifier.width(7.dp))
                        Text(
                            text = "Liked",
                            color = Color(0xFF333333),
                            fontSize = 18.sp,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    ) { padding ->
        if (isEmpty) {
            Box(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
            ) {
                StickerBlank(modifier = Modifier.align(Alignment.Center))
            }
        } else {
            // Fixed three columns, so each cell's width is a third of the grid width.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.padding(padding)
            ) {
                // The index is ignored and no key is given, so cells are tracked by position in
                // the list.
                itemsIndexed(stickerIds) { _, id ->
                    StickerItem(
                        id = id,
                        onClick = {
                            EventLogger.logEvent("Mine", "Liked", "Sticker", "Item", "Tap")
                            if (activity != null) {
                                PageRouter.openStickerDetail(activity, id, "mine_liked")
                            }
                        }
                    )
                }
            }
        }
    }
    // Keyed on lifecycleOwner, so if the owner changes the old observer is removed and a new one
    // is added.
    DisposableEffect(lifecycleOwner) {
        // Reload the liked sticker ids every time the page resumes
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Each resume launches a new coroutine, and the list updates run back on the
                // scope's dispatcher after the IO read returns.
                scope.launch {
                    val result = withContext(Dispatchers.IO) {
                        LikedStickerStore.likedStickerIds().toList()
                    }
                    // Clear then addAll replaces the whole contents, keeping the store's order and
                    // any duplicates as given.
                    stickerIds.clear()
                    stickerIds.addAll(result)
                    // Derived from the list after the replace, so a store with 0 ids switches the
                    // page to StickerBlank and 3 ids switch it back to the grid.
                    isEmpty = stickerIds.isEmpty()
                }
            }
        }
        // A lifecycle already resumed replays events up to its current state to a new observer, so
        // ON_RESUME fires here too and triggers the first load.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

@Composable
private fun StickerBlank(
    modifier: Modifier = Modifier
) {
    // Fills the width given by the caller, which centres this box inside the full-size parent.
    Box(modifier = modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The tint recolours the drawable to a flat light grey whatever its own colours are.
            Image(
                painter = painterResource(R.drawable.ic_comment_blank),
                contentDescription = null,
                modifier = Modifier.width(146.dp),
                colorFilter = ColorFilter.tint(Color(0xFFEAEAEA))
            )
            Spacer(Modifier.height(13.dp))
            Text(
                text = "No Stickers liked yet",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color(0xFF999999),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(10.dp))
        }
    }
}

@Composable
private fun StickerItem(
    modifier: Modifier = Modifier,
    id: String,
    onClick: (() -> Unit)? = null
) {
    // Stays null until the fetch for this cell returns, and the placeholder depends on that.
    var onlineSticker by remember { mutableStateOf<OnlineSticker?>(null) }
    // Keyed on id, so the fetch restarts when a reused cell is given a different sticker id.
    LaunchedEffect(id) {
        val sticker = withContext(Dispatchers.IO) {
            StickerRemote.fetchSticker(id, 8000L)
        }
        onlineSticker = sticker
    }
    // The square aspect ratio sizes each cell from its column width, and padding before clickable
    // leaves the 16dp margin outside the tap area.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .padding(16.dp)
            .clickable { onClick?.invoke() }
    ) {
        // Receives null while the sticker is loading.
        RemoteImage(
            onlineSticker?.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
            Modifier.fillMaxSize()
        )
        // Placeholder background until the sticker has been loaded
        if (onlineSticker == null) {
            // Drawn after the image, so it covers the image area until onlineSticker is set.
            Spacer(
                Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.sticker_bg))
            )
        }
    }
}
