/*
 * Shows a downloaded sticker in a bottom sheet with close and download actions. show() passes the
 * sticker as a Parcelable argument, and onViewCreated reads it back, picks the Uri to load into
 * the image and wires the download button to the view model. On success the view model's callback
 * shows a toast and dismisses the dialog. Once shown, the sheet is made transparent and expanded,
 * and it dismisses the dialog when dragged to hidden.
 */
package app.sticker.preview

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.appsflyer.R
import app.databinding.MineStickerPreviewDialogBinding
import app.ui.extensions.ViewExtensions
import app.util2.ImageLoader
import app.util2.ToastUtils
import app.util2.UriUtils
import com.bratelio.sticker.moudle.main.mine.MineDownloadStickerUIData
import com.bratelio.sticker.pack.StickerUriHelper
import java.io.File

class MineStickerPreviewDialog : BottomSheetDialogFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so it is created lazily on first access
     * and survives configuration changes.
     */
    private val viewModel: MineStickerPreviewViewModel by viewModels()
    private var sticker: MineDownloadStickerUIData? = null

    companion object {
        private const val SPACING_DP = 30

        fun show(fragmentManager: FragmentManager, data: MineDownloadStickerUIData) {
            val stickerPreviewDialog = MineStickerPreviewDialog()
            val args = Bundle()
            // This key must match the one read back in onViewCreated.
            args.putParcelable("sticker", data)
            stickerPreviewDialog.arguments = args
            stickerPreviewDialog.show(fragmentManager, "MineStickerPreviewDialog")
        }
    }

    /**
     * Only valid between onCreateView and onDestroy; outside that window the !! throws
     * NullPointerException.
     */
    private val binding
        get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Fails with ClassCastException if the superclass ever returns a dialog that is not a
            // BottomSheetDialog.
            this as BottomSheetDialog
            // The show listener runs after the dialog's views exist, so the design_bottom_sheet
            // container can be found.
            setOnShowListener { di -> setupBottomSheet(di) }
        }

    private fun setupBottomSheet(di: DialogInterface) {

        val bottomSheetDialog = di as BottomSheetDialog
        val bottomSheet = bottomSheetDialog
            .findViewById<FrameLayout>(com.appsflyer.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            val peekHeight = computePeekHeight()
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Opens the sheet at full height instead of at its peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dragging the sheet fully down hides it; dismissing here removes the fragment
                    // instead of leaving an invisible dialog.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
            view?.requestLayout()
        }
    }

    private var _binding: MineStickerPreviewDialogBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MineStickerPreviewDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding reference is released here, so binding must not be touched after onDestroy.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            val bottomSheet = it.findViewById<View>(com.appsflyer.R.id.design_bottom_sheet)
            // Runs on every start, so the transparent background is reapplied whenever the dialog
            // becomes visible again.
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing, sticker stays null: no image loads and the download button
        // gets no listener.
        sticker = arguments?.getParcelable("sticker")
        binding.galleryClose.setOnClickListener { onCancelClicked(it) }
        val current = sticker
        if (current != null) {
            // A null isLocalData counts as remote. Local stickers on an sdcard path load as a file
            // Uri; other local paths go through StickerUriHelper. Remote Uris load as given.
            if (current.isLocalData == true) {
                val toLoad = if (UriUtils.isSdcardPath(current.uri.toString())) {
                    Uri.fromFile(File(current.uri.toString()))
                } else {
                    StickerUriHelper.buildUri(current.uri.toString())
                }
                ImageLoader.loadUri(binding.stickerPreviewImage, toLoad)
            } else {
                ImageLoader.loadUri(binding.stickerPreviewImage, current.uri)
            }
            binding.download.setOnClickListener { onDownloadClicked(current) }
        }
    }

    private fun computePeekHeight(): Int {
        val screenHeight = resources.displayMetrics.heightPixels
        val spacingPx = SPACING_DP.dp
        // Takes 65% of the screen height minus the spacing. For example, a 2000 px screen with 30
        // dp converted to 90 px gives (2000 - 90) * 0.65 = 1241.5, truncated to 1241.
        return ((screenHeight - spacingPx) * 0.65f).toInt()
    }

    private val Int.dp get() = ViewExtensions.dpToPx(this.toFloat())

    private fun onCancelClicked(it: View) {
        dismiss()
    }

    private fun onDownloadClicked(sticker: MineDownloadStickerUIData) {
        // The view model invokes this callback inside its Dispatchers.IO block, not on the main
        // thread.
        viewModel.download(sticker) { success, file ->
            if (success) {
                ToastUtils.showShortToast(
                    requireContext(),
                    resources.getString(com.telegramsticker.tgsticker.R.string.main_status_saved) + "  " + file
                )
                dismiss()
            } else {
                ToastUtils.showShortToast(
                    requireContext(),
                    resources.getString(com.telegramsticker.tgsticker.R.string.download_failed_short)
                )
            }
        }
    }

}
