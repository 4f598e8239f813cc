/*
 * Runs the slot-machine dialog. newInstance puts the placement pid in the arguments, and showPack
 * stores the pack and shows the dialog. onCreateView renders that placement's ad, and spin loads
 * and shows the rewarded ad. When the reward event arrives, the stored pack goes to the result
 * listener with true and the dialog closes. Each ad callback moves to the UI thread and skips its
 * work when the fragment has no context or activity left.
 */
package slotmachine.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import adconfig.AdConfig
import adlistener.AdListener
import admanager.AdManager
import adhelper.AdRenderer
import ads.AdInfo
import ads.AdWrapper
import app.databinding.SlotMachineDialogBinding
import app.util2.ThreadUtils
import app.util2.ToastUtils
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.telegramsticker.tgsticker.R
import ui.dialog.BaseDialogFragment

/**
 * The slot-machine offer on a pack page: the dialog shows the ad of its placement; spinning plays the pack page's
 * rewarded ad (pdr1); once its reward is earned the result listener gets the pack with reward true. Closing gives no
 * result.
 */
class SlotMachineDialogFragment : BaseDialogFragment() {
    /**
     * Set only by showPack; if the dialog is shown another way, the listener receives null.
     */
    private var pack: OnlineStickerPack? = null
    /**
     * Kept only in memory, like pack, so a recreated fragment has neither.
     */
    private var resultListener: ((OnlineStickerPack?, Boolean) -> Unit)? = null

    fun setResultListener(listener: ((OnlineStickerPack?, Boolean) -> Unit)?) {
        resultListener = listener
    }

    fun showPack(manager: FragmentManager, pack: OnlineStickerPack) {
        this.pack = pack
        show(manager, "slot_machine")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SlotMachineDialogBinding.inflate(inflater, container, false)
        binding.closeBtn.setOnClickListener { dismissAllowingStateLoss() }
        binding.spin.setOnClickListener { spin() }
        binding.icHow.setOnClickListener { SlotMachineHelpDialogFragment().show(parentFragmentManager, "slot_machine_help") }
        // The tip text reuses the info icon's click, so both open the same help dialog.
        binding.tipsHow.setOnClickListener { binding.icHow.performClick() }
        // requireArguments throws unless arguments were set, as newInstance does; a missing pid
        // becomes an empty string.
        val pid = requireArguments().getString(KEY_PID, "")
        AdManager.getInstance().loadAd(AdConfig.getAdInfo(pid), object : AdListener() {
            override fun onAdLoaded(adInfo: AdInfo?, adWrapper: AdWrapper, fromCache: Boolean) {
                // The ad is skipped if the fragment lost its context before it loaded.
                ThreadUtils.runOnUiThread { context?.let { AdRenderer.render(it, binding.adLayout, null, adWrapper, pid) } }
            }
        })
        return binding.root
    }

    private fun spin() {
        val pid = REWARD_PID
        AdManager.getInstance().loadAd(AdConfig.getAdInfo(pid), object : AdListener() {
            override fun onAdLoaded(adInfo: AdInfo?, adWrapper: AdWrapper, fromCache: Boolean) {
                ThreadUtils.runOnUiThread { activity?.let { AdRenderer.show(it, adWrapper, pid) } }
            }

            // A failed load only shows a toast; the dialog stays open, so spinning again retries.
            override fun onAdLoadFailed(adInfo: AdInfo?, fromCache: Boolean, error: aderror.AdError2?) {
                ThreadUtils.runOnUiThread { context?.let { ToastUtils.showShortToastRes(it, R.string.download_failed) } }
            }

            override fun onAdEvent(adWrapper: AdWrapper, event: Int, extra: Map<String, Any>?) {
                // 1: the reward is earned.
                if (event == 1) {
                    // The listener runs before the dismiss; each further reward event would call
                    // it again.
                    ThreadUtils.runOnUiThread {
                        resultListener?.invoke(pack, true)
                        dismissAllowingStateLoss()
                    }
                }
            }
        })
    }

    companion object {
        private const val KEY_PID = "pid"
        private const val REWARD_PID = "pdr1"

        fun newInstance(pid: String) = SlotMachineDialogFragment().apply {
            arguments = Bundle().apply { putString(KEY_PID, pid) }
        }
    }
}
