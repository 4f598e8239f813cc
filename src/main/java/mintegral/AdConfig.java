/*
 * Mintegral's view of an ad's info: maps the banner size to the SDK's BannerSize, large 320×90,
 * medium 300×250 and anything else standard 320×50.
 */
package mintegral;

import com.mbridge.msdk.out.BannerSize;

import ads.AdInfo;
import ads.BannerSize2;

public class AdConfig extends AdInfo {
    public AdConfig(AdInfo info) {
        super(info);
    }

    public BannerSize getMBannerSize() {
        switch (getBannerSize()) {
            case LARGE_BANNER:
                return new BannerSize(BannerSize.LARGE_TYPE, 320, 90);
            case MEDIUM_BANNER:
                return new BannerSize(BannerSize.MEDIUM_TYPE, 300, 250);
            default:
                return new BannerSize(BannerSize.STANDARD_TYPE, 320, 50);
        }
    }
}
