/*
 * A block-confirmation dialog fragment: the caller sets onConfirmClick and shows it, and the
 * layout's two buttons decide whether that callback runs.
 */
package feed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.databinding.DialogUserBlockConfirmBinding

/**
 * Asks before blocking a user: cancel only dismisses, block dismisses and then runs onConfirmClick.
 */
class BlockUserDialog : DialogFragment() {

    /**
     * Read at the moment block is tapped, so it can be set or replaced any time before; null makes
     * block only close the dialog.
     */
    var onConfirmClick: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogUserBlockConfirmBinding.inflate(inflater, container, false)
        // Clears the window's default background so only the layout's own drawing shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.cancelButton.setOnClickListener { dismiss() }
        binding.blockButton.setOnClickListener {
            dismiss()
            onConfirmClick?.invoke()
        }
        return binding.root
    }
}
