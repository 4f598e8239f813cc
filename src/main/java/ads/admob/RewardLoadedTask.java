/*
 * Stores the loaded RewardedAd in the wrapper first, because onAdLoaded reports code 52 when the
 * wrapper holds no ad.
 */
package ads.admob;

import task.UiTask;

class RewardLoadedTask extends UiTask {
    final RewardAdListener listener;

    RewardLoadedTask(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.adWrapper.setAdObject(listener.rewardedAd);
        listener.loadTask.loadListener.onAdLoaded();
    }
}
