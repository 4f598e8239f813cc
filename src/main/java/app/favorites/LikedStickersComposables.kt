package app.favorites

import androidx.compose.runtime.Composable
import app.compose.ContentHost
import theme.StickerAppTheme

object LikedStickersComposables {
    val lambda1: @Composable () -> Unit = { MineLikedStickersPage() }
    val lambda2: @Composable () -> Unit = { ContentHost.Show { lambda1() } }
    /**
     * Composes the page inside ContentHost.Show, itself inside StickerAppTheme.
     */
    val lambda3: @Composable () -> Unit = { StickerAppTheme { lambda2() } }
}
