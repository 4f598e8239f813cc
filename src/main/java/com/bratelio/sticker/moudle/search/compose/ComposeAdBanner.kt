/*
 * Shows a banner ad slot in Compose, backed by a BannerAdViewModel keyed by the placement id.
 * Unless skipLifecycle is set, the host's resume and pause events call the view model's onResume
 * and onPause, so ad loading and listener registration follow the screen. While the state is
 * Loading, a BallBeatIndicator painter is centred in the slot. On Success, the ad is rendered into
 * a FrameLayout inside an AndroidView, and an ad badge is laid over its top end corner.
 */
package com.bratelio.sticker.moudle.search.compose

import adconfig.AdConfig
import adhelper.AdRenderer
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calrolin.uikit.widget.Indicator
import com.calrolin.uikit.widget.indicators.BallBeatIndicator
import com.telegramsticker.tgsticker.R
import drawable.painter.DrawablePainters.rememberPainter

/**
 * Forwards the current LifecycleOwner's events to a callback; rememberUpdatedState lets every
 * event reach the latest onEvent lambda without registering a new observer on each recomposition.
 */
@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // The observer is added again only when the LifecycleOwner changes, and it is removed from the
    // old lifecycle on dispose, so it stops firing once it leaves composition.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event -> eventHandler.value(owner, event) }

        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}

/**
 * Because pid is the viewModel key, each placement gets its own view model. When skipLifecycle is
 * true, the caller must call onResume and onPause itself, or the listener is never added.
 */
@Composable
fun ComposeAdBanner(
    modifier: Modifier = Modifier,
    pid: String,
    viewModel: BannerAdViewModel = viewModel(
        key = pid, factory = BannerAdViewModelFactory(AdConfig.getAdInfo(pid))
    ), skipLifecycle: Boolean = false
) {
    val context = LocalContext.current
    val uiState by viewModel.uiState.collectAsState()

    if (!skipLifecycle) {
        OnLifecycleEvent { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> viewModel.onResume()
                Lifecycle.Event.ON_PAUSE -> viewModel.onPause()
                else -> Unit
            }
        }
    }
    // The 55 dp minimum height keeps the slot from collapsing while the indicator is shown.
    Box(modifier = modifier
        .fillMaxWidth()
        .defaultMinSize(minHeight = 55.dp)) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()) {
            if (uiState is BannerAdUIState.Success) {
                // For example, a load at time T sets the tag to T and renders the ad.
                // Recompositions with that same state return early, while the next load brings a
                // new timeMillis, which clears the container and renders the new ad.
                AndroidView(
                    factory = { context -> FrameLayout(context) },
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth(), update = {
                        val state = uiState as BannerAdUIState.Success
                        // Skip re-rendering when this ad is already attached
                        if (it.tag == state.timeMillis) return@AndroidView
                        it.tag = state.timeMillis
                        it.removeAllViews()
                        val layoutId = if (viewModel.isAdEnabled) {
                            // The chosen layout is inflated into a new view on every render and
                            // handed to AdRenderer along with the container.
                            R.layout.ads_native_content1
                        } else {
                            R.layout.ads_banner_content
                        }
                        val adView = View.inflate(context, layoutId, null)
                        AdRenderer.render(context, it, adView, state.adWrapper, pid)
                        viewModel.adViews.put("adview", it)
                    })
            }
        }
        // The badge comes after the inner Box in the outer Box, so it is drawn above the ad.
        if (uiState is BannerAdUIState.Success) {
            Image(
                painter = painterResource(id = R.drawable.ads_badge_grey),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
            )
        } else {
            val indicator: Indicator = BallBeatIndicator()
            indicator.setColor(Color.parseColor("#FFeeeeee"))
            Image(
                painter = rememberPainter(indicator),
                contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .align(Alignment.Center)
            )
        }
    }
}
