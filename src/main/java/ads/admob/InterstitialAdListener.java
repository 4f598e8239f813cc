package ads.admob;

import androidx.annotation.NonNull;

import app.util2.ThreadUtils;
import com.vungle.ads.e1_2;
import com.vungle.ads.b3_2;
import com.vungle.ads.f1_2;
import com.vungle.ads.k0_2;

/**
 * Forwards each SDK interstitial callback to a matching task through ThreadUtils. Each task
 * reaches the wrapper and LoadListener through loadTask.
 */
class InterstitialAdListener implements f1_2 {
    final InterstitialLoadTask loadTask;
    final e1_2 interstitialAd;

    InterstitialAdListener(InterstitialLoadTask task, e1_2 interstitialAd) {
        this.loadTask = task;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdClicked(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new InterstitialClickTask(this), 0, 0);
    }

    @Override
    public void onAdEnd(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new InterstitialEndTask(this), 0, 0);
    }

    @Override
    public void onAdFailedToLoad(@NonNull k0_2 baseAd, @NonNull b3_2 adError) {
        ThreadUtils.execute(new InterstitialFailedLoadTask(this, adError), 0, 0);
    }

    @Override
    public void onAdFailedToPlay(@NonNull k0_2 baseAd, @NonNull b3_2 adError) {
        // The play error is not passed on; the queued task does nothing with it.
        ThreadUtils.execute(new InterstitialFailedPlayTask(this), 0, 0);
    }

    @Override
    public void onAdImpression(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new InterstitialImpressionTask(this), 0, 0);
    }

    @Override
    public void onAdLeftApplication(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new InterstitialLeaveAppTask(this), 0, 0);
    }

    @Override
    public void onAdLoaded(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new InterstitialLoadedTask(this), 0, 0);
    }

    @Override
    public void onAdStart(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new InterstitialStartTask(this), 0, 0);
    }
}
