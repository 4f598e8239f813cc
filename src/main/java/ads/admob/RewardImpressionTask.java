/*
 * Reports a rewarded-ad impression to the LoadListener, which VungleAdLoader uses to mark the
 * wrapper as shown.
 */
package ads.admob;

import task.UiTask;

class RewardImpressionTask extends UiTask {
    final RewardAdListener listener;

    @Override
    public void run() {
        listener.loadTask.loadListener.onAdImpression();
    }

    RewardImpressionTask(RewardAdListener listener) {
        this.listener = listener;
    }
}
