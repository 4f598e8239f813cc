/*
 * Builds the mine pack screen from three stored composable lambdas that nest one another as
 * content, so rendering lambda-3 draws the whole chain.
 */
package jn

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import com.google.accompanist.insets.ProvideWindowInsets
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import theme.StickerAppTheme

object ComposableSingletonsStyleMinePack {
  val `lambda-1`: @Composable () -> Unit = {
    val systemBarController = rememberSystemUiController()
    SideEffect {
      systemBarController.setStatusBarColor(Color.White, true)
    }
    StyleMinePackPage()
  }

  val `lambda-2`: @Composable () -> Unit = {
    ProvideWindowInsets(content = `lambda-1`)
  }

  /**
   * The theme wraps the content host (ProvideWindowInsets), which wraps the page.
   */
  val `lambda-3`: @Composable () -> Unit = {
    StickerAppTheme(content = `lambda-2`)
  }
}
