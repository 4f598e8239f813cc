/*
 * Bottom sheet offering delete, share, report and block actions. Each action is shown or hidden by
 * a flag that newInstance stores in the arguments bundle and onCreate reads back. The callbacks
 * are plain fields set through the setters and are not stored in the arguments. Each button runs
 * its callback, if one is set, then dismisses the sheet.
 */
package app.sticker.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telegramsticker.tgsticker.R

import app.databinding.DialogStickerActionBinding

class StickerActionDialog : BottomSheetDialogFragment() {
    private var _binding: DialogStickerActionBinding? = null

    private var onDeleteClick: (() -> Unit)? = null
    private var onShareClick: (() -> Unit)? = null
    private var onReportClick: (() -> Unit)? = null
    private var onBlockClick: (() -> Unit)? = null

    /**
     * These defaults apply only when there is no arguments bundle; with a bundle, any missing key
     * reads as false.
     */
    private var showDelete = false
    private var showShare = false
    private var showReport = true
    private var showBlock = true

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            showDelete = it.getBoolean("show_delete")
            showShare = it.getBoolean("show_share")
            showReport = it.getBoolean("show_report")
            showBlock = it.getBoolean("show_block")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment attaches the returned root itself, so attachToParent is false.
        _binding = DialogStickerActionBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
    }

    /**
     * Valid only between onCreateView and onDestroyView; clearing it there stops the fragment from
     * holding a destroyed view.
     */
    private val binding get() = _binding!!

    private fun setupButtons() {
        binding.reportBtn.setOnClickListener {
            onReportClick?.invoke()
            // Allowing state loss lets the tap dismiss even after the host has saved its state,
            // where plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        binding.deleteBtn.apply {
            visibility = if (showDelete) View.VISIBLE else View.GONE
            setOnClickListener {
                onDeleteClick?.invoke()
                dismissAllowingStateLoss()
            }
        }

        binding.shareBtn.apply {
            visibility = if (showShare) View.VISIBLE else View.GONE
            setOnClickListener {
                onShareClick?.invoke()
                dismissAllowingStateLoss()
            }
        }

        binding.blockBtn.apply {
            visibility = if (showBlock) View.VISIBLE else View.GONE
            setOnClickListener {
                onBlockClick?.invoke()
                dismissAllowingStateLoss()
            }
        }

        // Report visibility is applied here, apart from its listener; it still takes effect before
        // the sheet's view is shown.
        binding.reportBtn.visibility = if (showReport) View.VISIBLE else View.GONE
    }

    fun setOnDeleteClick(action: (() -> Unit)?) {
        onDeleteClick = action
    }

    fun setOnShareClick(action: (() -> Unit)?) {
        onShareClick = action
    }

    fun setOnReportClick(action: (() -> Unit)?) {
        onReportClick = action
    }

    fun setOnBlockClick(action: (() -> Unit)?) {
        onBlockClick = action
    }

    companion object {
        /**
         * Defaults match the field defaults, so a sheet built with no arguments shows only report
         * and block.
         */
        fun newInstance(
            showDelete: Boolean = false,
            showShare: Boolean = false,
            showReport: Boolean = true,
            showBlock: Boolean = true
        ): StickerActionDialog {
            return StickerActionDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("show_delete", showDelete)
                    putBoolean("show_share", showShare)
                    putBoolean("show_report", showReport)
                    putBoolean("show_block", showBlock)
                }
            }
        }
    }
}
