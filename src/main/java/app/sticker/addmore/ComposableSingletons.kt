package app.sticker.addmore

import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets
import theme.StickerAppTheme

// Content of the add-more screen: theme wraps the host, which wraps the page
object ComposableSingletons {
    val lambda1: @Composable () -> Unit = {
        AddMoreStickerPage()
    }
    var lambda2: @Composable () -> Unit = {
        ProvideWindowInsets(content = lambda1)
    }
    /**
     * Outermost content: the theme encloses the host and page, so both render under it.
     */
    var lambda3: @Composable () -> Unit = {
        StickerAppTheme(content = lambda2)
    }
}
