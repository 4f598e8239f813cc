// Stand-in for the Vungle (Liftoff) ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.vungle.ads;

public interface BaseAdListener {
    void onAdClicked(BaseAd baseAd);

    void onAdEnd(BaseAd baseAd);

    void onAdFailedToLoad(BaseAd baseAd, VungleError adError);

    void onAdFailedToPlay(BaseAd baseAd, VungleError adError);

    void onAdImpression(BaseAd baseAd);

    void onAdLeftApplication(BaseAd baseAd);

    void onAdLoaded(BaseAd baseAd);

    void onAdStart(BaseAd baseAd);
}
