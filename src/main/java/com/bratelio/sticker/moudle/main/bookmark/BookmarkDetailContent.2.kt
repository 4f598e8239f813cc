package com.bratelio.sticker.moudle.main.bookmark

import android.app.Activity
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import c0.b1_2
import com.bratelio.sticker.pojo.OnlineBookmark
import fb.f_2
import kotlinx.coroutines.CoroutineScope
import n0.s_2

/**
 * Holds all of the detail screen's state so the whole screen renders by invoking one instance.
 */
internal class BookmarkDetailContent(
    private val onBack: () -> Unit,
    private val index: Int,
    private val names: List<String>,
    private val isLoading: MutableState<Boolean>,
    private val text: s_2<String>,
    private val title: String,
    private val isLoadingState: State<Boolean>,
    private val bookmarkState: State<OnlineBookmark?>,
    private val scope: CoroutineScope,
    private val snackbarHostState: b1_2,
    private val navigator: f_2,
    private val activity: Activity,
    private val showSwitch: MutableState<Boolean>,
    private val drawerState: b1_2,
    private val switchState: State<Boolean>,
    private val detailState: MutableState<BookmarkDetailState>,
) {
    @Composable
    operator fun invoke() {
        renderContent()
    }

    @Composable
    private fun renderContent() {
        // The top bar and body get the same text, names, title and isLoading objects, so both
        // render from one shared set of state.
        Scaffold(
            topBar = {
                BookmarkScaffoldContent(
                    onBack = onBack,
                    index = index,
                    names = names,
                    isLoading = isLoading,
                    text = text,
                    title = title,
                )()
            },
            bottomBar = BookmarkDetailSingletons.bottomBar,
            content = { padding ->
                BookmarkDetailBody(
                    text = text,
                    names = names,
                    isLoadingState = isLoadingState,
                    title = title,
                    bookmarkState = bookmarkState,
                    isLoading = isLoading,
                    scope = scope,
                    snackbarHostState = snackbarHostState,
                    navigator = navigator,
                    activity = activity,
                    showSwitch = showSwitch,
                    drawerState = drawerState,
                    switchState = switchState,
                    detailState = detailState,
                )(padding)
            }
        )
    }

}
