package app.sticker.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.ShareFriendDialogBinding
import app.share.ShareAdapter
import ip.ShareData
import share2.ShareToFriendPageData
import java.lang.ref.WeakReference

/**
 * The share page of a sticker: its targets from the page data; a tap shares the sticker's link
 * and file through the target and closes the page. The download target runs onDoShare.
 */
class ShareSendDialogFragment : DialogFragment() {
    private var pageData: ShareToFriendPageData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ShareFriendDialogBinding.inflate(inflater, container, false)
        binding.close.setOnClickListener { dismissAllowingStateLoss() }
        // The page data lives only in memory: a page rebuilt without it closes.
        val data = pageData ?: run {
            dismissAllowingStateLoss()
            return binding.root
        }
        val ui = data.pageUiConfig
        binding.tips.text = ui.pageTitle
        binding.loadingState.text = ui.loadingTitle
        binding.loading.visibility = View.GONE
        binding.stickerCode.text = data.sticker.shortId
        binding.stickerCode.visibility = if (ui.showShortId) View.VISIBLE else View.GONE
        binding.copyLink.visibility = if (ui.showCopy) View.VISIBLE else View.GONE
        binding.rv.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.rv.adapter = ShareAdapter().apply {
            items = data.shareList
            config = data.collectData
            linkProvider = { _ ->
                ShareData(
                    link = data.sticker.shareLink,
                    stickerId = data.sticker.id,
                    media = ShareData.Media(data.imgFile, imgShare = data.imgShareFunctionOpen),
                    activityRef = WeakReference(requireActivity()),
                    onDownload = data.onDoShare,
                )
            }
            onShareComplete = { dismissAllowingStateLoss() }
        }
        return binding.root
    }

    companion object {
        fun newInstance(data: ShareToFriendPageData): ShareSendDialogFragment {
            return ShareSendDialogFragment().apply { pageData = data }
        }
    }
}
