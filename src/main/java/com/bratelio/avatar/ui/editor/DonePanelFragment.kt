/*
 * A panel fragment over the avatar editor that either closes itself or finishes the avatar after
 * an ad for one fixed placement. Creating the view wires both buttons and preloads that ad. Done
 * tries a cached ad first and otherwise loads one. The shared listener renders a freshly loaded
 * ad, preloads again once an ad is shown, and finishes on event code 6. Finishing captures the
 * editor canvas and opens the publish screen.
 */
package com.bratelio.avatar.ui.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import ads.AdInfo
import ads.AdWrapper
import adlistener.AdListener
import admanager.AdManager
import adconfig.AdConfig
import adhelper.AdRenderer
import app.ui.extensions.logPageActions
import app.databinding.DonePanelBinding
import kotlinx.coroutines.launch
import app.decoration.EditorViewModel

class DonePanelFragment : Fragment() {

    private val viewModel: EditorViewModel by activityViewModels()
    /**
     * Looked up once per fragment instance and reused by every preload, getAd and loadAd call.
     */
    private val adPlacement = AdConfig.getAdInfo("dcr1")
    private val adListener = object : AdListener() {
        override fun onAdEvent(
            adWrapper: AdWrapper,
            event: Int,
            extras: MutableMap<String, Any>?
        ) {
            // Callbacks are posted to the UI thread; if the fragment has no activity, the event is
            // dropped.
            activity?.runOnUiThread {
                // Only event code 6 ends the flow; every other code is ignored.
                if (event == 6) {
                    complete()
                }
            }
        }

        override fun onAdShown(adWrapper: AdWrapper) {
            // Refills the cache after a show, so a later Done click can take the getAd path.
            AdManager.getInstance().preload(adPlacement)
        }

        override fun onAdLoaded(
            placement: AdInfo,
            adWrapper: AdWrapper,
            fromNotify: Boolean,
        ) {
            // Reached after loadAd, when no cached ad existed; it renders with the placement's pid
            // instead of the wrapper's adId.
            activity?.runOnUiThread {
                AdRenderer.show(
                    activity,
                    adWrapper,
                    placement.pid
                )
            }
        }
    }
    private lateinit var binding: DonePanelBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logPageActions("Avatar", "Editor_DonePanel_Show")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DonePanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backButton.setOnClickListener {
            onCloseClicked(it)
        }
        binding.completeButton.setOnClickListener {
            onDoneClicked(it)
        }
        preloadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener when the fragment is destroyed.
        AdManager.getInstance().removeAdListener(adListener)
    }

    private fun onCloseClicked(view: View) {
        logPageActions("Avatar", "Editor_DonePanel_Close_Click")
        backToEditor()
    }

    private fun onDoneClicked(view: View) {
        logPageActions("Avatar", "Editor_DonePanel_Done_Click")
        showDoneAd()
    }

    private fun showDoneAd() {
        // Each attempt first clears any earlier registration, then re-registers on whichever
        // branch runs.
        AdManager.getInstance().removeAdListener(adListener)
        val adWrapper = AdManager.getInstance().getAd(adPlacement, true)
        if (adWrapper != null) {
            AdManager.getInstance().setAdListener(adPlacement, adListener)
            AdRenderer.show(activity, adWrapper, adWrapper.adId)
        } else {
            AdManager.getInstance().loadAd(adPlacement, adListener)
        }
    }

    private fun complete() {
        // Unregistering here stops a later event 6 from running complete again.
        AdManager.getInstance().removeAdListener(adListener)
        (activity as? AvatarEditorActivity)?.captureCanvasBitmap()
            ?.also {
                // If the capture returns null, nothing is launched; the launched work is tied to
                // this fragment's lifecycle.
                lifecycleScope.launch {
                    val uri = AvatarEditorActivity.convertBitmapToUri(it)
                    AvatarPublishActivity.start(requireContext(), uri, viewModel.getFirstComponentId())
                }
            }
    }

    /**
     * Closing only asks the activity to remove this panel by its tag string; no ad is involved.
     */
    private fun backToEditor() {
        (activity as? AvatarEditorActivity)?.removeFragment("DonePanelFragment")
    }

    private fun preloadAd() {
        // Warms the placement cache so showDoneAd can find a ready ad.
        AdManager.getInstance().preload(adPlacement)
    }

    companion object

}
