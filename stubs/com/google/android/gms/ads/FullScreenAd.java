// Stand-in for the Google Mobile Ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.google.android.gms.ads;

import android.app.Activity;

/** Shared show path of the full-screen placeholder ads: shown, impression, then closed at once. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private final ResponseInfo responseInfo = new ResponseInfo(getClass().getName());

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    protected void showPlaceholder(Activity activity, Runnable onShown) {
        FullScreenContentCallback cb = callback;
        if (cb != null) {
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
        }
        if (onShown != null) {
            onShown.run();
        }
        if (cb != null) {
            cb.onAdDismissedFullScreenContent();
        }
    }
}
