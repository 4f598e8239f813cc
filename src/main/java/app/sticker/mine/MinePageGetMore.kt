/*
 * Draws a placeholder with a grey-tinted blank image above a grey caption, and the whole block can
 * be tapped if the caller wants. The caller supplies the text and an optional click handler, and
 * the composable keeps no state of its own.
 */
package app.sticker.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telegramsticker.tgsticker.R

@Composable
fun MinePageEmptyState(
    modifier: Modifier = Modifier,
    title: String,
    onClick: (() -> Unit)? = null,
) {
    // The clickable sits before the padding, so the 25 dp gap above the image can be tapped too.
    // With a null onClick the clickable is disabled, so taps do nothing.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = onClick != null) { onClick?.invoke() }
            .padding(top = 25.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = Modifier.align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The tint paints the drawable's visible pixels a fixed light grey and keeps their
            // alpha, so the icon has this colour whatever colours the resource holds.
            Image(
                painter = painterResource(R.drawable.ic_comment_blank),
                contentDescription = "blank",
                modifier = Modifier
                    .size(144.dp),
                colorFilter = ColorFilter.tint(Color(0xFFEAEAEA))
            )
            // The caller's hint, shown in grey below the image.
            Text(
                modifier = Modifier.padding(top = 13.dp),
                text = title,
                fontSize = 20.sp,
                style = TextStyle(color = Color(0xFF999999))
            )
        }

    }
}
