// Stand-in for the Google Mobile Ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner that fills at once with a grey "Ad" box; attaching it is its impression, a tap its click. */
public abstract class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean collapsible;
    private boolean impressed;
    private final ResponseInfo responseInfo = new ResponseInfo(getClass().getName());

    protected BaseAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked();
                adListener.onAdOpened();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The listener is ignored, so paid events never fire, unlike the Google Mobile Ads SDK.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    /**
     * onAdLoaded fires during this call, with no network request, unlike the Google Mobile Ads
     * SDK, which loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        collapsible = request.networkExtras.containsKey("collapsible");
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void destroy() {
        adListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressed && adListener != null) {
            impressed = true;
            adListener.onAdImpression();
        }
    }
}
