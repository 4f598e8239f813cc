package adlistener;

import java.util.Map;

import aderror.AdError2;
import ads.AdInfo;
import ads.AdWrapper;

/**
 * What AdManager tells about a placement's ads. Every method is optional; the second names some
 * callers override (onAdLoadSucc, onAdFailed, onAdExtraEvent, onAdShown) are reached through the
 * first.
 */
public abstract class AdListener {
    /**
     * fromCache is true when the ad was already waiting in the pool.
     */
    public void onAdLoaded(AdInfo adInfo, AdWrapper adWrapper, boolean fromCache) {
        onAdLoadSucc(adInfo, adWrapper, fromCache);
    }

    public void onAdLoadSucc(AdInfo adInfo, AdWrapper adWrapper, boolean fromCache) {
    }

    public void onAdLoadFailed(AdInfo adInfo, boolean fromCache, AdError2 error) {
        onAdFailed(adInfo, fromCache, error);
    }

    public void onAdFailed(AdInfo adInfo, boolean fromCache, AdError2 error) {
    }

    /**
     * Events: 1 reward earned, 2 show failed or closed without reward ("code"), 6 rewarded ad
     * closed, 9 interstitial closed.
     */
    public void onAdEvent(AdWrapper adWrapper, int event, Map<String, Object> extra) {
        onAdExtraEvent(adWrapper, event, extra);
    }

    public void onAdExtraEvent(AdWrapper adWrapper, int event, Map<String, Object> extra) {
    }

    public void onAdOpened(AdWrapper adWrapper) {
    }

    public void onAdImpression(AdWrapper adWrapper) {
        onAdShown(adWrapper);
    }

    public void onAdShown(AdWrapper adWrapper) {
    }

    public void onAdClicked(AdWrapper adWrapper) {
    }

    public void onAdClosed(AdWrapper adWrapper) {
    }
}
