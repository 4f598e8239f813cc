/*
 * Shows the gallery as a bottom sheet sized to 65% of the screen height minus a 30dp margin, with
 * a GalleryEditorFragment in its content area. onCreateDialog registers a show listener that sizes
 * and expands the sheet, and onViewCreated reads the portal and process arguments, logs the open,
 * builds the views, adds the editor and asks for permissions. Until PermissionRequester reports
 * permissions, a permission panel covers the editor, and a grant refreshes the editor's adapter.
 * The sheet closes from the close button, a swipe to hidden or the editor's completion. When the
 * process has flag 8, the host activity is finished too.
 */
package app.gallery

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.databinding.GalleryDialogBinding
import ui.dialog.BaseDialogFragment.DismissListener
import app.ui.extensions.dpToPx
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import logging.Logger

class GalleryDialogFragment : BottomSheetDialogFragment() {
    private var binding: GalleryDialogBinding? = null
    /**
     * The suppliers are lambdas so the context, activity and fragment manager are looked up only
     * when a request runs, after the fragment is attached.
     */
    private val permissionHelper: PermissionRequester = PermissionRequester(
        { requireContext() },
        { requireActivity() },
        { childFragmentManager },
        this
    )

    /**
     * Both values are defaults until onViewCreated replaces them with the "portal" and "process"
     * arguments, so anything reading them earlier sees the defaults.
     */
    private var portal = "Unknown"

    private var process = ToolsMakerProcess.CREATOR.create()

    /**
     * This is handed to the editor as onCompleted. Being lazy, it builds the lambda once, and it
     * reads the process value current when it runs.
     */
    private val dismissAction by lazy {
        {
            dismissAllowingStateLoss()
            if (process.hasFlag(8)) {
                activity?.finish()
            }
        }
    }

    private var contentFragment: GalleryEditorFragment? = null
    private var tracker: DismissListener? = null

    init {
        hashCode().also { hash -> Logger.log("TAG", "GalleryContentFragment has been created code = $hash") }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { dialogInterface -> onDialogShow(dialogInterface) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GalleryDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Every dismissal path reaches here, so the host activity is finished for flag-8 processes
     * even when the sheet was swiped away or closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (process.hasFlag(8)) {
            activity?.finish()
        }
        tracker?.onDismissed("ngallery")
    }

    override fun onStart() {
        super.onStart()
        // Sizing is repeated on each start so the sheet gets its height again after the dialog
        // comes back from the background.
        val dlg = dialog
        if (dlg != null) {
            val bottomSheetInternal = dlg.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheetInternal.setBackgroundResource(android.R.color.transparent)
            val sheetHeight = sheetHeight
            if (sheetHeight != null) {
                val height = sheetHeight
                bottomSheetInternal.layoutParams.height = height
                val behavior = BottomSheetBehavior.from<View>(bottomSheetInternal)
                behavior.peekHeight = height
            }

            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        portal = arguments?.getString("portal") ?: "Unknown"
        process = arguments?.getParcelable<ToolsMakerProcess>("process") ?: ToolsMakerProcess.CREATOR.create()

        logPageEvent("NGallery",hashMapOf("portal" to portal),"Open")
        logPageEvent("NGallery",hashMapOf("portal" to portal),"Dlg","Show")

        initViews()
        // With showGuide true, the request is made with guide mode 0, while the Allow button uses
        // mode 2.
        requestPermission(true, GalleryPermissionResultCallback)
    }

    private val sheetHeight: Int?
        get() {
            // For example, a 2000 px tall screen where 30dp is 90 px gives (2000 - 90) * 0.65 =
            // 1241.5, truncated to 1241. Any exception while reading resources gives null, and
            // callers then leave the height unchanged.
            return try {
                val height = resources.displayMetrics.heightPixels - 30f.dpToPx()
                (height * 0.65f).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    private fun initViews() {
        val b = binding ?: return
        b.title.setText(R.string.create_you_own_sticker)
        // Clearing the listener leaves the skip button with no action.
        b.skipButton.setOnClickListener(null)
        b.allowButton.setOnClickListener { v -> onAllowClicked(v) }
        b.closeButton.setOnClickListener { v -> onCloseClicked(v) }
        updatePermissionView()

        // The editor gets the same arguments bundle as this dialog. Its reference is kept so a
        // later permission grant can refresh its adapter.
        val transaction = childFragmentManager.beginTransaction().add(R.id.content_layout, GalleryEditorFragment().apply {
            arguments = this@GalleryDialogFragment.arguments
            this@GalleryDialogFragment.contentFragment = this
            onCompleted = dismissAction
            portalType = -1
            toolsMakerProcess = process
        })
        transaction.commit()
    }

    private fun updatePermissionView() {
        val b = binding ?: return
        // INVISIBLE keeps both panels in the layout, so switching between them does not change the
        // sheet's size.
        if (PermissionRequester.hasPermissions(requireContext())) {
            b.permissionLayout.visibility = View.INVISIBLE
            b.contentLayout.visibility = View.VISIBLE
        } else {
            b.permissionLayout.visibility = View.VISIBLE
            b.contentLayout.visibility = View.INVISIBLE
        }
    }

    private fun onAllowClicked(v: View) {
        logPageActions("NGallery", "Permission", "Allow", "Click")
        requestPermission(false, GalleryPermissionSuccessCallback)
    }

    private fun onCloseClicked(v: View) {
        dismissAllowingStateLoss()
    }

    private fun onDialogShow(dialogInterface: DialogInterface) {
        val d = dialogInterface as BottomSheetDialog
        val bottomSheetInternal = d.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return

        bottomSheetInternal.setBackgroundColor(Color.TRANSPARENT)
        val sheetHeight = sheetHeight
        if (sheetHeight != null) {
            val height = sheetHeight
            bottomSheetInternal.layoutParams.height = height
            val behavior = BottomSheetBehavior.from(bottomSheetInternal)
            // The sheet opens fully expanded, and the peek height equals the full height, so a
            // collapsed state shows the same amount.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.peekHeight = height
            behavior.addBottomSheetCallback(SheetStateCallback())
        }

        view?.requestLayout()
    }

    private fun requestPermission(showGuide: Boolean, callback: (Boolean) -> Unit) {
        // When permissions are already held, nothing is requested and the callback is not called,
        // so no success event is logged.
        if (PermissionRequester.hasPermissions(requireContext())) {
            return
        }
        val guideFrom = if (showGuide) 0 else 2
        permissionHelper.requestPermissionWithCallback(guideFrom) { success ->
            if (view == null || !isAdded) return@requestPermissionWithCallback
            
            updatePermissionView()
            if (success) {
                contentFragment?.refreshAdapter()
            }
            
            callback(success)
        }
    }

    /**
     * Dragging the sheet fully down dismisses the fragment, and that runs onDismiss.
     */
    private inner class SheetStateCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }
    }

    /**
     * As objects, these callbacks hold no reference to the fragment, so they log the fixed portal
     * "NGallery" rather than the portal argument.
     */
    private object GalleryPermissionSuccessCallback : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            if (success) {
                logPageEvent("NGallery",hashMapOf("portal" to "NGallery"),"Permission","Succ")
            }
        }
    }

    private object GalleryPermissionResultCallback : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            if (success) {
                logPageEvent("NGallery",hashMapOf("portal" to "NGallery"),"Permission","Succ")
            }
        }
    }

    companion object {
        /**
         * This flag is stored in the companion, so one value is shared by every instance in the
         * process.
         */
        private var permissionGranted = false
        fun grantPermission() {
            permissionGranted = true
        }

        fun reset() {
            permissionGranted = false
        }
    }
}
