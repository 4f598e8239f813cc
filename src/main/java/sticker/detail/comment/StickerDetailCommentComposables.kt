/*
 * Holds reusable composable lambdas: two fixed-height spacers for lazy list items, a centered
 * progress indicator and two variants of the dark close icon.
 */
package sticker.detail.comment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telegramsticker.tgsticker.R

object StickerDetailCommentComposables {
    /**
     * An empty Box that reserves 100dp of vertical space inside a lazy list item; spacerMedium
     * below reserves 50dp.
     */
    internal val spacerLarge: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.height(100.dp))
    }

    internal val spacerMedium: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.height(50.dp))
    }

    /**
     * Despite its name, it renders a full-width row with an indeterminate progress spinner
     * centered in it, not an icon.
     */
    val closeIconDark: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxWidth()) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }

    /**
     * Alpha 0 keeps the icon's layout size while drawing nothing, so it takes the same space as
     * closeIconDefault.
     */
    val closeIconSized: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.activity_close_dark),
            contentDescription = null,
            modifier = Modifier
                .alpha(0f)
        )
    }

    /**
     * A null contentDescription leaves the icon unannounced by accessibility services.
     */
    val closeIconDefault: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.activity_close_dark),
            contentDescription = null,
        )
    }
}
