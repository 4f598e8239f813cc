/*
 * Asks the user to confirm leaving the maker, logging analytics when it shows and when either
 * button is tapped. Cancel only closes the dialog; Discard closes it and then runs the callback
 * supplied through setDiscardCallback. display creates and shows an instance under a fixed tag and
 * returns it, so the caller can attach that callback.
 */
package anim.maker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import analytics.Analytics
import app.databinding.DialogExitConfirmBinding
import ui.dialog.BaseDialogFragment

class ExitConfirmDialog : BaseDialogFragment() {
    private val tag = "AnimMakerExit"
    private var binding: DialogExitConfirmBinding? = null
    /**
     * Kept only as a plain field, so a recreated dialog has no callback until it is set again.
     */
    private var discardCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogExitConfirmBinding.inflate(inflater, container, false)
        Analytics.logEvent("UnlockTip", "Dlg", "Show")
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        Analytics.logEvent("DIYMaker", "Back", "Dlg", "Show")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Routes every close, including both buttons, through dismissAllowingStateLoss, so closing
     * after state is saved does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    private fun bindClickListeners() {
        binding?.tvCancel?.setOnClickListener { onCancelClick(it) }
        binding?.tvDiscard?.setOnClickListener { onDiscardClick(it) }
    }

    private fun onCancelClick(view: View?) {
        Analytics.logEventWithParams("DIYMaker", mapOf("portal" to "Cancel"), "Back", "Dlg", "Btn", "Click")
        dismiss()
    }

    private fun onDiscardClick(view: View?) {
        Analytics.logEventWithParams("DIYMaker", mapOf("portal" to "Discard"), "Back", "Dlg", "Btn", "Click")
        dismiss()
        // Runs after dismiss; when no callback is set, Discard behaves like Cancel apart from the
        // logged portal.
        discardCallback?.invoke()
    }

    fun setDiscardCallback(callback: (() -> Unit)?) {
        discardCallback = callback
    }

    companion object {
        @JvmStatic
        fun display(manager: FragmentManager): ExitConfirmDialog {
            val dialog = ExitConfirmDialog()
            dialog.show(manager, "AnimMakerExit")
            return dialog
        }
    }
}
