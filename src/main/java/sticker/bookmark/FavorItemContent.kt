package sticker.bookmark

import androidx.compose.runtime.Composable
import v.d_2
import w1.l_2

@Composable
private fun FavorItemContent(
    names: List<String>,
    counts: List<Int>,
    selected: List<String>,
    onToggle: (String, Boolean) -> Unit,
    item: l_2,
) {
    // A missing count falls back to 0, but names must hold every index.
    val factory: @Composable d_2.(Int) -> Unit = { index ->
        val s = names[index]
        val count = counts.getOrNull(index)
        val contains = selected.contains(s)
        favoritesSelectItem(
            onToggle,
            s,
            count ?: 0,
            contains,
            item
        )
    }
}
