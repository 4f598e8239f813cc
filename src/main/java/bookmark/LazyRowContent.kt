/*
 * Builds a lazy row with one item per label in list. Every item is rendered by one shared
 * ListItemContent that holds the captured scope, viewModel, callback, map and preview size.
 */
package bookmark

import ac.f_2
import ht.CoroutineScope
import v.x_2

internal class LazyRowContent(
    private val list: List<String>,
    private val scope: CoroutineScope,
    private val viewModel: f_2,
    private val onDone: ((String) -> Unit)?,
    private val position: Int,
    private val map: Map<String, String>,
    private val previewSize: Float,
) : (x_2) -> Unit {
    override fun invoke(lazyRow: x_2) {
        buildRow(lazyRow)
    }

    fun buildRow(lazyRow: x_2) {
        // Created once per buildRow call and reused for every index.
        val content = ListItemContent(list, scope, viewModel, onDone, position, map, previewSize)
        lazyRow.b(
            count = list.size,
            key = null,
            contentType = ListItemAccessor(list)
        ) { index ->
            content.renderItem(this, index)
        }
    }
}
