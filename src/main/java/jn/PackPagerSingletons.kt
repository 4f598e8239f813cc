package jn

import ac.d_2
import androidx.compose.runtime.Composable
import app.sticker.mine.MinePackDownloadPage
import app.sticker.mine.PackType
import app.sticker.mine.minePackPage

object PackPagerSingletons {
  val `lambda-1`: @Composable d_2.(Int) -> Unit = { page ->
    when (page) {
      0 -> MinePackDownloadPage()
      1 -> minePackPage(PackType.CREATE, isSelectMode = false)
      2 -> minePackPage(PackType.UN_ACTIVE, isSelectMode = false)
    }
  }
}
