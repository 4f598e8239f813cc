/*
 * Renders list[index] as a 100.dp-wide padded box that scrolls to its index on click, reports its
 * label to onDone and shows the preview mapped to that label.
 */
package bookmark

import ac.f_2
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ht.CoroutineScope
import v.d_2

internal class ListItemContent(
    private val list: List<String>,
    private val scope: CoroutineScope,
    private val viewModel: f_2,
    private val onDone: ((String) -> Unit)?,
    private val position: Int,
    private val map: Map<String, String>,
    private val previewSize: Float
) {
    @Composable
    fun renderItem(
        itemScope: d_2,
        index: Int
    ) {
        val label = list[index]
        Box(
            modifier = Modifier
                .width(100.dp)
                .padding(4.dp)
                .clickable { ScrollToItemLauncher(scope, viewModel, index).invoke() }
        ) {
            // Keyed on label, so onDone runs again whenever this item re-enters composition or its
            // label changes.
            LaunchedEffect(label) { CallbackInvokeJob(onDone, label).execute() }
            // map[label] is null for unmapped labels, and the flag is true only when viewModel.n()
            // equals index.
            previewItemPublic(map[label], viewModel.n() == index, previewSize)
        }
    }
}
