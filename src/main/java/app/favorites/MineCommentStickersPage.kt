/*
 * Shows the stickers the user commented on as a three-column grid under a back bar. A lifecycle
 * observer reloads the ids on each resume: they are read on the IO dispatcher, and then the
 * snapshot list is cleared and refilled, which redraws the grid. An empty list shows a centred
 * blank-page message instead. Back and item taps log page events. Back finishes the activity, and
 * an item tap opens that sticker.
 */
package app.favorites

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.nav.ContentOpener
import app.sticker.StickerHelper
import app.ui.extensions.logPageEvent
import com.telegramsticker.tgsticker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The stickers the user commented on, reloaded on every resume; a tap opens the sticker.
 */
@Composable
fun MineCommentStickersPage(pageName: String = "mine_comment") {
    // The context may not be an Activity. In that case back and item taps only log.
    val activity = LocalContext.current as? Activity
    val lifecycleOwner = LocalLifecycleOwner.current
    // A snapshot list kept across recompositions. Changing it redraws the grid or the empty
    // message.
    val ids = remember { mutableStateListOf<String>() }
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the open event is logged once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { logPageEvent("Mine", "Comment", "Sticker", "Open") }
    // Keyed on the lifecycle owner. When the owner changes, onDispose removes the old observer and
    // a new one is added.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // The load runs on the composable's scope, so it is cancelled when the page leaves
                // composition. The list changes only after the IO read returns.
                scope.launch {
                    val newIds = withContext(Dispatchers.IO) { StickerHelper.getCommentedStickerIds().toList() }
                    // Clearing before adding replaces the whole content, so repeated resumes do
                    // not pile up copies and removed comments disappear.
                    ids.clear()
                    ids.addAll(newIds)
                }
            }
        }
        // Adding an observer replays lifecycle events up to the current state. A page that is
        // already resumed therefore gets ON_RESUME at once and loads its first list.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    Scaffold(topBar = {
        TopAppBar(backgroundColor = Color.White, elevation = 0.dp) {
            Row(
                modifier = Modifier
                    .clickable {
                        logPageEvent("Mine", "Comment", "Sticker", "Back")
                        activity?.finish()
                    }
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(painterResource(R.drawable.thin_back), null, Modifier.size(16.dp))
                Spacer(Modifier.width(7.dp))
                Text("Comments", color = Color(0xFF333333), fontSize = 18.sp, maxLines = 1)
            }
        }
    }) { padding ->
        if (ids.isEmpty()) {
            Box(Modifier.padding(padding).fillMaxSize()) {
                Text(
                    stringResource(R.string.comment_blank_title),
                    Modifier.align(Alignment.Center),
                    color = Color(0xFF999999),
                    fontSize = 18.sp
                )
            }
        } else {
            LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.padding(padding)) {
                items(ids) { id ->
                    StickerItem(stickerId = id, pageName = pageName, onClick = {
                        logPageEvent("Mine", "Comment", "Sticker", "Item", "Tap")
                        activity?.let { ContentOpener.openStickerById(it, id, pageName) }
                    })
                }
            }
        }
    }
}
