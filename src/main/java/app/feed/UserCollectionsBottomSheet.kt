/*
 * Shows a bottom sheet dialog with the user collections layout in the app's bottom-sheet theme. A
 * caller registers a callback through setDismissListener; it runs when the dialog is dismissed and
 * also when the sheet's root view is tapped, and the tap itself does not dismiss the sheet. The
 * view binding exists only between onCreateView and onDestroyView.
 */
package app.feed

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.UserCollectionsBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telegramsticker.tgsticker.R

class UserCollectionsBottomSheet : BottomSheetDialogFragment() {

    private var dismissListener: (() -> Unit)? = null

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    private var binding: UserCollectionsBottomSheetBinding? = null


    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = UserCollectionsBottomSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no reference to the destroyed view hierarchy.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener { view -> onCloseClick(view)}
    }


    private fun onCloseClick(v: View){
        dismissListener?.invoke()
    }


    fun setDismissListener(dismissListener: (() -> Unit)?) {
        this.dismissListener = dismissListener
    }



}
