/*
 * Draws the bookmark sheet. bookmarkPanel collects the names, the selected set and the counts from
 * a per-sticker view model and fetches favors when the sticker id changes. It lays out a header
 * with close, title and Done, then a lazy list of rows. favoritesSelectItem draws each row and
 * reports toggles back through selectChange. Done hands done a FavoriteResultAction holding
 * onDone; the close icon only calls onCancel and saves nothing.
 */
package sticker.bookmark

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telegramsticker.tgsticker.R

/**
 * The sticker page's bookmark sheet: the user's collections, each with its sticker count, ticked when it holds the
 * sticker. Done saves the ticks and then calls onDone; the close icon calls onCancel.
 */
@Composable
fun bookmarkPanel(modifier: Modifier = Modifier, stickId: String, onDone: (() -> Unit)?, onCancel: (() -> Unit)? = null) {
    // Keyed by stickId, so panels for different stickers keep separate checks.
    val viewModel: StickerDetailBookmarkViewModel =
        viewModel(key = stickId, factory = StickerBookmarkViewModelFactory(stickId))
    val names by viewModel.recentNames.collectAsState()
    val selected by viewModel.favorNames.collectAsState()
    val counts by viewModel.favorCounts.collectAsState()
    // Fetches on first composition and again only when stickId changes.
    LaunchedEffect(stickId) {
        viewModel.fetchFavors(false)
    }
    Column(modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With onCancel null the close icon does nothing; the view model is left untouched
            // either way.
            IconButton(onClick = { onCancel?.invoke() }) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
            Text(
                text = stringResource(R.string.favorites),
                fontSize = 18.sp,
                fontFamily = getFontFamily(),
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f),
            )
            TextButton(
                onClick = { viewModel.done(FavoriteResultAction(viewModel, onDone)) },
                content = ComposableSingletons.textButtonContent,
            )
        }
        LazyColumn {
            // Rows are addressed by index so each one takes its count from the same position in
            // counts; an index past its end shows 0.
            items(names.size) { index ->
                val name = names[index]
                favoritesSelectItem(viewModel::selectChange, name, counts.getOrNull(index) ?: 0, selected.contains(name))
            }
        }
        Spacer(Modifier.padding(bottom = 8.dp))
    }
}

/**
 * One collection row of the bookmark sheet: its name, its sticker count and a tick; a tap flips the tick through
 * onToggle.
 */
@Composable
internal fun favoritesSelectItem(
    onToggle: (String, Boolean) -> Unit,
    name: String,
    count: Int,
    selected: Boolean,
    modifier: Modifier = Modifier,
) {
    // The row toggles to the opposite of selected, while the checkbox passes its own new value;
    // both paths give the same result.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.fillMaxWidth().clickable { onToggle(name, !selected) },
    ) {
        Column(Modifier.weight(1f).padding(vertical = 8.dp)) {
            Text(text = name, fontSize = 16.sp, fontFamily = getFontFamily())
            // The count is formatted as a string argument into the bookmark_dialog_item_stickers
            // text.
            Text(
                text = stringResource(R.string.bookmark_dialog_item_stickers, count.toString()),
                fontSize = 12.sp,
                color = Color(0xFF999999),
            )
        }
        Checkbox(checked = selected, onCheckedChange = { onToggle(name, it) })
    }
}
