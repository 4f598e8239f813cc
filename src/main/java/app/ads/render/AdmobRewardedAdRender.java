/*
 * Shows a rewarded ad on an Activity and forwards its reward and teardown events to the reward
 * callback held by the AdmobAdLoader singleton. createItemView posts a UiTask that calls show with
 * a listener, and that listener routes each earned reward to onUserEarnedReward. bindData reports
 * onAdDestroyed and then logs. isItemOfType selects AppAdItem wrappers that hold a RewardedAd.
 */
package app.ads.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.util2.ViewUtils;

import ads.AdWrapper;
import ads.admob.AdmobAdLoader;
import app.ads.item.AppAdItem;
import app.binding.ImageTextBinder;
import logging.Logger;
import task.UiTask;
import app.util2.ThreadUtils;

public class AdmobRewardedAdRender extends ImageTextBinder {
    private static final String TAG = "AD.Render.AdmobInterstitialAdRender";

    @Override
    public void bindData(AdWrapper adWrapper) {
        // Uses the same shared loader callback that receives rewards from createItemView, so one
        // listener sees both the rewards and the destruction of each wrapper.
        AdmobAdLoader.getInstance().getRewardCallback().onAdDestroyed(adWrapper);
        Logger.log(TAG, "destroy [" + adWrapper.getPid() + "]");
    }

    @Override
    public void createItemView(final Context activityContext, ViewGroup parentView, View itemView, AdWrapper adWrapper, final String location) {
        ThreadUtils.post(new UiTask() {
            @Override
            public void run() {
                // show is called only for a live Activity; with any other context the reward
                // listener is never attached and no reward is reported.
                if (activityContext instanceof Activity && !ViewUtils.isContextInvalid(activityContext)) {
                    ((RewardedAd) adWrapper.getAdObject()).show((Activity) activityContext, item -> reportReward(adWrapper, item));
                }
            }

            // Declared inside the posted task so the lambda passed to show can call it; the
            // wrapper is passed along so the callback can tell which ad earned the reward.
            private static void reportReward(AdWrapper adWrapper, RewardItem item) {
                AdmobAdLoader.getInstance().getRewardCallback().onUserEarnedReward(adWrapper, item);
            }
        }, 0, 0);
    }

    @Override
    public boolean isItemOfType(AdWrapper adWrapper) {
        return adWrapper instanceof AppAdItem
                && adWrapper.getAdObject() instanceof RewardedAd;
    }
}
