/*
 * Builds one Vungle banner from the unit id and banner size in VungleAdInfo and starts loading it
 * for a VungleAdLoader request. Later results arrive through a BannerAdListener bound to this
 * task; only setup failures are reported here, straight to the LoadListener.
 */
package ads.admob;

import vunglead.VungleAdInfo;

import android.content.Context;

import com.vungle.ads.VungleAds;
import com.vungle.ads.BannerAd;

import logging.Logger;

import ads.AdWrapper;

import task.UiTask;

class BannerLoadTask extends UiTask {
    final VungleAdLoader loader;
    final VungleAdInfo adInfo;
    final Context context;
    final AdWrapper adWrapper;
    final VungleAdLoader.LoadListener loadListener;

    BannerLoadTask(VungleAdLoader loader, VungleAdInfo info, Context ctx, AdWrapper adWrapper, VungleAdLoader.LoadListener listener) {
        this.loader = loader;
        this.adInfo = info;
        this.context = ctx;
        this.adWrapper = adWrapper;
        this.loadListener = listener;
    }

    @Override
    public void run() {
        Logger.info(VungleAdLoader.TAG, "loadBannerAd. " + adInfo);
        try {
            // Without SDK initialization no ad object is created, and code 51 goes to the listener
            // instead.
            if (VungleAds.isInitialized()) {
                BannerAd bannerAd = new BannerAd(context, adInfo.getUnitId(), adInfo.getVungleBannerSize());
                // The listener must be attached before load so that no load callback is missed.
                BannerAdListener listener = new BannerAdListener(this, bannerAd);
                bannerAd.setAdListener(listener);
                bannerAd.load(null);
            } else {
                loadListener.onLoadFailed(51, "vungle not init.");
            }
        } catch (Exception e) {
            // Any exception while building or starting the ad becomes code 50; the wrapper's
            // tryMarkLoaded still decides whether it settles the result.
            loadListener.onLoadFailed(50, "Load ad failed.");
        }
    }
}
