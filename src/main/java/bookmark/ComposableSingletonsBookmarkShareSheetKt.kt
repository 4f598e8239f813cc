/*
 * Keeps one composable lambda for the bookmark share sheet. It is RowScope content that renders
 * the copy-link label in white at 14sp inside a button-like row slot.
 */
package bookmark

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.telegramsticker.tgsticker.R

internal object ComposableSingletonsBookmarkShareSheetKt {
  public val `lambda-1`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.copy_link), color = Color.White, fontSize = 14.sp)
  }


}
