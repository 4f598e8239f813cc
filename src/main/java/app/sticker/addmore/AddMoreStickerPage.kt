/*
 * Shows a paged list of online stickers in a two-column grid under a top bar with a back control,
 * and opens a sticker's page when a cell is tapped. AddMoreStickerPage collects the view model's
 * paging flow into lazy paging items. Those items feed the grid rows and the footer built by
 * LoadMoreItem, and swipe-to-refresh and the footer's retry both act on them. StickerItem draws
 * one cell from an OnlineSticker, and both navigation and closing need the composition's context
 * to be an Activity.
 */
package app.sticker.addmore

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.calrolin.uikit.widget.indicators.BallPulseIndicator
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import app.nav.ContentOpener
import app.ui.extensions.logPageActions
import sticker.widgets.stickerImage
import theme.dividerColor

/**
 * The default view model comes from the current ViewModelStoreOwner, so recompositions reuse the
 * same paging flow instead of starting a new one.
 */
@Composable
fun AddMoreStickerPage(
    viewModel: AddMoreStickerViewModel = viewModel()
) {
    // The safe cast gives null when the context is not an Activity, for example a wrapped context
    // or a preview; the back tap and item taps then do nothing because both go through activity?.
    val activity: Activity? = LocalContext.current as? Activity
    // Collecting here ties the paging data to this composition; itemCount and loadState are read
    // from it below, and changes to them recompose the page.
    val stickers = viewModel.stickers.collectAsLazyPagingItems()
    Scaffold(
        topBar = {
            TopAppBar(
                backgroundColor = Color.White,
                elevation = 0.dp
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only this inner row is the tap target, not the whole bar; the unbounded
                    // ripple lets the feedback spread past the padded icon and label. A tap logs
                    // the action, then finishes the hosting activity.
                    Row(
                        modifier = Modifier
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(bounded = false),
                                onClick = {
                                    logPageActions("Show", "Detail", "Back", "Click")
                                    activity?.finish()
                                }
                            )
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.thin_back),
                            contentDescription = null,
                            modifier = Modifier
                                .size(16.dp)
                        )
                        Spacer(
                            modifier = Modifier
                                .width(7.dp)
                        )
                        Text(
                            text = "Sticker",
                            fontSize = 18.sp,
                            color = dividerColor,
                        )
                    }
                }
            }
        },
        content = {
            val refreshState = rememberSwipeRefreshState(stickers.loadState.refresh == LoadState.Loading)
            SwipeRefresh(
                state = refreshState,
                onRefresh = {
                    stickers.refresh()
                },
                modifier = Modifier.fillMaxSize(),
            ) {
                // The pull indicator above shows while the refresh load state is Loading, and
                // pulling calls refresh, which reloads the list from its first page.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 9.dp)
                ) {
                    // The row count uses integer division: 5 items give 5 / 2 + 1 = 3 rows
                    // covering indices 0 to 5, and the bound check below leaves index 5 blank.
                    items(
                        stickers.itemCount / 2 + 1,
                    ) { rowIndex ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                        ) {
                            for (columnIndex in 0 until 2) {
                                // Row-major mapping: row 2, column 1 gives index 2 * 2 + 1 = 5.
                                val index = rowIndex * 2 + columnIndex
                                // Each Box gets weight 1, so the two halves always split the width
                                // evenly, and a lone sticker in the last row stays on the left.
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                ) {
                                    // Reading stickers[index] also reports to the paging library
                                    // which position is on screen, which is how scrolling triggers
                                    // loading of later pages. A null entry is a placeholder that
                                    // has not loaded yet, and its cell is left empty.
                                    if (index < stickers.itemCount && stickers[index] != null) {
                                        StickerItem(
                                            sticker = stickers[index]!!,
                                            onClick = {
                                                logPageActions("Show", "AddMore", "Sticker", "Item", "Click")
                                                activity?.let {
                                                    // The sticker is read again when tapped, and its id
                                                    // goes to ContentOpener together with the source tag
                                                    // "add_more_sticker".
                                                    ContentOpener.openStickerById(
                                                        it,
                                                        stickers[index]!!.id,
                                                        "add_more_sticker"
                                                    )
                                                }
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // The footer is one extra item after all grid rows, so it appears only once
                    // the user scrolls past the last row.
                    item {
                        LoadMoreItem(
                            stickers.loadState.append,
                            stickers.loadState.refresh,
                            onRetry = { stickers.retry() }
                        )
                    }
                }
            }
        }
    )
}

/**
 * Picks one footer by checking in order: append Loading, append Error, end of pagination, then
 * idle. When append is idle without the end reached but refresh is Loading, no branch matches and
 * nothing is drawn.
 */
@Composable
private fun LoadMoreItem(
    loadingState: LoadState,
    refreshState: LoadState,
    onRetry: (() -> Unit)? = null
) {
    when {
        loadingState == LoadState.Loading -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
            ) {
                // The animated indicator drawable is wrapped in a painter that is remembered
                // across recompositions.
                Image(
                    painter = rememberDrawablePainter(BallPulseIndicator()),
                    contentDescription = null,
                    modifier = Modifier
                        .size(30.dp)
                        .align(Alignment.Center)
                )
            }
        }

        // A tap on the failed-load message calls onRetry; if no callback was passed, the tap does
        // nothing.
        loadingState is LoadState.Error -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .clickable {
                        onRetry?.invoke()
                    },
            ) {
                Text(
                    "Load Failed,Click to retry",
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }

        // Reached only when append is neither Loading nor Error, so here it is NotLoading with no
        // further pages.
        loadingState.endOfPaginationReached -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
            ) {
                Text(
                    "No more",
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }

        // Here append is NotLoading without the end reached; the refresh check hides the prompt
        // while a refresh is running.
        loadingState != LoadState.Loading && refreshState != LoadState.Loading -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
            ) {
                Text(
                    text = stringResource(id = R.string.click_load_more),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clickable {
                            // Uses the same retry callback, but only the text is clickable, not
                            // the full-width box around it.
                            onRetry?.invoke()
                        }
                        .wrapContentHeight(),
                    color = colorResource(id = R.color.text_min_m),
                    fontSize = 14.sp
                )
            }
        }
    }
}

