/*
 * Turns a placement into AdMob settings: LARGE_BANNER and MEDIUM_BANNER map to AdMob's large
 * banner and medium rectangle, any other size to the standard banner, and native ads place
 * AdChoices top right.
 */
package admob;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import ads.AdInfo;

public class AdConfig extends AdInfo {
    public AdConfig(AdInfo info) {
        super(info);
    }

    public AdSize getAdSize() {
        switch (getBannerSize()) {
            case LARGE_BANNER:
                return AdSize.LARGE_BANNER;
            case MEDIUM_BANNER:
                return AdSize.MEDIUM_RECTANGLE;
            default:
                return AdSize.BANNER;
        }
    }

    public int getAdChoicesPlacement() {
        return NativeAdOptions.ADCHOICES_TOP_RIGHT;
    }
}
