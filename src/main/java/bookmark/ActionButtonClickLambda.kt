/*
 * When invoked, launches a coroutine in the given scope that checks whether the text is in the
 * favorite book and passes the answer to onResult.
 */
package bookmark

import app.sticker.StickerHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ActionButtonClickLambda(
    private val scope: CoroutineScope,
    private val text: String?,
    private val onResult: ((Boolean) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Null or blank text ends the coroutine without calling onResult.
            if (text.isNullOrBlank()) return@launch
            onResult?.invoke(StickerHelper.isInFavoriteBook(text))
        }
    }
}
