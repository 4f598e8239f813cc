/*
 * Shows a rewarded interstitial ad and forwards its reward and teardown events to the
 * AdmobAdLoader reward callback. It follows the same pattern as the rewarded render, but calls
 * show directly on the caller's thread instead of posting a UiTask. isItemOfType selects AppAdItem
 * wrappers that hold a RewardedInterstitialAd.
 */
package app.ads.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import app.util2.ViewUtils;

import ads.AdWrapper;
import ads.admob.AdmobAdLoader;
import app.ads.item.AppAdItem;
import app.binding.ImageTextBinder;
import logging.Logger;

public class AdmobRewardedInterstitialAdRender extends ImageTextBinder {
    private static final String TAG = "AD.Render.AdmobRewardedInterstitialAdRender";

    @Override
    public void bindData(AdWrapper adWrapper) {
        AdmobAdLoader.getInstance().getRewardCallback().onAdDestroyed(adWrapper);
        Logger.log(TAG, "destroy [" + adWrapper.getPid() + "]");
    }

    @Override
    public void createItemView(final Context context, ViewGroup parentView, View itemView, AdWrapper adWrapper, final String location) {
        // The Activity check runs at once on the calling thread; with a non-Activity or invalid
        // context the ad is neither shown nor reported.
        if (context instanceof Activity && !ViewUtils.isContextInvalid(context)) {
            ((RewardedInterstitialAd) adWrapper.getAdObject()).show((Activity) context, item -> reportReward(adWrapper, item));
        }
    }

    /**
     * Passes the wrapper together with the RewardItem so the shared callback can tell which ad
     * earned the reward.
     */
    private static void reportReward(AdWrapper adWrapper, RewardItem item) {
        AdmobAdLoader.getInstance().getRewardCallback().onUserEarnedReward(adWrapper, item);
    }

    @Override
    public boolean isItemOfType(AdWrapper adWrapper) {
        return adWrapper instanceof AppAdItem
                && adWrapper.getAdObject() instanceof RewardedInterstitialAd;
    }
}
