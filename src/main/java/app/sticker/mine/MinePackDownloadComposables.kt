/*
 * Holds composable lambdas for a download view: a page lambda that emits nothing and a list item
 * that consists only of a 15 dp vertical spacer.
 */
package app.sticker.mine

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object MinePackDownloadComposables {

    val downloadPageContent: @Composable () -> Unit = {}

    val downloadItemContent: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(15.dp)) }
}
