/*
 * Lays out the bookmark detail top bar as a row with its parts pushed to opposite ends. On the
 * left is a clickable back arrow with the title, and on the right, for lists of three or more, a
 * Select/Cancel button. The back row's click runs a remembered BackClickAction. The button runs a
 * remembered SelectToggleAction, which flips the shared flag and clears selected when selection
 * turns off. The button's label reads that same flag.
 */
package com.bratelio.sticker.moudle.main.bookmark

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telegramsticker.tgsticker.R

internal class BookmarkTopBarContent(
    private val onBack: (() -> Unit)?,
    private val index: Int,
    private val items: List<String>,
    private val flag: MutableState<Boolean>,
    private val selected: SnapshotStateList<String>,
    private val title: String
) {
    @Composable
    operator fun invoke(topAppBar: RowScope) {
        drawTopBar(topAppBar)
    }

    @Composable
    fun drawTopBar(topAppBar: RowScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A new BackClickAction is built only when onBack changes. Otherwise the stored
            // instance is reused, so the click keeps the onBack it was built with.
            val backAction = remember(onBack) { BackClickAction(onBack) }
            Row(
                modifier = Modifier
                    .clickable(remember { MutableInteractionSource() }, ripple(bounded = false), onClick = backAction)
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.thin_back),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
                Spacer(modifier = Modifier.width(7.dp))
                // Shows the title directly followed by the item count in parentheses; for example,
                // title "Cats" with 5 items gives "Cats(5)" on a single line.
                Text(
                    text = "$title(${items.size})",
                    color = Color(4281545523L),
                    fontSize = 18.sp,
                    maxLines = 1
                )
            }
            // With fewer than three items, for example two, no button is composed, so the flag
            // cannot be toggled from this bar.
            if (items.size >= 3) {
                // The toggle action is rebuilt when either flag or selected changes; otherwise
                // the stored one is reused.
                val toggleAction = remember(flag, selected) { SelectToggleAction(selected, flag) }
                TextButton(onClick = toggleAction) {
                    SelectButtonContent(flag)(this)
                }
            }
        }
    }
}
