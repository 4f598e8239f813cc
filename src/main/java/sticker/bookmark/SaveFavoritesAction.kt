/*
 * Calls the view model's done with a FavoriteResultAction that shows the result and then calls
 * onDone.
 */
package sticker.bookmark

private class SaveFavoritesAction(
    private val viewModel: StickerDetailBookmarkViewModel,
    private val onDone: (() -> Unit)?,
) : () -> Unit {

    override fun invoke() {
        viewModel.done(FavoriteResultAction(viewModel, onDone))
    }
}
