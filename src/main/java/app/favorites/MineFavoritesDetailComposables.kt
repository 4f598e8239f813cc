/*
 * Supplies four ready-made composable lambdas for one screen: a spacer as tall as the navigation
 * bar, a centered loading spinner, and two button bodies that each show a white icon beside a
 * white 18sp label. Each lambda is a val on the single shared instance, so callers get the same
 * reference every time. The lambdas share no state and can be used in any order.
 */
package app.favorites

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
import com.google.accompanist.insets.navigationBarsHeight
import com.telegramsticker.tgsticker.R

/**
 * Composable lambdas held as singletons so their references stay stable
 * across recompositions.
 */
class MineFavoritesDetailComposables {
    /**
     * The height comes from the accompanist navigation-bar inset, which only takes effect when
     * ProvideWindowInsets is higher in the tree.
     */
    val topContent: @Composable () -> Unit = {
        Spacer(
            modifier = Modifier
                .navigationBarsHeight()
                .fillMaxWidth()
        )
    }
    
    /**
     * The Box fills whatever space the parent gives it, so Alignment.Center puts the spinner in
     * the middle of that space.
     */
    val bottomContent: @Composable () -> Unit = {
        // Loading indicator centered over the whole area
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
            )
        }
    }
    
    /**
     * The RowScope receiver lets this be passed to any slot typed RowScope.() -> Unit. The inner
     * Box fills the width and centers the Row, so the icon and label stay centered as a group
     * however wide the slot is.
     */
    val addButtonContent: @Composable RowScope.() -> Unit = {
        // "Add to WhatsApp" button content
        Box(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            Row(
                modifier = Modifier
                    .align(Alignment.Center),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The white tint recolors the drawable to match the text. The null description
                // makes the icon decorative, since the label beside it names the action.
                Image(
                    painter = painterResource(id = R.drawable.ic_bookmark_wa),
                    contentDescription = null,
                    modifier = Modifier.size(23.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(Color.White)
                )
                Box(Modifier.size(5.dp))
                Text(
                    text = stringResource(id = R.string.add_to_whatsapp),
                    color = Color.White,
                    fontSize = 18.sp
                )
            }
        }
    }
    
    val shareButtonContent: @Composable RowScope.() -> Unit = {
        // "Share with friend" button content
        Box(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            Row(
                modifier = Modifier
                    .align(Alignment.Center),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This is the same layout as the add button, but the icon is 17.5dp instead of
                // 23dp.
                Image(
                    painter = painterResource(id = R.drawable.ic_bookmark_share),
                    contentDescription = null,
                    modifier = Modifier.size(17.5.dp),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(Color.White)
                )
                Box(Modifier.size(5.dp))
                Text(
                    text = stringResource(id = R.string.share_with_friend),
                    color = Color.White,
                    fontSize = 18.sp
                )
            }
        }
    }
    
    companion object {
        /**
         * Both lambdas are created once here and shared by every caller.
         */
        val instance = MineFavoritesDetailComposables()
    }
}
