/*
 * Shows a non-cancelable bottom-sheet dialog that loads a native ad for the id in its arguments
 * and shows it above a swappable status area. onStart requests the ad with adListener, onAdLoaded
 * keeps the wrapper and calls showAd, and onStop removes the listener and releases the wrapper.
 * showAd renders into adRoot; only the first ad slides the sheet up before its show is recorded.
 * Status views go through changeStatus, which plays the old status's exit animation and the new
 * one's enter animation. Callers that need a status before the view exists use showWithStatus
 * rather than show.
 */
package app.status

import adconfig.AdConfig
import adhelper.AdRenderer
import adlistener.AdListener
import admanager.AdManager
import ads.AdInfo
import ads.AdWrapper
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.nav.BaseBottomDialog
import com.calrolin.common.utils.IoUtils
import com.telegramsticker.tgsticker.R
import core.AppContext
import app.databinding.AdStatusDialogBinding
import app.ui.extensions.dpToPx
import app.ui.extensions.lifeSafeLaunch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util2.LocaleUtils
import logging.Logger

class StatusAdDialog : BaseBottomDialog() {
    private lateinit var mBinding: AdStatusDialogBinding
    /**
     * An empty id means onStart loads nothing and showAd returns early.
     */
    private var adId: String = ""
    private var adWrapper: AdWrapper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adId = arguments?.getString("adId") ?: ""
        // Back presses and outside touches do not dismiss; the dialog closes through closeBtn or a
        // dismiss call from the caller.
        isCancelable = false
        Logger.d(TAG, "AD ID : $adId")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = AdStatusDialogBinding.inflate(inflater, container, false)
        // showWithStatus stores the status before the view exists, so it is applied here, once mBinding is
        // inflated and changeStatus can attach into flStatusContainer.
        pendingStatus?.let { changeStatus(it) }
        return mBinding.root
    }

    /**
     * While the entry slide runs, its animator sits in adRoot.tag, so cancelling it here stops
     * further updates to the bottom sheet after the view is gone; the catch also covers mBinding
     * never having been inflated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clean up ongoing animation
        try {
            (mBinding.adRoot.tag as? Animator)?.cancel()
        } catch (_: Throwable) {
        }
    }

    /**
     * Set through setOnDismissCallback and invoked on every dismissal.
     */
    private var onDismissCallback: (() -> Unit)? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.d(TAG, "onDismiss")
        onDismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Each onStart makes a new request, and onStop undoes it, so the listener is registered
        // only while the dialog is started.
        if (adId.isNotEmpty()) {
            AdManager.getInstance().loadAd(AdConfig.create(adId), adListener)
        }
    }

    override fun onStop() {
        super.onStop()
        AdManager.getInstance().removeListener(adListener)
        AdRenderer.release(adWrapper)
        adWrapper = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.closeBtn.setOnClickListener { dismissAllowingStateLoss() }
    }

    /**
     * The locale is read once per dialog instance; it picks the layout in showAd.
     */
    private val isJapanLocale: Boolean by lazy {
        LocaleUtils.isJapanLocale()
    }

    private val adListener = object : AdListener() {
        override fun onAdShown(adWrapper: AdWrapper) {
            // After an ad is shown, a preload is requested for the same id.
            if (!TextUtils.isEmpty(adId)) {
                AdManager.getInstance().preloadAd(AdConfig.create(adId))
            }
        }

        override fun onAdLoaded(
            adInfo: AdInfo,
            adWrapper: AdWrapper,
            isCachedAd: Boolean
        ) {
            // Kept so onStop can release it.
            this@StatusAdDialog.adWrapper = adWrapper
            showAd(adWrapper)
        }
    }

    /**
     * Maps the animated fraction to an offset that shrinks to zero; with height 800 and fraction
     * 0.25, translationY is 800 - 200 = 600.
     */
    private fun updateTranslation(bottomSheet: View?, height: Int, animation: ValueAnimator) {
        val animValue = animation.animatedValue as Float
        (bottomSheet)?.apply {
            translationY = height.toFloat() - animValue * height
        }
    }

    private fun animateIn(wrapper: AdWrapper) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        // Read when the posted animateIn runs, after the rendered ad is laid out; the first update
        // replaces the offset set in showAd with this height, and the sheet then reaches 0 after
        // 600 ms.
        val height: Int = mBinding.adRoot.height
        val bottomSheet = dialog?.window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        animator.addUpdateListener {
            updateTranslation(bottomSheet, height, it)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Stored so showAd and onDestroyView can cancel a slide still in progress.
                mBinding.adRoot.tag = animation
            }

            // Android's cancel() also calls onAnimationEnd, so a slide cut short still resets the
            // sheet to 0 and records the show.
            override fun onAnimationEnd(animation: Animator) {
                mBinding.adRoot.tag = null
                bottomSheet?.translationY = 0f
                AdManager.getInstance().recordShow(wrapper)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.duration = 600
        animator.start()
    }

    private fun showAd(wrapper: AdWrapper) {
        lifeSafeLaunch(Dispatchers.Main) {
            if (TextUtils.isEmpty(adId)) {
                return@lifeSafeLaunch
            }
            Logger.d(TAG, "showAd")
            val layoutId = if (isJapanLocale) R.layout.ads_native_content2
            else R.layout.ads_popup_native_view1
            val v = LayoutInflater.from(context).inflate(layoutId, null)
            (mBinding.adRoot.tag as? Animator)?.cancel()
            // Computed before removeAllViews: an empty adRoot means no ad has been rendered in
            // this view yet, so only that first ad slides in, and later ads record their show at
            // once.
            val first = mBinding.adRoot.childCount == 0
            mBinding.adRoot.removeAllViews()
            AdRenderer.render(
                context,
                mBinding.adRoot,
                v,
                wrapper,
                adId
            )
            if (first) {
                // First ad: push the sheet down, then slide it up into place
                val y = IoUtils.getScreenHeight(AppContext.get()) / 2f + dpToPx(130f)
                val bottomSheet = dialog?.window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                bottomSheet?.translationY = y
                // Posted so animateIn measures adRoot only after the new ad view has been laid
                // out.
                mBinding.adRoot.post {
                    animateIn(wrapper)
                }
            } else {
                AdManager.getInstance().recordShow(wrapper)
            }
            mBinding.adLayout.visibility = View.VISIBLE
        }
    }

    private var currentStatus: ViewTransition? = null
    /**
     * Filled by showWithStatus and never cleared, so onCreateView reapplies the same status each
     * time the view is recreated.
     */
    private var pendingStatus: ViewTransition? = null

    fun setOnDismissCallback(callback: (() -> Unit)?) {
        this.onDismissCallback = callback
    }

    fun showWithStatus(fragmentManager: FragmentManager, status: ViewTransition) {
        pendingStatus = status
        this.show(fragmentManager, "StatusDialog")
    }

    /**
     * Two launches run side by side: the view swap on the main thread and prepare on IO, with
     * nothing ordering one against the other.
     */
    fun changeStatus(status: ViewTransition) {
        lifecycleScope.launch {
            val oldStatus = currentStatus
            val exitAnimator = oldStatus?.createExitAnimator()
            val oldView = oldStatus?.getView()
            // attachView may return null; then no view is added, but currentStatus still becomes
            // this status.
            val newView = status.attachView(mBinding.flStatusContainer)

            // The first status, having no predecessor, appears without an enter animation.
            val enterAnimator = if (exitAnimator != null) {
                // If there's an exit animation for the old status,
                // play an enter animation for the new status.
                status.createEnterAnimator()
            } else {
                null
            }
            exitAnimator?.apply {
                addListener(object :Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // Remove the old view once its exit animation has ended.
                        oldView?.let {
                            mBinding.flStatusContainer.removeView(it)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
                start()
            } ?: run {
                currentStatus?.getView()?.let{mBinding.flStatusContainer.removeView(it)}
            }
            newView?.let {
                // Kept invisible until the enter animation starts, so the view's final state does
                // not flash before it animates.
                it.visibility = View.INVISIBLE
                mBinding.flStatusContainer.addView(it, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ))
                var hasAnimation = false
                enterAnimator?.apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            it.visibility = View.VISIBLE
                        }
                        override fun onAnimationEnd(animation: Animator) {}
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    start()
                    hasAnimation = true
                }
                // Without an enter animation, the view is shown at once.
                if (!hasAnimation) {
                    it.visibility = View.VISIBLE
                }
            }
            // Updated after the animations are started, so the next call treats this status as the
            // one to exit.
            currentStatus = status
        }
        lifecycleScope.launch(Dispatchers.IO) {
            status.prepare(mBinding.flStatusContainer)
        }
    }

    /**
     * Launched in lifecycleScope, so the close button is shown on the main dispatcher.
     */
    fun showTopArea() {
        lifecycleScope.launch {
            mBinding.closeBtn.visibility = View.VISIBLE
        }
    }

    companion object {
        val TAG = "StatusAdDialog"

        /**
         * A null id is stored as "", which skips the ad load.
         */
        fun newInstance(adId: String?): StatusAdDialog {
            return StatusAdDialog().apply {
                val bundle = Bundle()
                bundle.putString("adId", adId ?: "")
                arguments = bundle
            }
        }
    }
}
