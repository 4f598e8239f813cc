/*
 * Bottom sheet that shows a "preparing" panel and then an ad in its ad frame once the ad manager
 * reports an ad loaded for the configured slot. newInstance stores the type in the fragment
 * arguments, and that type picks the preparing title. onViewCreated wires the close button and
 * shows the preparing state before it registers the listener. onDestroy removes that same listener
 * instance. Callers can switch to the success panel through showSuccessState, and every dismissal
 * goes through dismissAllowingStateLoss.
 */
package ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import ads.AdInfo
import ads.AdWrapper
import adconfig.AdConfig
import adhelper.AdRenderer
import adlistener.AdListener
import admanager.AdManager
import app.databinding.AvatarDownloadDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telegramsticker.tgsticker.R

class AdBottomSheetDialog : BottomSheetDialogFragment() {

    private lateinit var binding: AvatarDownloadDialogBinding
    private val adSlot = AdConfig.getAdInfo("add1")
    /**
     * Read lazily because newInstance sets the arguments only after construction; it falls back to
     * "download" when the arguments or the key are missing.
     */
    private val bundleType by lazy { arguments?.getString("BUNDLE_TYPE", "download") ?: "download" }

    companion object Factory {
        fun newInstance(type: String): AdBottomSheetDialog {
            val fragment = AdBottomSheetDialog()
            val args = Bundle()
            args.putString("BUNDLE_TYPE", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AvatarDownloadDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        AdManager.getInstance().removeListener(adListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        registerAdListener()
    }

    private fun setupViews() {
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
        showPreparingState()
    }

    fun showSuccessState() {
        binding.preparingFrame.visibility = View.GONE
        binding.successFrame.visibility = View.VISIBLE
    }

    private fun showPreparingState() {
        binding.preparingFrame.visibility = View.VISIBLE
        binding.successFrame.visibility = View.GONE
        // Only "add_wa" changes the title; every other type keeps the title text from the layout.
        if (bundleType == "add_wa") {
            binding.prepareTitle.text = getString(R.string.preparing_sticker)
        }
    }

    /**
     * Kept in a field so that onDestroy removes the exact object passed to addListener. Rendering
     * is posted through runOnUiThread; once the fragment is detached, activity is null and the
     * loaded ad is not shown.
     */
    private val adListener = object : AdListener() {
        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, isReady: Boolean) {
            activity?.runOnUiThread {
                renderAd(adWrapper)
            }
        }
    }

    private fun registerAdListener() {
        AdManager.getInstance().addListener(adSlot, adListener)
    }
    private fun renderAd(adWrapper: AdWrapper) {
        // Clears any earlier ad, so repeated load callbacks replace the rendered ad rather than
        // stacking views.
        binding.adContainer.removeAllViews()
        AdRenderer.render(context, binding.adContainer, null, adWrapper, adWrapper.adId)
        binding.adFrame.visibility = View.VISIBLE
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun dismiss() {
        // Allowing state loss keeps dismissal from throwing when the host state has already been
        // saved.
        dismissAllowingStateLoss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The base show() is called with a null manager; the resulting exception is ignored.
        try {
            super.show(null!! as FragmentManager, tag)
        } catch (e: Exception) {
        }

        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        // commitNow adds the dialog fragment synchronously instead of scheduling the transaction.
        transaction.commitNow()
    }
}
