/*
 * Holds reusable composable lambdas: two create-button labels, one default and one green, that
 * read the same create string resource, plus a 15 dp vertical spacer for lazy list items.
 */
package app.sticker.mine

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telegramsticker.tgsticker.R
import androidx.compose.ui.graphics.Color

internal object MinePackComposables {

    /**
     * The RowScope receiver matches the content slot of a Material3 Button, so the lambda can be
     * passed there directly.
     */
    val createButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.common_str_create))
    }

    /**
     * The LazyItemScope receiver lets this be used as an item block in a LazyColumn or LazyRow.
     */
    val itemSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(15.dp))
    }

    /**
     * Same label as createButtonLabel, but coloured with Color.Green instead of the default content
     * colour.
     */
    val createButtonTinted: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.common_str_create),
            color = Color.Green,
        )
    }
}
