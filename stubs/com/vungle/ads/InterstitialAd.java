// Stand-in for the Vungle (Liftoff) ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
    }
}
