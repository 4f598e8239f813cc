/*
 * Provides an open base for bottom sheets that open at full screen height. onCreateDialog adds a
 * show listener, and when the dialog appears, setFullHeight finds the Material sheet container,
 * sets its height to the screen height from IoUtils and forces the sheet into the expanded state.
 * Subclasses get this behavior by extending the class.
 */
package app.mine

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.common.utils.IoUtils

open class ExpandableBottomSheetDialog : BottomSheetDialogFragment() {

    private fun setFullHeight(dialog: BottomSheetDialog) {
        // The cast throws if the dialog has no view with the design_bottom_sheet id.
        val bottomSheet = dialog.findViewById<FrameLayout>(
            com.google.android.material.R.id.design_bottom_sheet
        ) as FrameLayout
        val bottomSheetBehavior = BottomSheetBehavior.from(
            bottomSheet
        )
        val layoutParams = bottomSheet.layoutParams
        val height = IoUtils.getScreenHeight(context)
        layoutParams.height = height
        bottomSheet.layoutParams = layoutParams
        // Forcing the expanded state means the sheet is not left at its smaller peek height.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // bottomsheet dialog fragment setOnShowListener 强制展开全屏
        val dialog = super.onCreateDialog(savedInstanceState)
        // The resize waits until the dialog is shown, when the sheet container is present in the
        // dialog's views.
        dialog.setOnShowListener { dialog1: DialogInterface ->
            setFullHeight(
                dialog1 as BottomSheetDialog
            )
        }
        return dialog
    }
}
