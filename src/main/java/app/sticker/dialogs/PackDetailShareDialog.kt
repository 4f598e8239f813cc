/*
 * Shows a bottom sheet for one online sticker pack: it fills in the title, author, sticker count,
 * tray preview and short code, then hands each share tap to the activity-scoped
 * PackDetailViewModel. The pack must be passed through setPack before the view is created, because
 * bindView returns early and binds nothing without it. The style comes from the arguments bundle
 * written by newInstance and is read back in onCreate. Copy link takes one of two paths: it copies
 * the view model's cached link at once, or it first generates the link on an IO coroutine and then
 * copies it on the main thread.
 */
package app.sticker.dialogs

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.detail.PackDetailViewModel
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import app.dialog.ActivityUtils
import app.databinding.DialogPackDetailShareBinding
import app.ui.extensions.isFastClick
import app.ui.extensions.logPageActions
import app.ui.extensions.logPageEvent
import app.util2.ImageLoader
import app.util2.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import core.AppContext

class PackDetailShareDialog: BottomSheetDialogFragment() {
    enum class Style {
        PACK, HD
    }

    companion object {
        /**
         * The style goes into the arguments bundle under "style", so it survives fragment
         * recreation; onCreate reads it back under the same key.
         */
        fun newInstance(style: Style): PackDetailShareDialog {
            val dialog = PackDetailShareDialog()
            val bundle = Bundle()
            bundle.putSerializable("style", style)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var binding: DialogPackDetailShareBinding ?= null
    private var onReady: (() -> Unit)? = null
    private var onDismissed: (() -> Unit)? = null
    private var style: Style = Style.PACK

    private var trayImageUri: Uri ?= null
    private var pack: OnlineStickerPack? =null
    private var localPack: StickerPack? = null

    /**
     * activityViewModels gives this dialog the host activity's instance, so sharePack and
     * shareLink work on the same state as the detail screen.
     */
    private val viewModel: PackDetailViewModel by activityViewModels()

    /**
     * The pack is held only in this field, not in arguments, so it must be set on each instance
     * before the view is created.
     */
    fun setPack(pack: OnlineStickerPack?) {
        this.pack = pack
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments?.containsKey("style") == true) {
            // The safe cast falls back to PACK if the stored value is not a Style.
            style = arguments?.getSerializable("style") as? Style ?: Style.PACK
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogPackDetailShareBinding.inflate(inflater, container, false)
        return binding?.root
    }
    override fun getTheme() = R.style.AppBottomSheetDialogTheme
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed?.invoke()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding after the view is gone is what makes the null check at the top of
        // bindView meaningful.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindView()
        onReady?.invoke()
    }

    /**
     * Committing with commitAllowingStateLoss lets show be called after the host has saved its
     * state without the IllegalStateException that commit would throw, at the cost that this add
     * may not be restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    private fun bindView() {
        val binding = binding ?: return
        val pack = pack ?: return

        binding.title.text = pack.name
        binding.author.text = pack.authorInfo.name
        // The online list size wins unless it is zero; for example 12 online stickers gives "12
        // stickers", while 0 online with no local pack gives "0 stickers".
        binding.stickerCount.text = "${if (pack.stickers.size == 0) localPack?.stickers?.size ?: 0 else pack.stickers.size} stickers"

        // A local tray URI, when present, is preferred over the pack's remote tray image file.
        val tray = trayImageUri
        if (tray != null) {
            ImageLoader.loadUri(binding.preview, tray)
        } else {
            ImageLoader.loadUrlImage(binding.preview, pack.trayImageFile)
        }
        binding.shortIdTv.text = "Sticker Set code: ${pack.shortId}"


        // isFastClick drops rapid repeat taps; each share button passes its own view id to
        // sharePack, which is how the view model tells the targets apart.
        binding.fbBtn.setOnClickListener { if (isFastClick(it)) { return@setOnClickListener }
            logPageEvent("PackDetail", mapOf("btn" to "Fb"), "ShareDlg", "Click")
            viewModel.sharePack(requireActivity(), R.id.fb_btn)
        }
        binding.insBtn.setOnClickListener { if (isFastClick(it)) { return@setOnClickListener }
            logPageEvent("PackDetail", mapOf("btn" to "Ins"), "ShareDlg", "Click")
            viewModel.sharePack(requireActivity(), R.id.ins_btn)
        }
        binding.insStoryBtn.setOnClickListener { if (isFastClick(it)) { return@setOnClickListener }
            logPageEvent("PackDetail", mapOf("btn" to "InsStory"), "ShareDlg", "Click")
            viewModel.sharePack(requireActivity(), R.id.ins_story_btn)
        }
        binding.waBtn.setOnClickListener { if (isFastClick(it)) { return@setOnClickListener }
            logPageEvent("PackDetail", mapOf("btn" to "WA"), "ShareDlg", "Click")
            viewModel.sharePack(requireActivity(), R.id.wa_share_btn)
        }
        binding.moreBtn.setOnClickListener { if (isFastClick(it)) { return@setOnClickListener }
            logPageEvent("PackDetail", mapOf("btn" to "More"), "ShareDlg", "Click")
            viewModel.sharePack(requireActivity(), R.id.other_btn)
        }
        binding.copyLinkBtn.setOnClickListener { if (isFastClick(it)) { return@setOnClickListener }
            // A blank or missing link takes the slow path, which shows a loading dialog while the
            // link is generated.
            if (viewModel.shareLink.isNullOrBlank()) {
                // No link yet: generate it in the background, then copy it on the main thread
                ActivityUtils.showLoading(activity).show()
                lifecycleScope.launch(Dispatchers.IO) {
                    // A null result means no link could be produced, so only the loading dialog is
                    // hidden and nothing is copied.
                    if (viewModel.getOrGenerateShareLink() != null) {
                        withContext(Dispatchers.Main) {
                            // The qualified this is needed because inside the coroutine this
                            // refers to the coroutine scope, not the fragment.
                            ActivityUtils.hideLoading(this@PackDetailShareDialog.activity)
                            logPageActions("PackDetail", "ShareDlg", "CopyLink", "Click")
                            val cm = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // This copies viewModel.shareLink, not the value returned above, so it
                            // depends on generation having stored the link there.
                            val clip = ClipData.newPlainText("link", viewModel.shareLink)
                            cm.setPrimaryClip(clip)
                            ToastUtils.showShortToastRes(AppContext.get(), R.string.copied)
                        }
                    } else {
                        ActivityUtils.hideLoading(this@PackDetailShareDialog.activity)
                    }
                }
            } else {
                logPageActions("PackDetail", "ShareDlg", "CopyLink", "Click")
                val cm = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("link", viewModel.shareLink)
                cm.setPrimaryClip(clip)
                ToastUtils.showShortToastRes(AppContext.get(), R.string.copied)
            }
        }
        binding.shortIdBtn.setOnClickListener { if (isFastClick(it)) { return@setOnClickListener }
            logPageEvent("PackDetail", mapOf("btn" to "Short"), "ShareDlg", "Click")

            val cm = AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // pack here is the local captured in bindView, so the short code copied is that of the
            // pack bound when the listeners were set.
            val clip = ClipData.newPlainText("shortId", pack.shortId)
            cm.setPrimaryClip(clip)
            ToastUtils.showShortToastRes(AppContext.get(), R.string.copied)
        }
    }
}
