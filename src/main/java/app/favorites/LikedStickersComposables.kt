/*
 * Exposes the liked-stickers page as three composable lambdas, each wrapping the previous one: the
 * bare page, then the page with window insets provided, then that inside the app theme.
 */
package app.favorites

import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets
import theme.StickerAppTheme

object LikedStickersComposables {
    val page: @Composable () -> Unit = { MineLikedStickersPage() }
    val pageWithInsets: @Composable () -> Unit = { ProvideWindowInsets { page() } }
    /**
     * Composes the page inside ProvideWindowInsets, itself inside StickerAppTheme.
     */
    val content: @Composable () -> Unit = { StickerAppTheme { pageWithInsets() } }
}
