package app.favorites

import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets as Show
import theme.StickerAppTheme

object LikedStickersComposables {
    val lambda1: @Composable () -> Unit = { MineLikedStickersPage() }
    val lambda2: @Composable () -> Unit = { Show { lambda1() } }
    /**
     * Composes the page inside Show, itself inside StickerAppTheme.
     */
    val lambda3: @Composable () -> Unit = { StickerAppTheme { lambda2() } }
}
