/*
 * Keeps one composable lambda for the bookmark edit sheet. It is RowScope content for a close
 * action that draws the close string at 14sp in the darker accent color resource.
 */
package bookmark

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.telegramsticker.tgsticker.R

internal object ComposableSingletonsBookmarkEditSheetKt {
  public val `lambda-1`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.common_operate_close), color = colorResource(R.color.colorAccentDarkMore), fontSize = 14.sp)
  }


}
