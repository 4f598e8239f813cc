package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

internal class BookmarkScaffoldContent(
    private val onBack: (() -> Unit)?,
    private val index: Int,
    private val items: List<String>,
    private val flag: MutableState<Boolean>,
    private val selected: SnapshotStateList<String>,
    private val title: String
) {
    @Composable
    operator fun invoke() {
        drawContent()
    }

    @Composable
    fun drawContent() {
        // The flag and selected state handed down here are the same objects the top bar's
        // toggle and label read. Only the status bar inset pads the bar, not the bottom one.
        TopAppBar(
            backgroundColor = Color.White,
            elevation = 0.dp,
            contentPadding = rememberInsetsPaddingValues(
                LocalWindowInsets.current.statusBars,
                applyBottom = false
            ),
            content = {
                BookmarkTopBarContent(onBack, index, items, flag, selected, title)(this)
            }
        )
    }
}
