// Stand-in for the Vungle (Liftoff) ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/** The banner's grey box; attaching it is the impression, a tap the click. */
public class BannerView extends RelativeLayout {
    private final BannerAd ad;
    private boolean impressed;

    BannerView(Context context, BannerAd ad) {
        super(context);
        this.ad = ad;
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (ad.adListener != null) {
                ad.adListener.onAdClicked(ad);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressed && ad.adListener != null) {
            impressed = true;
            ad.adListener.onAdStart(ad);
            ad.adListener.onAdImpression(ad);
        }
    }
}
