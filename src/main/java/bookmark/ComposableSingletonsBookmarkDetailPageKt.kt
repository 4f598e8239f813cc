/*
 * Holds four fixed composable lambdas for the bookmark detail page, stored as object properties so
 * each read returns the same lambda instance. One fills the navigation-bar inset height with an
 * empty full-width spacer, and one centers a loading spinner over its parent. The other two are
 * RowScope button contents that pair a white-tinted icon with an 18sp white label.
 */
package bookmark

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telegramsticker.tgsticker.R
import com.google.accompanist.insets.navigationBarsHeight

internal object ComposableSingletonsBookmarkDetailPageKt {
  public val `lambda-1`: @Composable () -> Unit = {
    Spacer(Modifier.navigationBarsHeight().fillMaxWidth())
  }


  public val `lambda-2`: @Composable () -> Unit = {
    Box(Modifier.fillMaxSize()) {
      // Alignment.Center is relative to the fillMaxSize Box, so the spinner sits in the middle of
      // all the space the Box is given.
      CircularProgressIndicator(Modifier.align(Alignment.Center))
    }
  }


  public val `lambda-3`: @Composable RowScope.() -> Unit = {
    Box(Modifier.fillMaxWidth()) {
      // The full-width Box around this Row centers the icon and label as one group instead of
      // leaving them at the start of the caller's row.
      Row(Modifier.align(Alignment.Center), verticalAlignment = Alignment.CenterVertically) {
        // The null content description leaves the label to carry the meaning for accessibility,
        // and the tint draws the icon white whatever its own colors.
        Image(
          painter = painterResource(R.drawable.ic_bookmark_wa),
          contentDescription = null,
          modifier = Modifier.size(23.dp),
          contentScale = ContentScale.FillHeight,
          colorFilter = ColorFilter.tint(Color.White)
        )
        Spacer(Modifier.size(5.dp))
        Text(stringResource(R.string.add_to_whatsapp), color = Color.White, fontSize = 18.sp)
      }
    }
  }


  public val `lambda-4`: @Composable RowScope.() -> Unit = {
    Box(Modifier.fillMaxWidth()) {
      Row(Modifier.align(Alignment.Center), verticalAlignment = Alignment.CenterVertically) {
        Image(
          painter = painterResource(R.drawable.ic_bookmark_share),
          contentDescription = null,
          modifier = Modifier.size(17.5.dp),
          contentScale = ContentScale.FillHeight,
          colorFilter = ColorFilter.tint(Color.White)
        )
        Spacer(Modifier.size(5.dp))
        Text(stringResource(R.string.share_with_friend), color = Color.White, fontSize = 18.sp)
      }
    }
  }


}
