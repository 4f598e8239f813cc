/*
 * Shows the main-screen quit ad dialog. show() and showQuitAd() take a cached ad from AdManager,
 * register the shared listener and pass the ad to showAd. showAd picks a fragment dialog for
 * pre-show native ads and a popup dialog for all other cases. The two dialog fields act as a lock:
 * while either is non-null, no new quit dialog opens, and each dismiss listener clears its own
 * field. The listener closes dialogs on click, preloads the next ad after one is shown, and
 * renders or shows ads when they load; release() detaches it and drops the activity.
 */
package app.quit

import adcheck.AdReadyChecker
import adconfig.AdConfig
import adhelper.AdRenderer
import adconfig.PreviewGate
import admanager.AdManager
import ads.AdPlacements
import adlistener.AdListener
import ads.AdInfo
import ads.AdType
import ads.AdWrapper
import app.ads.PageChangeAd
import app.ui.extensions.logPageActions
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import app.nav.TrackedActivity
import core.AppContext
import com.google.android.gms.ads.nativead.NativeAd
import app.util2.ThreadUtils
import com.telegramsticker.tgsticker.R
import com.bratelio.sticker.moudle.main.StyleActivity
import app.sticker.ActivityFlags
import ad.quit.AdPopupDialog
import ad.quit.QuitAdPopupDialog
import ad.quit.QuitNativeAdDialog
import ui.dialog.RateDialogFragment
import app.update.AppUpdateHelper
import app.util2.ViewUtils

// 退出广告相关
class QuitAdManager(activity: TrackedActivity?) {

    /**
     * Non-null while a popup quit dialog is open; its dismiss listener resets it, which lets a
     * later quit dialog open.
     */
    private var dialog: AdPopupDialog? = null // 弹窗对象
    /**
     * Same role for the fragment dialog used on the pre-show native path; cleared in its own
     * dismiss listener.
     */
    private var fragmentDialog: QuitNativeAdDialog? = null // 弹窗对象
    /**
     * Only release() clears this; callbacks read it through this@QuitAdManager, so they see null
     * after release.
     */
    var activity: TrackedActivity? = activity // 关联的 Activity
        private set

    private val adsEnabled: Boolean = ActivityFlags.isFirstIn()

    // 广告监听器
    private val listener = object : AdListener() {
        // Dismissing here runs the dialogs' dismiss listeners, which clear the fields. The
        // fragment is checked through its inner dialog.
        override fun onAdClicked(adWrapper: AdWrapper) {
            // 关闭正在显示的退出弹窗
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            if (fragmentDialog?.dialog?.isShowing == true) {
                fragmentDialog?.dismiss()
            }
        }

        override fun onAdShown(adWrapper: AdWrapper) {
            // Preloads the main-quit placement so a later back press has a cached ad, then records
            // the show under the main-quit key.
            AdManager.getInstance().preloadAd(AdConfig.getAdInfo(AdPlacements.mainQuit()))
            PreviewGate.record(AdConfig.mainQuitKey())
        }

        override fun onAdLoaded(adInfo: AdInfo, adWrapper: AdWrapper, fromCache: Boolean) {
            // Captures the manager so the UI-thread lambda does not resolve members against the
            // listener object.
            val that = this@QuitAdManager
            // Posted to the UI thread because rendering and dialogs touch views.
            ThreadUtils.runOnUiThread {
                if (AdReadyChecker.isReady(adWrapper)) {
                    AdRenderer.render(
                        that.activity,
                        null,
                        null,
                        adWrapper,
                        AdPlacements.mainQuit(),
                    )
                } else {
                    // Goes through the popup path; showAd returns early if a quit dialog is
                    // already open or the activity is not resumed.
                    that.showAd(adWrapper, false)
                }
            }
        }
    }

    init {
        PageChangeAd.reset()
    }

    private fun showAd(adWrapper: AdWrapper, preShow: Boolean, showAdSuccessCallback: () -> Unit = {}): Boolean {
        // Refuses when the activity is invalid or paused, or when any quit dialog exists, so a
        // dialog already on screen is never replaced.
        if (ViewUtils.isContextInvalid(activity) || activity?.isPageResumed == false || dialog != null || fragmentDialog != null) {
            return false
        }

        val uiObject = adWrapper.adObject
        if (uiObject is NativeAd) {
            val adChoicesInfo = uiObject.adChoicesInfo
        }
        val adInfo = adWrapper.adInfo

        // Example: preShow true with a NATIVE ad goes to the fragment dialog; preShow false, or a
        // non-native pre-show ad, goes to showDialog.
        if (preShow && adInfo.type == AdType.NATIVE) {
            showFragmentDialog(adWrapper)
        } else {
            showDialog(preShow, adWrapper, showAdSuccessCallback)
        }

        if (preShow) {
            logPageActions("Main", "Quit", "Ad", "Showed")
        }
        return true
    }

