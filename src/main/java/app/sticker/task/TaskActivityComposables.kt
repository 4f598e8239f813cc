/*
 * Builds the activity's content by nesting: overlayContent applies StickerAppTheme around
 * scaffoldContent, which provides window insets around taskActivityContent, so the downloading
 * page runs inside both.
 */
package app.sticker.task

import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets
import theme.StickerAppTheme

object TaskActivityComposables {
    val taskActivityContent: @Composable () -> Unit = {
        PackStickerDownloadingPage()
    }

    val scaffoldContent: @Composable () -> Unit = {
        ProvideWindowInsets {
            taskActivityContent()
        }
    }

    val overlayContent: @Composable () -> Unit = {
        StickerAppTheme {
            scaffoldContent()
        }
    }
}
