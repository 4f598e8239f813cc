package ads.admob;

import androidx.annotation.NonNull;

import app.util2.ThreadUtils;
import com.vungle.ads.b3_2;
import com.vungle.ads.k0_2;
import com.vungle.ads.q2_2;
import com.vungle.ads.r2_2;

/**
 * Forwards callbacks the same way as the interstitial listener, plus a rewarded callback. Every
 * callback is queued as its own task through ThreadUtils.
 */
class RewardAdListener implements r2_2 {
    final RewardLoadTask loadTask;
    final q2_2 rewardedAd;

    RewardAdListener(RewardLoadTask task, q2_2 rewardedAd) {
        this.loadTask = task;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onAdClicked(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new RewardClickTask(this), 0, 0);
    }

    @Override
    public void onAdEnd(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new RewardEndTask(this), 0, 0);
    }

    @Override
    public void onAdFailedToLoad(@NonNull k0_2 baseAd, @NonNull b3_2 adError) {
        ThreadUtils.execute(new RewardFailedLoadTask(this, adError), 0, 0);
    }

    @Override
    public void onAdFailedToPlay(@NonNull k0_2 baseAd, @NonNull b3_2 adError) {
        ThreadUtils.execute(new RewardFailedPlayTask(this), 0, 0);
    }

    @Override
    public void onAdImpression(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new RewardImpressionTask(this), 0, 0);
    }

    @Override
    public void onAdLeftApplication(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new RewardLeaveAppTask(this), 0, 0);
    }

    @Override
    public void onAdLoaded(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new RewardLoadedTask(this), 0, 0);
    }

    @Override
    public void onAdRewarded(@NonNull k0_2 baseAd) {
        // The reward grant reaches the loader only as an extra event, through RewardRewardedTask.
        ThreadUtils.execute(new RewardRewardedTask(this), 0, 0);
    }

    @Override
    public void onAdStart(@NonNull k0_2 baseAd) {
        ThreadUtils.execute(new RewardStartTask(this), 0, 0);
    }
}
