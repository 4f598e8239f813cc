package vp;

import android.app.Activity;
import android.content.Context;

import com.bratelio.sticker.moudle.stickers.detail.vm.NoWaterAdViewModel;

import app.analytics.EventLogger;
import app.dialog.ActivityUtils;
import kotlin.Unit;

/**
 * Joins the no-watermark reward ad's view model to a page: the loading dialog while the ad
 * loads, the ad shown once loaded, and the tap on the locked button logged.
 */
public final class NoWaterAdBinder {
    private NoWaterAdBinder() {
    }

    public static void observeUnlock(Context context, NoWaterAdViewModel viewModel) {
        viewModel.setOnLocked(() -> {
            EventLogger.logEvent(context, "NoWater", "Locked", "Click");
            return Unit.INSTANCE;
        });
    }

    /** A positive progress is the loading dialog's timeout in ms; 0 closes it. */
    public static void observeLoading(Context context, NoWaterAdViewModel viewModel) {
        viewModel.setOnProgress(timeout -> {
            if (timeout > 0) {
                ActivityUtils.showLoading(context, null, true, timeout, null);
            } else {
                ActivityUtils.hideLoading(context);
            }
            return Unit.INSTANCE;
        });
    }

    public static void observeReward(Activity activity, NoWaterAdViewModel viewModel) {
        viewModel.setOnAdLoaded(adWrapper -> {
            viewModel.showAd(activity, adWrapper);
            return Unit.INSTANCE;
        });
    }
}
