package ads.admob;

import androidx.annotation.NonNull;

import app.util2.ThreadUtils;
import com.vungle.ads.y_2;
import com.vungle.ads.b3_2;
import com.vungle.ads.f0_2;
import com.vungle.ads.k0_2;

/**
 * Receives the SDK banner callbacks and hands each one to its own task through ThreadUtils.
 * LoadListener methods are never called straight from the SDK callback.
 */
class BannerAdListener implements f0_2 {
    final BannerLoadTask loadTask;
    final y_2 bannerAd;

    BannerAdListener(BannerLoadTask task, y_2 bannerAd) {
        this.loadTask = task;
        this.bannerAd = bannerAd;
    }

    @Override
    public void onAdClicked(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new BannerClickTask(this), 0, 0);
    }

    @Override
    public void onAdEnd(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new BannerEndTask(this), 0, 0);
    }

    @Override
    public void onAdFailedToLoad(@NonNull k0_2 baseAd, @NonNull b3_2 adError) {
        // The SDK error is kept in the task, so its code and message reach onLoadFailed.
        ThreadUtils.execute(new BannerFailedLoadTask(this, adError), 0, 0);
    }

    @Override
    public void onAdFailedToPlay(@NonNull k0_2 baseAd, @NonNull b3_2 adError) {
        ThreadUtils.execute(new BannerFailedPlayTask(this), 0, 0);
    }

    @Override
    public void onAdImpression(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new BannerImpressionTask(this), 0, 0);
    }

    @Override
    public void onAdLeftApplication(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new BannerLeaveAppTask(this), 0, 0);
    }

    @Override
    public void onAdLoaded(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new BannerLoadedTask(this), 0, 0);
    }

    @Override
    public void onAdStart(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new BannerStartTask(this), 0, 0);
    }
}
