/*
 * Lists the bookmark books for one sticker from a view model keyed by stickerId. recentNames gives
 * the rows, favorNames the checked set and favorCounts the per-row counts. All three are collected
 * as state, so the list redraws when any of them changes. Favors are fetched when the sticker id
 * changes. Row taps and checkbox changes go to selectChange, and Done passes done a
 * FavoriteResultAction holding onConfirm.
 */
package sticker.bookmark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The favorites (sticker books) one sticker can go into: each book with its count and a check,
 * then Done, which saves the checks, or Cancel.
 */
@Composable
fun BookFavorAddPage(stickerId: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // The stickerId key gives each sticker its own view model instance within the same owner.
    val viewModel: StickerDetailBookmarkViewModel =
        viewModel(key = stickerId, factory = StickerBookmarkViewModelFactory(stickerId))
    val names by viewModel.recentNames.collectAsState()
    val selected by viewModel.favorNames.collectAsState()
    val counts by viewModel.favorCounts.collectAsState()
    // Runs on first composition and again only when stickerId changes, not on every recomposition.
    LaunchedEffect(stickerId) {
        viewModel.fetchFavors(false)
    }
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            TextButton(onClick = onDismiss) { Text("Cancel") }
            TextButton(onClick = { viewModel.done(FavoriteResultAction(viewModel, onConfirm)) }) {
                Text("Done", fontWeight = FontWeight.Bold)
            }
        }
        names.forEachIndexed { index, name ->
            val checked = selected.contains(name)
            // A tap anywhere on the row flips the current check, the same change the checkbox
            // makes.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { viewModel.selectChange(name, !checked) }
                    .padding(horizontal = 15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(name, modifier = Modifier.weight(1f), color = Color(0xFF333333), fontSize = 16.sp)
                // Counts match names by position, and a missing index shows 0: with three names
                // and two counts, the third row shows 0.
                Text("${counts.getOrNull(index) ?: 0}", color = Color(0xFF999999), fontSize = 12.sp)
                Checkbox(checked = checked, onCheckedChange = { viewModel.selectChange(name, it) })
            }
        }
    }
}
