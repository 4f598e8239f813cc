/*
 * Reports a rewarded-ad click to the LoadListener, which VungleAdLoader turns into markClicked on
 * the wrapper.
 */
package ads.admob;

import task.UiTask;

class RewardClickTask extends UiTask {
    final RewardAdListener listener;

    @Override
    public void run() {
        listener.loadTask.loadListener.onAdClicked();
    }

    RewardClickTask(RewardAdListener listener) {
        this.listener = listener;
    }
}
