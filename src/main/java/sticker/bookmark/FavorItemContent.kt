/*
 * Builds an item factory that, for each index, looks up the name and count, marks the item
 * selected when its name is in selected, and renders it with favoritesSelectItem.
 */
package sticker.bookmark

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier

@Composable
private fun FavorItemContent(
    names: List<String>,
    counts: List<Int>,
    selected: List<String>,
    onToggle: (String, Boolean) -> Unit,
    modifier: Modifier,
) {
    val factory: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val name = names[index]
        val count = counts.getOrNull(index)
        val contains = selected.contains(name)
        favoritesSelectItem(
            onToggle,
            name,
            count ?: 0,
            contains,
            modifier
        )
    }
}
