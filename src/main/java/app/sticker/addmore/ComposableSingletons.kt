package app.sticker.addmore

import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets
import theme.StickerAppTheme

// Content of the add-more screen: theme wraps the host, which wraps the page
object ComposableSingletons {
    val page: @Composable () -> Unit = {
        AddMoreStickerPage()
    }
    var pageWithInsets: @Composable () -> Unit = {
        ProvideWindowInsets(content = page)
    }
    /**
     * Outermost content: the theme encloses the host and page, so both render under it.
     */
    var themedPage: @Composable () -> Unit = {
        StickerAppTheme(content = pageWithInsets)
    }
}
