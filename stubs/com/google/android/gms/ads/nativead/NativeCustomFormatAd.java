// Stand-in for the Google Mobile Ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.google.android.gms.ads.nativead;

public interface NativeCustomFormatAd {
    NativeAd.Image getImage(String assetName);

    void recordImpression();

    void performClick(String assetName);
}
