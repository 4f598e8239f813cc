/*
 * Shows a three-column grid of the stickers the user has liked, and reloads the liked ids from
 * StickerHelper on the IO dispatcher each time the lifecycle owner resumes. MineLikedStickersPage
 * owns the shared state, a snapshot list of ids and an empty flag, and passes it to
 * ScaffoldContent. ScaffoldContent shows either the blank placeholder or GridContent. Each grid
 * cell is a StickerItem that fetches its own sticker info by id and shows a coloured placeholder
 * until that fetch returns. Taps on a cell or on the back row log a page event, then open the
 * sticker or finish the hosting activity.
 */
package app.favorites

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
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.sticker.StickerHelper
import app.sticker.api.OnlineStickerApi
import app.ui.extensions.logPageEvent
import app.nav.ContentOpener
import sticker.widgets.stickerImage

@Composable
fun MineLikedStickersPage(
    pageName: String = "mine_liked",
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
) {
    // The safe cast gives null when the context is not an Activity, and then back and item taps
    // only log their event.
    val activity = LocalContext.current as? Activity
    // A snapshot list, so clear and addAll recompose the grid; remember keeps the same list across
    // recompositions.
    val ids = remember { mutableStateListOf<String>() }
    // Starts false, so until the first load finishes the grid is shown with zero items rather than
    // the blank placeholder.
    var empty by remember { mutableStateOf(false) }
    // The scope is tied to this composition, so loads still running when the page leaves
    // composition are cancelled.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the open event is logged once per entry into composition, not on every
    // resume.
    LaunchedEffect(Unit) { logPageEvent("Mine", "Liked", "Sticker", "Open") }
    ScaffoldContent(activity = activity, ids = ids, pageName = pageName, empty = empty)

    // Keyed on lifecycleOwner: if a different owner is passed, the old observer is removed and a
    // new one is registered.
    DisposableEffect(lifecycleOwner) {
        // Reload the liked sticker ids every time the page is resumed
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                scope.launch {
                    // Only the id query runs on IO; the list updates below run back on the scope's
                    // own dispatcher, where Compose state is written.
                    val newIds = withContext(Dispatchers.IO) {
                        StickerHelper.getLikedStickerIds().toList()
                    }
                    // The list is replaced, not merged, so unliked stickers disappear and the
                    // order follows the latest result; for example [a,b,c] then [b] gives [b] with
                    // empty false, and [] gives [] with empty true.
                    ids.clear()
                    ids.addAll(newIds)
                    empty = ids.isEmpty()
                }
            }
        }
        // An observer added while the lifecycle is already resumed is also sent ON_RESUME, so the
        // first load starts right away.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

@Composable
private fun StickerBlank(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth()) {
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
                text = "No Stickers liked yet",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color(0xFF999999),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}

@Composable
internal fun StickerItem(
    modifier: Modifier = Modifier,
    stickerId: String,
    pageName: String,
    onClick: (() -> Unit)? = null
) {
    // Stays null until the fetch returns, and the placeholder below depends on that.
    var sticker by remember { mutableStateOf<OnlineSticker?>(null) }

    // Keyed on stickerId, so the fetch restarts when a cell is given a different id.
    LaunchedEffect(stickerId) {
        sticker = withContext(Dispatchers.IO) {
            OnlineStickerApi.loadOnlineStickerInfoDefault(stickerId, pageName, 8000L)
        }
    }

    // aspectRatio comes before padding, so each cell is a full-width square with a 16dp inset.
    // Clickable comes after padding, so only the inset area takes taps.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .padding(16.dp)
            .clickable { onClick?.invoke() }
    ) {
        // Null while loading, so stickerImage is passed a null thumb until the info arrives.
        val thumb = sticker?.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
        stickerImage(thumb, modifier = Modifier.fillMaxSize())
        // Drawn after the image inside the Box, so it covers the whole cell while the sticker is
        // still null.
        if (sticker == null) {
            Spacer(modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.sticker_bg)))
        }
    }
}

@Composable
private fun ScaffoldContent(
    activity: Activity?,
    ids: SnapshotStateList<String>,
    pageName: String,
    empty: Boolean
) {
    // The scaffold's padding is applied to both branches so that content does not sit under the
    // top bar.
    Scaffold(topBar = { TopBarContent(activity) }) { padding ->
        if (empty) {
            Box(modifier = Modifier.padding(padding).fillMaxSize()) {
                StickerBlank(modifier = Modifier.align(Alignment.Center))
            }
        } else {
            GridContent(ids, pageName, activity, Modifier.padding(padding))
        }
    }
}

@Composable
private fun TopBarContent(activity: Activity?) {
    TopAppBar(backgroundColor = Color.White, elevation = 0.dp) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Unbounded ripple with a remembered interaction source, so the press feedback is not
            // clipped to the small back row.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false)
                    ) {
                        logPageEvent("Mine", "Liked", "Sticker", "Back")
                        // Finishing the activity is the only way back from this page, and when
                        // activity is null the tap does nothing.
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
                    text = "Liked",
                    color = Color(0xFF333333),
                    fontSize = 18.sp,
                    maxLines = 1
                )
            }
        }
    }
}

@Composable
private fun GridContent(
    ids: SnapshotStateList<String>,
    pageName: String,
    activity: Activity?,
    modifier: Modifier = Modifier
) {
    // Fixed three columns: for example, 7 ids give three rows, and the last row has one cell.
    LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = modifier) {
        // Items have no key, so cells are matched by position when the list is replaced, and the
        // index is ignored.
        itemsIndexed(ids) { _, id ->
            StickerItem(
                stickerId = id,
                pageName = pageName,
                onClick = {
                    logPageEvent("Mine", "Liked", "Sticker", "Item", "Tap")
                    activity?.let { a ->
                        ContentOpener.openStickerById(a, id, pageName)
                    }
                }
            )
        }
    }
}
