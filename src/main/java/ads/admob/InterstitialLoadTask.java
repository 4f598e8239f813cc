/*
 * Builds one Vungle interstitial for a VungleAdLoader request and starts loading it, which needs
 * an Activity rather than a plain Context. The Activity comes from the loader's getActivity, and
 * the ad uses the unit id from VungleAdInfo with a fresh AdConfig. Later outcomes arrive through
 * an InterstitialAdListener bound to this task; setup failures go straight to the LoadListener.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;

import com.vungle.ads.VungleAds;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.AdConfig;

import logging.Logger;

import ads.AdWrapper;

import vunglead.VungleAdInfo;

import task.UiTask;

class InterstitialLoadTask extends UiTask {
    final VungleAdLoader loader;
    final VungleAdInfo adInfo;
    final Context context;
    final AdWrapper adWrapper;
    final VungleAdLoader.LoadListener loadListener;

    InterstitialLoadTask(VungleAdLoader loader, VungleAdInfo info, Context ctx, VungleAdLoader.LoadListener listener, AdWrapper adWrapper) {
        this.loader = loader;
        this.adInfo = info;
        this.context = ctx;
        this.loadListener = listener;
        this.adWrapper = adWrapper;
    }

    @Override
    public void run() {
        Logger.info(VungleAdLoader.TAG, "loadInterstitialAd. " + adInfo);
        try {
            // getActivity falls back to the current page when the context is not an Activity, so
            // null here means neither source had one.
            Activity activity = loader.getActivity(context);
            if (null == activity) {
                // Code -1 ends the attempt before the SDK initialization check runs.
                loadListener.onLoadFailed(-1, "context is not activity!!!");
                return;
            }
            if (VungleAds.isInitialized()) {
                InterstitialAd interstitialAd = new InterstitialAd(activity, adInfo.getUnitId(), new AdConfig());
                // The listener is attached before load so that no load callback is missed.
                InterstitialAdListener listener = new InterstitialAdListener(this, interstitialAd);
                interstitialAd.setAdListener(listener);
                interstitialAd.load(null);
            } else {
                loadListener.onLoadFailed(51, "vungle not init.");
            }
        } catch (Exception e) {
            // Any exception while resolving the Activity or building and starting the ad becomes
            // code 50; tryMarkLoaded in the loader still decides whether it counts.
            loadListener.onLoadFailed(50, "Load ad failed.");
        }
    }
}
