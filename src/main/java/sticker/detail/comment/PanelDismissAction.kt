/*
 * When invoked, asks the comment sticker view model to reload its local sticker.
 */
package sticker.detail.comment

import sticker.comment.CommentStickerViewModel

class PanelDismissAction(
    private val viewModel: CommentStickerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.reloadLocalSticker()
    }
}
