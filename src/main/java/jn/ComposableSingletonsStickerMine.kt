package jn

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import app.compose.ContentHost
import systemui.rememberSystemBarController
import theme.StickerAppTheme
import w0.e0_2

object ComposableSingletonsStickerMine {
  /**
   * SideEffect reapplies the status bar colour after every successful composition.
   */
  val `lambda-1`: @Composable () -> Unit = {
    val systemBarController = rememberSystemBarController()
    SideEffect {
      systemBarController.setStatusBarColor(e0_2.b.e(), true)
    }
    StyleMineStickerPage()
  }

  val `lambda-2`: @Composable () -> Unit = {
    ContentHost(content = `lambda-1`)
  }

  /**
   * The theme wraps ContentHost, which wraps the page.
   */
  val `lambda-3`: @Composable () -> Unit = {
    StickerAppTheme(content = `lambda-2`)
  }
}
