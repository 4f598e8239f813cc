/*
 * Confirmation dialog for leaving the avatar editor, with every shown event and button click
 * logged under the "Avatar" page. All three buttons dismiss the dialog, but only quit invokes the
 * callback given to setQuitCallback, passing the dialog itself. The callback is a plain field, so
 * it is lost if the fragment is recreated and must be set again.
 */
package ui.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.databinding.DialogAvatarEditorQuitBinding
import app.ui.extensions.logPageActions

class EditorQuitDialogFragment : DialogFragment() {

    private lateinit var binding: DialogAvatarEditorQuitBinding
    private var quitCallback: ((DialogFragment) -> Unit)? = null

    companion object Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logPageActions("Avatar", "Editor_Quit_Show")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogAvatarEditorQuitBinding.inflate(inflater, container, false)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
        binding.quitButton.setOnClickListener { onQuitConfirmed(it) }
        binding.continueButton.setOnClickListener { onContinueClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        logPageActions("Avatar", "Editor_Quit_Close_Click")
        dismiss()
    }

    private fun onQuitConfirmed(view: View) {
        logPageActions("Avatar", "Editor_Quit_Quit_Click")
        // Runs before dismiss, so the callback gets the still-attached dialog; nothing happens
        // when no callback was set.
        quitCallback?.invoke(this)
        dismiss()
    }

    private fun onContinueClicked(view: View) {
        logPageActions("Avatar", "Editor_Quit_Continue_Click")
        dismiss()
    }

    fun setQuitCallback(callback: ((DialogFragment) -> Unit)?) {
        quitCallback = callback
    }
}