    private fun showDialog(
        preShow: Boolean,
        adWrapper: AdWrapper,
        showAdSuccessCallback: () -> Unit
    ) {
        // In the else branch, preShow is always false.
        dialog = if (preShow) {
            QuitAdPopupDialog(activity)
        } else {
            AdPopupDialog(activity, preShow)
        }

        dialog?.apply {
            setAdSource(adWrapper)
            // Not cancelable, so the dialog closes through its buttons or through a click on the
            // ad.
            setCancelable(false)
            setOkListener {
                logPageActions("Main", "Quit", "OK")
                this@QuitAdManager.activity?.finish()
            }
            setCancelListener {
                // Waits 300 ms, then re-reads activity, so nothing happens after release or
                // outside a StyleActivity.
                ThreadUtils.runOnUiThreadDelayed({
                    val current = this@QuitAdManager.activity
                    if (current != null && current is StyleActivity) {
                        current.selectTab(R.id.search_content)
                    }
                }, 300)
                logPageActions("Main", "Quit", "Search")
            }
            setOnDismissListener {
                // Clearing the field unlocks later dialogs; the success callback runs on dismiss,
                // not when the dialog is shown.
                dialog = null
                showAdSuccessCallback()
            }
            show()
        }
    }

    private fun showFragmentDialog(adWrapper: AdWrapper) {
        // AdConfig supplies the layout style for the native dialog.
        val style = AdConfig.quitDialogStyle()
        fragmentDialog = QuitNativeAdDialog.newInstance(style)
        fragmentDialog?.apply {
            setAd(adWrapper)
            setOnQuitListener {
                logPageActions("Main", "Quit", "OK")
                this@QuitAdManager.activity?.finish()
            }
            setOnCancelListener {
                ThreadUtils.runOnUiThreadDelayed({
                    val current = this@QuitAdManager.activity
                    if (current != null && current is StyleActivity) {
                        current.selectTab(R.id.search_content)
                    }
                }, 300)
                logPageActions("Main", "Quit", "Cancel")
            }
            setOnDismissListener {
                fragmentDialog = null
            }
            show(this@QuitAdManager.activity!!.supportFragmentManager, "main_quit_dlg")
        }
    }

    // 释放资源
    fun release() {
        // Delayed cancel actions and OK handlers then see a null activity; the listener stops
        // receiving ad events.
        activity = null
        AdManager.getInstance().removeListener(listener)
    }

    fun showQuitAd(): Boolean {
        logPageActions("Main", "Quit", "Ad", "PreShow")
        // Requests a load for the pre-show placement, but this call only shows an ad that is
        // already cached.
        val adInfo = AdConfig.getAdInfo(AdPlacements.mainQuitPreShow())
        AdManager.getInstance().loadAd(adInfo)

        val adWrapper = AdManager.getInstance().getCachedAd(adInfo, true) ?: return false

        // The listener is added only when a cached ad exists.
        AdManager.getInstance().addListener(adInfo, listener)
        return showAd(adWrapper, true)
    }

    // 显示退出广告
    fun show(
        view: View,
        activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>,
        showAdSuccessCallback: () -> Unit
    ): Boolean {
        // 在弹窗已存在时，禁止再次显示
        if (dialog != null || fragmentDialog != null) {
            return false
        }
        // 不允许展示广告时，尝试展示评分弹窗或检查应用更新
        if (!PreviewGate.isEnabled()) {
            if (isBlocked()) {
                return false
            } else {
                // 获取 Flexible 弹窗显示状态
                val isFlexibleDialogShowing = (AppContext.get("app_update:flexible_dialog_showing") as? Boolean) == true
                // Flexible 弹窗显示时不再显示 App Rate
                if (isFlexibleDialogShowing || !RateDialogFragment.showIfNeeded(activity, false)) {
                    AppUpdateHelper.startFlexibleUpdateCheck(view, activityResultLauncher)
                }
                // No ad was shown on this path, so the result is false.
                return false
            }
        }

        // 没有可用广告时直接返回
        val adInfo = AdConfig.getAdInfo(AdPlacements.mainQuit())
        // The preload refills the cache for later; this call uses only what is cached now and
        // returns false when nothing is.
        AdManager.getInstance().preloadAd(adInfo)
        val adWrapper = AdManager.getInstance().getCachedAd(adInfo, false) ?: return false

        AdManager.getInstance().addListener(adInfo, listener)
        // Returns true only when showAd actually shows a dialog.
        return showAd(adWrapper, false, showAdSuccessCallback)
    }

    // 是否阻止展示，当前始终返回 false
    fun isBlocked(): Boolean {
        return false
    }
}
