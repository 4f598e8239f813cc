package vunglead;

import com.vungle.ads.BannerAdSize;

import ads.AdInfo;
import ads.BannerSize2;

public class VungleAdInfo extends AdInfo {
    public VungleAdInfo(AdInfo info) {
        super(info);
    }

    /**
     * The medium banner is Vungle's MREC and the large one its leaderboard; every other size is a
     * plain banner.
     */
    public BannerAdSize getVungleBannerSize() {
        if (getBannerSize() == BannerSize2.MEDIUM_BANNER) {
            return BannerAdSize.VUNGLE_MREC;
        } else if (getBannerSize() == BannerSize2.LARGE_BANNER) {
            return BannerAdSize.BANNER_LEADERBOARD;
        }
        return BannerAdSize.BANNER;
    }
}
