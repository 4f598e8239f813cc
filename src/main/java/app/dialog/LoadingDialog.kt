/*
 * Keeps at most one spinner dialog. show first dismisses the previous one, even for a finishing
 * activity. Unless the activity is finishing or destroyed, it then shows a transparent dialog
 * around a ProgressBar and remembers it.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import java.lang.ref.WeakReference

/**
 * One spinner over the current activity at a time; show replaces the one showing.
 */
object LoadingDialog {
    /**
     * A weak reference, so holding it here does not keep a dialog alive after its activity is
     * gone.
     */
    private var current: WeakReference<Dialog>? = null

    @JvmStatic
    @JvmOverloads
    fun show(activity: Activity, cancelable: Boolean = true) {
        dismiss()
        if (activity.isFinishing || activity.isDestroyed) return
        val dialog = Dialog(activity)
        dialog.setContentView(ProgressBar(activity))
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(cancelable)
        dialog.show()
        current = WeakReference(dialog)
    }

    @JvmStatic
    fun dismiss() {
        current?.get()?.takeIf { it.isShowing }?.dismiss()
        current = null
    }
}
