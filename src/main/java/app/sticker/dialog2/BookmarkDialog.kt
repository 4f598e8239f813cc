/*
 * Bottom sheet where the user names a new bookmark. showWithCallback stores the callback and
 * shared flag before showing the dialog, so they are set before any listener runs. Once the view
 * exists, the back, done and keyboard-done actions are wired to cancel or save. Save uses the
 * typed text, or the hint if nothing was typed, creates the local bookmark name, optionally
 * bookmarks the current sticker, then reports true with the name. Cancel reports false with an
 * empty string.
 */
package app.sticker.dialog2

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentManager
import core.AppContext
import app.databinding.BookmarkCreateDialogBinding
import app.ui.extensions.logPageActions
import app.util2.KeyboardUtils
import app.util2.ToastUtils
import com.telegramsticker.tgsticker.R
import sticker.bookmark.StickerBookmarkUtils

class BookmarkDialog : BindingDialogFragment<BookmarkCreateDialogBinding>() {
    private var isShared: Boolean? = null
    private var onResult: ((Boolean, String) -> Unit)? = null

    override fun dismiss() {
        getBinding()?.let {
            // The keyboard hide is posted to run 300 ms later, while super.dismiss() runs right
            // away without waiting.
            it.newEdt.postDelayed({ hideKeyboard(it) }, 300)
        }
        super.dismiss()
    }

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): BookmarkCreateDialogBinding {
        return BookmarkCreateDialogBinding.inflate(inflater, container, false)
            .also {
                // Pads the form with the bottom system bar inset so it is not hidden behind the
                // navigation bar.
                applyInsets(it.formLayout)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    fun showWithCallback(
        manager: FragmentManager, isShared: Boolean?, onResult: ((Boolean, String) -> Unit)?
    ) {
        this.onResult = onResult
        this.isShared = isShared
        // The tag identifies this dialog in the fragment manager.
        this.show(manager, "dialog_bookmark_create")
    }

    private fun bindListeners() {
        val bd = getBinding()
        bd?.let {
            it.newBack.setOnClickListener { onCancelClicked() }
            it.newEdt.setOnEditorActionListener { _, actionId, _ -> onEditorAction(actionId) }
            // Inside this lambda, `it` is the binding from the outer let, because the click
            // parameter is ignored.
            it.newDone.setOnClickListener { _ -> onSaveClicked(it) }
        }
    }

    private fun hideKeyboard(bd: BookmarkCreateDialogBinding) {
        KeyboardUtils.hideKeyboard(context, listOf<View>(bd.newEdt))
    }

    private fun onSaveClicked(bd: BookmarkCreateDialogBinding) {
        // Falls back to the hint when nothing was typed
        var text = bd.newEdt.text?.trim()?.toString() ?: ""
        if (text.isEmpty()) {
            text = bd.newEdt.hint.toString()
            // When both text and hint are empty, only a toast shows: no callback runs and the
            // dialog stays open.
            if (text.isEmpty()) {
                ToastUtils.showShortToast(AppContext.getContext(), getString(R.string.bookmark_dialog_save_error))
                return
            }
        }
        val finalText = text
        logPageActions("StickerDetail", "Bookmark", "Created")
        // The result is reported only after the name is created, and also after the sticker
        // request when a sticker exists.
        StickerBookmarkUtils.createLocalBookmarkName(finalText, isShared) {
            val stk = getSticker()
            if (stk != null) {
                StickerBookmarkUtils.bookmarkAndRequestApi(stk, true, listOf(finalText)) {
                    onResult?.invoke(true, finalText)
                    dismiss()
                }
            } else {
                onResult?.invoke(true, finalText)
                dismiss()
            }
        }
    }

    private fun onEditorAction(actionId: Int): Boolean {
        // Other actions return false, so the editor's default handling goes ahead.
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        getBinding()?.let { onSaveClicked(it) }
        return true
    }

    private fun onCancelClicked() {
        // Cancellation passes an empty name together with false.
        onResult?.invoke(false, "")
        dismiss()
    }
}
