/*
 * Receives rewarded ad callbacks from the Vungle SDK, including the reward callback, and turns
 * each into its own UiTask scheduled through ThreadUtils.execute. Every task gets this listener
 * and uses it to reach the RewardLoadTask that made the ad, along with that task's wrapper and
 * LoadListener, so all outcomes end up in VungleAdLoader's per-load listener.
 */
package ads.admob;

import androidx.annotation.NonNull;

import app.util2.ThreadUtils;
import com.vungle.ads.VungleError;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;

class RewardAdListener implements RewardedAdListener {
    /**
     * The load task whose adWrapper and loadListener every queued task reports to.
     */
    final RewardLoadTask loadTask;
    /**
     * The ad this listener is attached to; RewardLoadedTask stores it in the wrapper after a
     * successful load.
     */
    final RewardedAd rewardedAd;

    RewardAdListener(RewardLoadTask task, RewardedAd rewardedAd) {
        this.loadTask = task;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onAdClicked(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new RewardClickTask(this), 0, 0);
    }

    @Override
    public void onAdEnd(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new RewardEndTask(this), 0, 0);
    }

    @Override
    public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
        // The SDK error is passed along so its code and message reach onLoadFailed.
        ThreadUtils.execute(new RewardFailedLoadTask(this, adError), 0, 0);
    }

    @Override
    public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
        ThreadUtils.execute(new RewardFailedPlayTask(this), 0, 0);
    }

    @Override
    public void onAdImpression(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new RewardImpressionTask(this), 0, 0);
    }

    @Override
    public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new RewardLeaveAppTask(this), 0, 0);
    }

    @Override
    public void onAdLoaded(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new RewardLoadedTask(this), 0, 0);
    }

    @Override
    public void onAdRewarded(@NonNull BaseAd baseAd) {
        // The reward callback becomes extra event 1 in RewardRewardedTask.
        ThreadUtils.execute(new RewardRewardedTask(this), 0, 0);
    }

    @Override
    public void onAdStart(@NonNull BaseAd baseAd) {
        ThreadUtils.execute(new RewardStartTask(this), 0, 0);
    }
}
