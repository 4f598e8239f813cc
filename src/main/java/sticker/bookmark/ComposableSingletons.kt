/*
 * Keeps two composable lambdas as fields of one object, so every caller reuses the same instances:
 * the content of a text button and an empty gap the size of a divider.
 */
package sticker.bookmark

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telegramsticker.tgsticker.R

object ComposableSingletons {

    /**
     * A bold green "done" label in the font from getFontFamily. As a RowScope lambda, it fits a
     * button's content slot.
     */
    val textButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.done),
            color = Color(0xFF1AD685),
            fontSize = 16.sp,
            fontFamily = getFontFamily(),
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * A Spacer draws nothing, so this only takes up 87 by 2 dp of empty space.
     */
    val dividerContent: @Composable () -> Unit = {
        Spacer(
            modifier = Modifier.size(87.dp, 2.dp)
        )
    }
}
