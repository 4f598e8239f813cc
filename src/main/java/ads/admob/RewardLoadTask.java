/*
 * Builds one Vungle rewarded ad for a VungleAdLoader request and starts loading it, using an
 * Activity from the loader's getActivity, the unit id from VungleAdInfo and a fresh AdConfig.
 * Load, play and reward callbacks arrive later through a RewardAdListener bound to this task;
 * setup failures are reported here straight to the LoadListener.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;

import com.vungle.ads.VungleAds;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.AdConfig;

import logging.Logger;

import ads.AdWrapper;

import vunglead.VungleAdInfo;

import task.UiTask;

class RewardLoadTask extends UiTask {
    final VungleAdLoader loader;
    final VungleAdInfo adInfo;
    final Context context;
    final AdWrapper adWrapper;
    final VungleAdLoader.LoadListener loadListener;

    RewardLoadTask(VungleAdLoader loader, VungleAdInfo info, Context ctx, VungleAdLoader.LoadListener listener, AdWrapper adWrapper) {
        this.loader = loader;
        this.adInfo = info;
        this.context = ctx;
        this.loadListener = listener;
        this.adWrapper = adWrapper;
    }

    @Override
    public void run() {
        Logger.info(VungleAdLoader.TAG, "loadRewardAd. " + adInfo);
        try {
            // Null means the context was not an Activity and no current page was available either.
            Activity activity = loader.getActivity(context);
            if (null == activity) {
                // Code -1 ends the attempt before the SDK initialization check runs.
                loadListener.onLoadFailed(-1, "context is not activity!!!");
                return;
            }
            if (VungleAds.isInitialized()) {
                RewardedAd rewardAd = new RewardedAd(activity, adInfo.getUnitId(), new AdConfig());
                // The listener is attached before load so that no load callback is missed.
                RewardAdListener listener = new RewardAdListener(this, rewardAd);
                rewardAd.setAdListener(listener);
                rewardAd.load(null);
            } else {
                loadListener.onLoadFailed(51, "vungle not init.");
            }
        } catch (Exception e) {
            // Any exception during setup becomes code 50; the wrapper's tryMarkLoaded still
            // decides whether it settles the result.
            loadListener.onLoadFailed(50, "Load ad failed.");
        }
    }
}
