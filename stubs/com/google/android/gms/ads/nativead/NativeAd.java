// Stand-in for the Google Mobile Ads SDK (no Maven package serves it): a plain placeholder ad, no ad service.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

/** A placeholder native ad: a headline and a button, no icon, no images, 16:9 media. */
public class NativeAd {
    private final AdListener listener;
    private final ResponseInfo responseInfo;
    private boolean impressed;

    public NativeAd(AdListener listener) {
        this.listener = listener;
        this.responseInfo = new ResponseInfo(getClass().getName());
    }

    public String getHeadline() {
        // Always "Ad" in this stub, where the real SDK returns the served ad's headline.
        return "Ad";
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return null;
    }

    /** The placeholder carries no AdChoices overlay. */
    public AdChoicesInfo getAdChoicesInfo() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }

    public MediaContent getMediaContent() {
        // Always a 16:9 ratio here, whatever media the real ad carries.
        return () -> 16f / 9f;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Ignored in this stub, so no paid event ever arrives; the real SDK reports ad revenue through
     * this listener.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void destroy() {
    }

    void recordImpression() {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onAdImpression();
        }
    }

    void performClick() {
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdOpened();
        }
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

    public abstract static class AdChoicesInfo {
        public abstract CharSequence getText();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
