/*
 * Shows a preview dialog for one entity passed in through the fragment arguments, with actions to
 * copy its text and to download its image into local storage. The companion show() stores the
 * entity under the "entity" key before showing the dialog. onViewCreated then calls bindContent,
 * which reads the entity back, fills the views and wires the three buttons. Copy writes the entity
 * text to the system clipboard. Download fetches the bitmap from the entity url and hands it to
 * BritenixHelper with the category and id, while the view binding exists only between onCreateView
 * and onDestroyView.
 */
package app.britenix

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import core.AppContext
import app.image.ImageLoadCallback
import app.databinding.BritenixPreviewDialogBinding
import ui.dialog.BaseDialogFragment
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import app.util2.ImageLoader
import app.util2.StringUtils
import app.util2.ToastUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.kamoji.entity.BritenixListEntity
import britenix.BritenixHelper

class BritenixPreviewDialog : BaseDialogFragment() {
    private val tag = "BritenixPreview"

    private var binding: BritenixPreviewDialogBinding? = null

    /**
     * Dismissal skips the state-loss check, so closing the dialog after the host has saved its
     * state does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    /**
     * bindContent fills this from the arguments, and copy and download read it later, so both act
     * on the entity the dialog was opened with.
     */
    private var entity: BritenixListEntity? = null

    private fun bindContent() {
        // The key must match the one written in show(); a value of any other type becomes null
        // through the safe cast.
        entity = arguments?.getSerializable("entity") as? BritenixListEntity
        binding?.run {
            bigTitle.text = entity?.text
            smallTitle.text = entity?.text
            category.text = entity?.category
            bigTitle.setTextColor(Color.parseColor(entity?.color))
            close.setOnClickListener { onDismissClick(it) }
            copy.setOnClickListener { onCopyClick(it) }
            download.setOnClickListener {
                onDownloadClick(it)
            }
        }
    }

    /**
     * A click flagged by isFastClick is ignored, and the copy and download handlers start with the
     * same guard.
     */
    private fun onDismissClick(view: View) {
        if (view.isFastClick()) {
            return
        }
        dismiss()
    }

    private fun onCopyClick(view: View) {
        if (view.isFastClick()) {
            return
        }
        logPageActions("BritenixDetail", "Dlg", "Copy", "Click")
        copyText()
    }

    private fun onDownloadClick(view: View) {
        if (view.isFastClick()) {
            return
        }
        logPageActions("BritenixDetail", "Dlg", "Download", "Click")
        downloadImage()
    }

    private fun copyText() {
        val clipboard = AppContext.get().getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager

        // The clip label is fixed, and only the entity text goes onto the clipboard.
        val clip = ClipData.newPlainText("britenix", entity?.text)
        clipboard.setPrimaryClip(clip)
        ToastUtils.showShortToastRes(AppContext.get(), R.string.copied)
    }

    private fun downloadImage() {
        ToastUtils.showShortToastRes(context, R.string.downloading)
        ImageLoader.loadBitmap(
            entity?.url,
            object : ImageLoadCallback {
                override fun onSuccess(bitmap: Bitmap) {
                    val type = entity?.category
                    val id = entity?.id
                    // Category and id are passed to the helper that saves the sticker, so if
                    // either is reported empty the download ends as a failure.
                    if (StringUtils.isEmpty(type) || StringUtils.isEmpty(id)) {
                        onFailed()
                        return
                    }
                    // Without an attached context nothing is saved and nothing is shown
                    val saved = context?.let {
                        BritenixHelper.saveBritenixSticker(it, bitmap, type!!, id!!)
                    } ?: return
                    // A false result from the helper goes through the same onFailed path as a
                    // failed load, so every failure shows the same toast.
                    if (saved) {
                        ToastUtils.showShortToastRes(context, R.string.download_succ)
                    } else {
                        onFailed()
                    }
                }

                override fun onFailed() {
                    ToastUtils.showShortToastRes(context, R.string.download_failed)
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is kept in a nullable field so that onDestroyView can drop it.
        binding = BritenixPreviewDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent()
    }

    companion object {
        /**
         * The entity travels in the arguments bundle, which the fragment framework keeps when it
         * recreates the dialog, rather than in a field.
         */
        fun show(fragmentManager: FragmentManager, listEntity: BritenixListEntity): BritenixPreviewDialog {
            return BritenixPreviewDialog().apply {
                val bundle = Bundle()
                bundle.putSerializable("entity", listEntity)
                arguments = bundle
                show(fragmentManager, "BritenixPreview")
            }
        }
    }
}
