/*
 * Shows the share sheet for a single sticker on the pack share layout, with the pack's title,
 * author and sticker count hidden. newInstance stores the link, short id and image URL as
 * arguments, and onViewCreated reads them back and wires each button. Every button first drops
 * fast repeat taps through isFastClick, then logs a StickerDetail ShareDlg click with its own btn
 * value. It then hands the link, the cached image or the text to ShareHelper, WhatsAppHelper or
 * the clipboard. The binding exists only between onCreateView and onDestroyView.
 */
package app.sticker.dialogs

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ads.ShareHelper
import app.ads.WhatsAppHelper
import app.databinding.DialogPackDetailShareBinding
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageEvent
import app.util2.ImageLoader
import app.util2.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telegramsticker.tgsticker.R
import core.AppContext

/**
 * Bottom sheet that shares a sticker's link to Facebook, Instagram, WhatsApp or any app, and
 * copies the link or the sticker's short code.
 */
class StickerDetailShareDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The link, short id and sticker image go into the arguments, so a recreated sheet keeps
         * them.
         */
        @JvmStatic
        fun newInstance(link: String?, shortId: String?, stickerUrl: String?): StickerDetailShareDialog {
            return StickerDetailShareDialog().apply {
                arguments = Bundle().apply {
                    putString("link", link)
                    putString("short_id", shortId)
                    putString("sticker_url", stickerUrl)
                }
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the sheet does not hold the views after
     * they are destroyed.
     */
    private var binding: DialogPackDetailShareBinding? = null

    override fun getTheme() = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogPackDetailShareBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a binding the method returns early and no listener is set.
        val binding = binding ?: return
        // These keys must match the ones written in newInstance; a missing argument reads as null.
        val link = arguments?.getString("link")
        val shortId = arguments?.getString("short_id")
        val stickerUrl = arguments?.getString("sticker_url")

        binding.title.visibility = View.GONE
        binding.author.visibility = View.GONE
        binding.stickerCount.visibility = View.GONE
        // Loading the preview also fills the image cache that the Instagram buttons read from.
        ImageLoader.loadUrlImage(binding.preview, stickerUrl)
        binding.shortIdTv.text = "Sticker code: $shortId"

        binding.fbBtn.setOnClickListener {
            if (isFastClick(it)) return@setOnClickListener
            logPageEvent("StickerDetail", mapOf("btn" to "Fb"), "ShareDlg", "Click")
            ShareHelper.sendFacebookLink(activity, link)
        }
        binding.insBtn.setOnClickListener {
            if (isFastClick(it)) return@setOnClickListener
            logPageEvent("StickerDetail", mapOf("btn" to "Ins"), "ShareDlg", "Click")
            // Instagram gets the image cache's file for the sticker URL, not the link;
            // getCachedFileFromUrl can return null when nothing is cached.
            ShareHelper.sendIns(activity, ImageLoader.getCachedFileFromUrl(stickerUrl))
        }
        binding.insStoryBtn.setOnClickListener {
            if (isFastClick(it)) return@setOnClickListener
            logPageEvent("StickerDetail", mapOf("btn" to "InsStory"), "ShareDlg", "Click")
            // The story share gets both the cached image file and the link.
            ShareHelper.sendInsStory(activity, ImageLoader.getCachedFileFromUrl(stickerUrl), link)
        }
        binding.waBtn.setOnClickListener {
            if (isFastClick(it)) return@setOnClickListener
            logPageEvent("StickerDetail", mapOf("btn" to "WA"), "ShareDlg", "Click")
            // WhatsApp and the generic share get only the link.
            WhatsAppHelper.sendWhatsAppLink(activity, link)
        }
        binding.moreBtn.setOnClickListener {
            if (isFastClick(it)) return@setOnClickListener
            logPageEvent("StickerDetail", mapOf("btn" to "More"), "ShareDlg", "Click")
            ShareHelper.sendOther(activity, link)
        }
        binding.copyLinkBtn.setOnClickListener {
            if (isFastClick(it)) return@setOnClickListener
            logPageEvent("StickerDetail", mapOf("btn" to "CopyLink"), "ShareDlg", "Click")
            copy("link", link)
        }
        binding.shortIdBtn.setOnClickListener {
            if (isFastClick(it)) return@setOnClickListener
            logPageEvent("StickerDetail", mapOf("btn" to "Short"), "ShareDlg", "Click")
            copy("shortId", shortId)
        }
    }

    /**
     * The label names the clip, either "link" or "shortId"; the toast is shown after the primary
     * clip is set.
     */
    private fun copy(label: String, text: String?) {
        val cm = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText(label, text))
        ToastUtils.showShortToastRes(AppContext.get(), R.string.copied)
    }
}
