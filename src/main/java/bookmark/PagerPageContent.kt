/*
 * Renders one pager page. It looks up the page name's image URL and shows the sticker image at
 * full width. When no URL is known, it shows an empty full-width box and passes the name to the
 * callback.
 */
package bookmark

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import sticker.widgets.stickerImage

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun renderPage(
    pagerScope: PagerScope,
    index: Int,
    pages: List<String>,
    urls: Map<String, String>,
    onPageClick: ((String) -> Unit)?
) {
    // An index outside pages throws IndexOutOfBoundsException.
    val name = pages[index]
    val url = urls[name]

    // A missing map entry and a blank URL both take this branch. The LaunchedEffect is keyed on
    // name, so the callback fires once each time a name enters composition, not on every
    // recomposition.
    if (url.isNullOrBlank()) {
        // No URL yet: report the page and show an empty placeholder.
        LaunchedEffect(name) { onPageClick?.invoke(name) }

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
        }
    } else {
        stickerImage(
            url = url,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
