package adcheck;

import ads.AdType;
import ads.AdWrapper;

public class AdReadyChecker {
    /**
     * True for a full-screen ad, which shows itself over the activity without a dialog.
     */
    public static boolean isReady(AdWrapper wrapper) {
        AdType type = wrapper.getAdInfo() == null ? AdType.UNKNOWN : wrapper.getAdInfo().getType();
        return type == AdType.INTERSTITIAL || type == AdType.REWARD || type == AdType.REWARD_INTERSTITIAL || type == AdType.OPENAPP;
    }
}
