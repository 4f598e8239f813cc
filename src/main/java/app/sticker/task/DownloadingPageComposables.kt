/*
 * Holds composable lambdas as properties so callers can pass them directly as content slots.
 * downloadingPageContent is a plain page body. The other properties take a LazyItemScope receiver
 * and fit into the item blocks of a lazy list, where dividerItem can separate the two section
 * headers. Both headers share the same padding, colour and bold 16sp styling, so changing one
 * alone makes the sections look inconsistent.
 */
package app.sticker.task

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telegramsticker.tgsticker.R

object DownloadingPageComposables {
    val downloadingPageContent: @Composable () -> Unit = {
        ToolBar()
    }

    /**
     * Takes a LazyItemScope receiver so it can be handed to a lazy list item, although its body
     * never uses the scope.
     */
    val downloadingItemContent: @Composable (LazyItemScope.() -> Unit) = {
        showBlankArea()
    }

    val minePacksHeaderItem: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.mine_packs),
            modifier = Modifier
                .padding(start = 15.dp, top = 10.dp, bottom = 10.dp),
            color = Color(0xFF343434),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    val dividerItem: @Composable (LazyItemScope.() -> Unit) = {
        Divider(
            modifier = Modifier.height(0.5.dp),
            color = Color(0xFFF2F2F2),
        )
    }

    val mineStickersHeaderItem: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.mine_stickers),
            modifier = Modifier
                .padding(start = 15.dp, top = 10.dp, bottom = 10.dp),
            color = Color(0xFF343434),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
