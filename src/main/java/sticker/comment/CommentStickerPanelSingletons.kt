/*
 * Holds a shared composable lambda that the comment sticker panel's lazy list can emit as an item;
 * as an object property, one instance is reused.
 */
package sticker.comment

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object CommentStickerPanelSingletons {
    // 5dp spacer item for the comment sticker panel list
    val panelContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(5.dp))
    }
}
