package vp

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.dialog.LoadingDialog
import com.bratelio.sticker.moudle.stickers.detail.vm.NoWaterAdViewModel

/**
 * Ties the no-watermark ad's callbacks to a page: they act only while the page's activity is alive.
 */
object AdLifecycleHelper {

    private fun isAlive(activity: FragmentActivity) =
        activity.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) && !activity.isFinishing

    /**
     * The ad-closed callback already set on the view model then runs only while the activity is alive.
     */
    @JvmStatic
    fun bindAdClosed(activity: FragmentActivity, viewModel: NoWaterAdViewModel) {
        val onClosed = viewModel.getOnAdClosed()
        viewModel.setOnAdClosed { if (isAlive(activity)) onClosed?.invoke() }
    }

    /**
     * A loaded rewarded ad is shown over the activity at once.
     */
    @JvmStatic
    fun bindAdLoaded(activity: FragmentActivity, viewModel: NoWaterAdViewModel) {
        viewModel.setOnAdLoaded { if (isAlive(activity)) viewModel.showAd(activity, it) }
    }

    /**
     * A positive value (the time the ad may take) puts the loading spinner up; 0 takes it down.
     */
    @JvmStatic
    fun bindProgress(activity: FragmentActivity, viewModel: NoWaterAdViewModel) {
        viewModel.setOnProgress { if (it > 0 && isAlive(activity)) LoadingDialog.show(activity, false) else LoadingDialog.dismiss() }
    }
}
