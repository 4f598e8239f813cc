package app.favorites

import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets
import theme.StickerAppTheme

/**
 * Composable lambdas held as singletons so their references stay stable
 * across recompositions.
 */
class MineCommentStickersComposables {
    
    val page: @Composable () -> Unit = {
        MineCommentStickersPage()
    }
    
    val pageWithInsets: @Composable () -> Unit = {
        ProvideWindowInsets(
            content = page
        )
    }
    
    /**
     * Nesting runs outward: the page sits inside ProvideWindowInsets, which sits inside
     * StickerAppTheme, so the theme covers everything.
     */
    val content: @Composable () -> Unit = {
        StickerAppTheme(content = pageWithInsets)
    }
    
    companion object {
        val instance = MineCommentStickersComposables()
    }
}
