/*
 * A Compose screen that shows the user's packs in three swipeable tabs under a top bar with a back
 * button. One pager state drives everything: the tab row reads its current page for the selected
 * tab and the indicator, tab taps animate the pager to their index, and a launched effect logs
 * each page that becomes current. The back row logs and finishes the hosting activity. A tab added
 * to the titles list also needs a page in the content lambda and a name in the logging switch.
 */
package jn

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.extensions.logPageActions
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import com.telegramsticker.tgsticker.R
import kotlinx.coroutines.launch

/**
 * "My packs": downloaded, created and not-added packs, one tab each; the pages are
 * PackPagerSingletons' lambda, in the same order as the tabs.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun StyleMinePackPage() {
    // Starts on page 0, the downloaded tab.
    val tabPagerState = rememberPagerState()
    val coroutineScope = rememberCoroutineScope()
    // Null when the context is not an Activity, in which case back only logs.
    val activity = LocalContext.current as? Activity

    // Keyed on the current page, so it runs on first composition and again each time the current
    // page changes; e.g. page 1 logs Create.
    LaunchedEffect(tabPagerState.currentPage) {
        // Any index past 1 is logged as Unactive.
        val tabName = when (tabPagerState.currentPage) {
            0 -> "Download"
            1 -> "Create"
            else -> "Unactive"
        }
        logPageActions("Mine", "Pack", "Page", "Tab", tabName, "Select")
    }

    Scaffold(topBar = {
        TopAppBar(
            modifier = Modifier.composed {
                // Pads the bar by the status bar inset at the top, so it sits below the status
                // bar.
                padding(rememberInsetsPaddingValues(LocalWindowInsets.current.statusBars, applyTop = true))
            },
            backgroundColor = Color.White,
            elevation = 0.dp,
        ) {
            // The whole back row is the touch target, with an unbounded ripple and 10 dp of
            // padding around the icon and the title.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false),
                        onClick = {
                            logPageActions("Mine", "Pack", "Page", "Back")
                            activity?.finish()
                        }
                    )
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.thin_back),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
                Spacer(modifier = Modifier.width(7.dp))
                Text(text = stringResource(id = R.string.mine_packs), color = Color(0xFF333333), fontSize = 18.sp)
            }
        }
    }) {
        // Applies the Scaffold's content padding so the tabs start below the top bar.
        Column(modifier = Modifier.fillMaxSize().padding(it)) {
            // These three titles set the page count below, and their indices match the logged
            // names: 0 Download, 1 Create, 2 Unactive.
            val tabTitles = listOf(
                stringResource(R.string.style_mine_sticker_page_downloaded),
                stringResource(R.string.style_mine_sticker_page_created),
                stringResource(R.string.style_mine_sticker_page_unactivated)
            )
            // The indicator follows the pager's scroll offset, so it moves along with a swipe
            // rather than jumping at the end.
            TabRow(
                selectedTabIndex = tabPagerState.currentPage,
                backgroundColor = Color.White,
                indicator = { tabPositions ->
                    TabRowDefaults.Indicator(Modifier.pagerTabIndicatorOffset(tabPagerState, tabPositions))
                }
            ) {
                // A tab's click launches a coroutine because animateScrollToPage suspends.
                tabTitles.forEachIndexed { index, title ->
                    Tab(
                        selected = tabPagerState.currentPage == index,
                        onClick = { coroutineScope.launch { tabPagerState.animateScrollToPage(index) } }
                    ) {
                        Box(modifier = Modifier.padding(vertical = 16.dp)) {
                            Text(text = title, modifier = Modifier.align(Alignment.Center), fontSize = 14.sp, maxLines = 1)
                        }
                    }
                }
            }
            // Three pages here, and the content lambda draws the page for each index.
            HorizontalPager(count = tabTitles.size, state = tabPagerState, content = PackPagerSingletons.`lambda-1`)
        }
    }
}
