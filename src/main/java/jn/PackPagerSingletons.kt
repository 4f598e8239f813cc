/*
 * Maps pager page indexes to mine pack screens: 0 shows downloads, 1 PackType.CREATE packs, 2
 * PackType.UN_ACTIVE packs; any other index draws nothing.
 */
package jn

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.PagerScope
import app.sticker.mine.MinePackDownloadPage
import app.sticker.mine.PackType
import app.sticker.mine.minePackPage

object PackPagerSingletons {
  val `lambda-1`: @Composable PagerScope.(Int) -> Unit = { page ->
    when (page) {
      0 -> MinePackDownloadPage()
      1 -> minePackPage(PackType.CREATE, showBar = false)
      2 -> minePackPage(PackType.UN_ACTIVE, showBar = false)
    }
  }
}
