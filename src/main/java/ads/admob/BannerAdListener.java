/*
 * Receives banner ad callbacks from the Vungle SDK and turns each one into its own UiTask,
 * scheduled through ThreadUtils.execute, so none of the handling runs inside the SDK callback
 * itself. Every task gets this listener and reaches the originating BannerLoadTask and its
 * BannerAd through it.
 */
package ads.admob;

import androidx.annotation.NonNull;

import app.util2.ThreadUtils;
import com.vungle.ads.BannerAd;
import com.vungle.ads.VungleError;
import com.vungle.ads.BaseAd;

class BannerAdListener implements com.vungle.ads.BannerAdListener {
    /**
     * The load task whose adWrapper and loadListener every queued task reports to.
     */
    final BannerLoadTask loadTask;
    /**
     * The ad this listener is attached to; BannerLoadedTask puts it into the wrapper once loading
     * succeeds.
     */
    final BannerAd bannerAd;

    BannerAdListener(BannerLoadTask task, BannerAd bannerAd) {
        this.loadTask = task;
        this.bannerAd = bannerAd;
    }

    @Override
    public void onAdClicked(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new BannerClickTask(this), 0, 0);
    }

    @Override
    public void onAdEnd(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new BannerEndTask(this), 0, 0);
    }

    @Override
    public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
        // The SDK error travels with the task so its code and message reach onLoadFailed
        // unchanged.
        ThreadUtils.execute(new BannerFailedLoadTask(this, adError), 0, 0);
    }

    @Override
    public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
        ThreadUtils.execute(new BannerFailedPlayTask(this), 0, 0);
    }

    @Override
    public void onAdImpression(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new BannerImpressionTask(this), 0, 0);
    }

    @Override
    public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new BannerLeaveAppTask(this), 0, 0);
    }

    @Override
    public void onAdLoaded(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new BannerLoadedTask(this), 0, 0);
    }

    @Override
    public void onAdStart(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new BannerStartTask(this), 0, 0);
    }
}
