/*
 * Callback that passes a name and its checked state unchanged to the view model's selectChange.
 */
package sticker.bookmark

private class FavoriteToggleAction(
    private val viewModel: StickerDetailBookmarkViewModel,
) : (String, Boolean) -> Unit {

    fun updateFavorite(name: String, checked: Boolean) {
        viewModel.selectChange(name, checked)
    }

    override fun invoke(p1: String, p2: Boolean) {
        updateFavorite(p1, p2)
    }
}
