/*
 * Result callback that SaveFavoritesAction hands to done. It shows a failure toast when favorNames
 * is empty and a success toast otherwise, then calls the optional onDone.
 */
package sticker.bookmark

import app.util2.ToastUtils
import core.AppContext

internal class FavoriteResultAction(
    private val viewModel: StickerDetailBookmarkViewModel,
    private val onDone: (() -> Unit)?,
) : () -> Unit {

    override fun invoke() {
        if (viewModel.favorNames.value.isEmpty()) {
            ToastUtils.showShortToast(
                AppContext.context,
                "Favorite Failed"
            )
        } else {
            ToastUtils.showShortToast(
                AppContext.context,
                "Collection succeeded"
            )
        }
        onDone?.invoke()
    }
}
