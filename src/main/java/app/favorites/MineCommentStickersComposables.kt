package app.favorites

import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets as Show
import theme.StickerAppTheme

/**
 * Composable lambdas held as singletons so their references stay stable
 * across recompositions.
 */
class MineCommentStickersComposables {
    
    val topContent: @Composable () -> Unit = {
        MineCommentStickersPage()
    }
    
    val bottomContent: @Composable () -> Unit = {
        Show(
            content = topContent
        )
    }
    
    /**
     * Nesting runs outward: the page sits inside ContentHost, which sits inside StickerAppTheme,
     * so the theme covers everything.
     */
    val rowContent: @Composable () -> Unit = {
        StickerAppTheme(content = bottomContent)
    }
    
    companion object {
        val instance = MineCommentStickersComposables()
    }
}
