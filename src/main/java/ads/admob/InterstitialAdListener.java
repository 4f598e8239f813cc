/*
 * Receives interstitial ad callbacks from the Vungle SDK and wraps each one in its own UiTask,
 * scheduled through ThreadUtils.execute rather than handled inside the SDK callback. Every task is
 * handed this listener and, through it, reaches the InterstitialLoadTask that made the ad and that
 * task's wrapper and LoadListener.
 */
package ads.admob;

import androidx.annotation.NonNull;

import app.util2.ThreadUtils;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.VungleError;
import com.vungle.ads.BaseAd;

class InterstitialAdListener implements com.vungle.ads.InterstitialAdListener {
    /**
     * The load task whose adWrapper and loadListener the queued tasks report to.
     */
    final InterstitialLoadTask loadTask;
    /**
     * The ad this listener is attached to; InterstitialLoadedTask stores it in the wrapper after a
     * successful load.
     */
    final InterstitialAd interstitialAd;

    InterstitialAdListener(InterstitialLoadTask task, InterstitialAd interstitialAd) {
        this.loadTask = task;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdClicked(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new InterstitialClickTask(this), 0, 0);
    }

    @Override
    public void onAdEnd(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new InterstitialEndTask(this), 0, 0);
    }

    @Override
    public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
        // The SDK error is passed along so its code and message reach onLoadFailed.
        ThreadUtils.execute(new InterstitialFailedLoadTask(this, adError), 0, 0);
    }

    @Override
    public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
        ThreadUtils.execute(new InterstitialFailedPlayTask(this), 0, 0);
    }

    @Override
    public void onAdImpression(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new InterstitialImpressionTask(this), 0, 0);
    }

    @Override
    public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new InterstitialLeaveAppTask(this), 0, 0);
    }

    @Override
    public void onAdLoaded(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new InterstitialLoadedTask(this), 0, 0);
    }

    @Override
    public void onAdStart(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new InterstitialStartTask(this), 0, 0);
    }
}
