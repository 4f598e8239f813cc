/*
 * Turns a bookmark toggle into a (Boolean) -> Unit callback. It logs the click, then passes every
 * captured value plus the new checked state to onBookmarkChanged.
 */
package bookmark

import ac.f_2
import e0.f1_2
import g0.l1_2
import ht.CoroutineScope
import app.ui.extensions.logPageActions

internal class BookmarkToggleHandler(
    private val id: String,
    private val isBookmarked: Boolean,
    private val scope: CoroutineScope,
    private val loading: l1_2<Boolean>,
    private val tags: List<String>,
    private val sheetState: f1_2,
    private val onSaved: ((String) -> Unit)?,
    private val viewModel: f_2,
    private val hideState: f1_2
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        // The click is logged before the change is applied, with checked recorded as its string
        // form.
        logPageActions("Bookmark", "Sheet", "Book", checked.toString(), "Click")
        onBookmarkChanged(id, isBookmarked, scope, loading, tags, sheetState, onSaved, viewModel, hideState, checked)
    }
}