/**
 * Draws one cell: a square thumbnail, an optional HD badge, the author line and the count line,
 * with the whole column tappable.
 */
@Composable
private fun StickerItem(
    modifier: Modifier = Modifier,
    sticker: OnlineSticker,
    onClick: (() -> Unit)? = null
) {
    // Padding comes before clickable, so the 9 dp margin lies outside the tap area and outside the
    // ripple.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(9.dp)
            .clickable {
                onClick?.invoke()
            }
    ) {
        // aspectRatio(1f) sets the height equal to the cell width, so rows line up whatever size
        // the image has.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
        ) {
            // The image is loaded from the sticker's medium-size thumbnail URL and fills the
            // square box.
            stickerImage(
                url = sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center),
            )
            // HD icon
            if (sticker.isHD == 1) {
                // Declared after the thumbnail, so the badge is drawn on top of it, in the
                // bottom-end corner with a 10 dp inset; it appears only when isHD equals 1.
                Image(
                    painter = painterResource(R.drawable.style_hd_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(10.dp)
                )
            }
        }
        // A null author becomes an empty string, so the line still takes its height; long names
        // are cut to one line with an ellipsis.
        Text(
            text = sticker.authorName ?: "",
            modifier = Modifier.padding(
                start = 5.dp,
                top = 3.dp,
                end = 5.dp,
            ),
            color = Color(3710988593),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The number comes from getdCount() and is always followed by the fixed English word
        // "stickers".
        Text(
            text = "${sticker.getdCount()} stickers",
            modifier = Modifier.padding(
                start = 5.dp,
                top = 3.dp,
                end = 5.dp,
                bottom = 3.dp
            ),
            color = Color(2862653600),
            fontSize = 10.sp,
        )
    }
}
