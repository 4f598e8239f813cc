// Stand-in for the Vungle (Liftoff) ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.vungle.ads;

import android.content.Context;

public class BannerAd extends BaseAd {
    private final BannerAdSize adSize;
    private BannerView bannerView;

    public BannerAd(Context context, String placementId, BannerAdSize adSize) {
        super(context, placementId);
        this.adSize = adSize;
    }

    public BannerAdSize getAdViewSize() {
        return adSize;
    }

    public BannerView getBannerView() {
        if (bannerView == null && canPlayAd()) {
            bannerView = new BannerView(context, this);
        }
        return bannerView;
    }

    public void finishAd() {
        if (bannerView != null && adListener != null) {
            adListener.onAdEnd(this);
        }
        bannerView = null;
        adListener = null;
    }
}
