/*
 * Shows a sticker picker for comments: a strip of tray icons sits above a horizontal pager. Page 0
 * holds the user's own sticker files, and page n holds the stickers of packs[n - 1]. The tab strip
 * and the pager share one PagerState. Tapping a tab animates the pager to that page, and the
 * accent underline follows currentPage. A sticker tap reports its file name, minus ".webp",
 * through onStickerClick. The add tile and the empty-state link both open AddMoreStickerActivity.
 * HaveNotAddStickerPanel supplies the empty state for page 0.
 */
package sticker.comment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.main.style.sticker.show.detail.more.AddMoreStickerActivity
import com.bratelio.sticker.moudle.search.compose.OnLifecycleEvent
import com.bratelio.sticker.pack.StickerUriHelper
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.extensions.noRippleClickable
import app.ui.extensions.logPageActions
import kotlinx.coroutines.launch
import core.AppContext
import sticker.widgets.stickerImageFromUri
import theme.accentColor
import theme.highlightColor
import java.io.File

/**
 * Draws the panel from list, which holds the user's sticker files, and packs, which supplies one
 * extra page each. The callbacks are optional. A null onStickerClick or onPanelClick still leaves
 * the items clickable, but a tap does nothing.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun CommentStickerPanel(
    modifier: Modifier = Modifier,
    list: List<File>,
    packs: List<StickerPack>,
    onResume: (() -> Unit)? = null,
    onPanelClick: (() -> Unit)? = null,
    onStickerClick: ((String) -> Unit)? = null,
) {
    // This single state drives both the pager and the underline test in each tab, so tab index i
    // and pager page i must keep the same meaning.
    val pagerState = rememberPagerState()
    val scope = rememberCoroutineScope()
    // This is null when the composition is not hosted in an Activity. In that case onAddMoreClick
    // does nothing at all: no log call and no launch.
    val context = LocalContext.current as? Activity
    // The result callback is empty, so whatever AddMoreStickerActivity returns is ignored. Any
    // refresh has to come through onResume instead.
    val nothingLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }
    val onAddMoreClick = {
        context?.let {
            // The add-more click is logged before the launch, and only when an Activity is
            // present.
            logPageActions("Comment","Sticker","Panel","AddMore","Click")
            val intent = Intent(context, AddMoreStickerActivity::class.java)
            nothingLauncher.launch(intent)
        }
    }
    // Only ON_RESUME is handled. It forwards to the host's onResume callback, which lets the host
    // refresh list and packs. Every other lifecycle event is dropped.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                onResume?.invoke()
            }
            else -> {}
        }
    }
    BoxWithConstraints(modifier = Modifier.fillMaxWidth().wrapContentSize()) {
        // Pager height is three fifths of the available width. For example, a width of 360dp gives
        // 360 / 5 * 3 = 216dp.
        val halfHeight = maxWidth / 5.0f * 3.0f
        Column(
            modifier = Modifier.fillMaxWidth()
                .background(Color(0xFFF0F0F0)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth()
                    .wrapContentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1 lets the tabs take all the remaining width, so the hide arrow stays
                // pinned at the row's end and the tabs scroll under it.
                LazyRow(modifier = Modifier.weight(1.0f)) {
                    item {
                        Spacer(modifier = Modifier.width(10.dp))
                    }
                    item {
                        Box {
                            // This fixed asset tray icon is the tab for page 0, the user's own
                            // stickers.
                            Box(modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
                                .clickable { scope.launch { pagerState.animateScrollToPage(0) } }
                            ) {
                                stickerImageFromUri(
                                    uri = Uri.parse("asset:///anim_pack_box_tray.png"),
                                    modifier = Modifier.size(22.dp),
                                )
                            }

                            // The 1dp-tall underline sits at the bottom of the tab. It appears
                            // only while the pager rests on the matching page.
                            if (pagerState.currentPage == 0) {
                                Box(modifier = Modifier.height(1.dp).width(22.dp).align(Alignment.BottomCenter)
                                    .background(accentColor, shape = RoundedCornerShape(topStartPercent = 50, topEndPercent = 50))) {}
                            }
                        }
                    }
                    // Pack tabs are offset by one because page 0 is taken by the user's stickers.
                    // Pack index 0 maps to page 1, and so on.
                    itemsIndexed(packs) { index, pack ->
                        Box {
                            Box(
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp)
                                    .fillMaxWidth()
                                    .clickable { scope.launch { pagerState.animateScrollToPage(index + 1) } }
                            ) {
                                // When a pack has no identifier or no tray file, a blank 22dp
                                // spacer keeps the tab's size, and the tab can still be tapped.
                                if (pack.identifier.isNullOrBlank() || pack.trayImageFile.isNullOrBlank()) {
                                    Spacer(modifier = Modifier.size(22.dp))
                                } else {
                                    stickerImageFromUri(
                                        StickerUriHelper.getTrayUri(pack.identifier, pack.trayImageFile),
                                        Modifier.size(22.dp),
                                    )
                                }
                            }

                            if (pagerState.currentPage == index + 1) {
                                Box(modifier = Modifier.height(1.dp).width(22.dp).align(Alignment.BottomCenter)
                                    .background(accentColor, shape = RoundedCornerShape(topStartPercent = 50, topEndPercent = 50))) {}
                            }
                        }
                    }
                }

                // Tapping the arrow only calls onPanelClick. Hiding or collapsing the panel is up
                // to the caller.
                Box(
                    modifier = Modifier.noRippleClickable {
                        onPanelClick?.invoke()
                    }
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_show_sticker_panel_hide_arrow),
                        contentDescription = null,
                        modifier = Modifier.padding(start = 30.dp, top = 10.dp, 15.dp, 10.dp)
                            .align(Alignment.CenterEnd)
                    )
                }
            }

            // There is one page per pack plus the leading user page. With no packs, there is just
            // the single user page.
            HorizontalPager(count = packs.size + 1,
                modifier = Modifier.padding(5.dp).height(halfHeight),
                state = pagerState,
            ) { page ->
                if (page == 0) {
                    // The emptiness test looks at the raw list, not the filtered one. If every
                    // file in list is missing from disk, this branch is skipped, and the grid
                    // shows only the add tile.
                    if (list.isEmpty()) {
                        HaveNotAddStickerPanel { onAddMoreClick.invoke() }
                    } else {
                        // This grid is the only place the caller's modifier parameter is applied.
                        // Everything else in the panel starts from a fresh Modifier.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(5),
                            modifier = modifier.fillMaxSize()
                        ) {
                            // The add tile always occupies the first cell, ahead of the user's
                            // stickers.
                            item {
                                Image(
                                    painter = painterResource(id = R.drawable.main_emotion_sticker_gallery_icon_add),
                                    contentDescription = null,
                                    modifier = Modifier.aspectRatio(1.0f)
                                        .padding(5.dp)
                                        .clickable {
                                            onAddMoreClick()
                                        },
                                    contentScale = ContentScale.FillBounds
                                )
                            }
                            // Files that no longer exist on disk are dropped before display.
                            // Because of this, indexes here do not line up with indexes in list.
                            itemsIndexed(list.filter {
                                it.exists()
                            }) { _, file ->
                                Box(modifier = Modifier.fillMaxWidth()
                                    .aspectRatio(1.0f)
                                    .padding(5.dp)) {
                                    stickerImageFromUri(
                                        uri = Uri.fromFile(file),
                                        modifier = Modifier.aspectRatio(1.0f)
                                            .align(Alignment.CenterEnd)
                                            .clickable {
                                                // The reported id is the file name with ".webp"
                                                // removed, so "cat01.webp" gives "cat01". Every
                                                // occurrence of ".webp" in the name is removed, not
                                                // just a suffix.
                                                onStickerClick?.invoke(file.name.replace(".webp",""))
                                            }
                                    )
                                }
                            }
                        }
                    }
                } else {
                    (packs[page - 1].stickers ?: ArrayList()).let { stickers ->
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(5),
                            modifier = Modifier.fillMaxSize()
                        ) {
                            // A null stickers list on a pack was replaced with an empty one above.
                            // Such a page shows an empty grid.
                            itemsIndexed(stickers) { _, sticker ->
                                Box(
                                    modifier = Modifier.fillMaxWidth()
                                        .padding(5.dp)
                                        .clickable {
                                            // The id is derived the same way as on page 0, so
                                            // callers receive matching ids from both kinds of
                                            // page.
                                            onStickerClick?.invoke(sticker.imageFileName.replace(".webp",""))
                                        }
                                ) {
                                    // Each pack sticker is looked up by its imageFileName directly
                                    // under the app's filesDir. If the file is missing, no image
                                    // is drawn, but the cell keeps its padding and stays
                                    // clickable.
                                    File(AppContext.getContext().filesDir, sticker.imageFileName).let { _file ->
                                        if (_file.exists()) {
                                            stickerImageFromUri(Uri.fromFile(_file),
                                                modifier = Modifier.fillMaxWidth().aspectRatio(1.0f)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * This empty state is shown on page 0 when list is empty. onClick receives the panel's add-more
 * action.
 */
@Composable
private fun HaveNotAddStickerPanel(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The blank illustration is tinted to a uniform light grey whatever its own colours are.
        Image(
            painter = painterResource(id = R.drawable.ic_comment_blank),
            contentDescription = null,
            modifier = Modifier.width(84.dp),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(Color(0xFFCCCCCC))
        )

        Spacer(modifier = Modifier.height(10.dp))

        Text(text = stringResource(id = R.string.comment_sticker_panel_blank_title),
            color = highlightColor,
            fontSize = 16.sp,
        )

        Spacer(modifier = Modifier.height(5.dp))

        // Only this subtitle line is clickable. Taps on the icon or the title do nothing.
        Text(text = stringResource(id = R.string.comment_sticker_panel_blank_subtitle),
            modifier = Modifier.clickable {
                onClick?.invoke()
            },
            color = Color(0xFF5DA8FF),
            fontSize = 12.sp,
        )
    }
}
