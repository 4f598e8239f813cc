/*
 * Reports the reward callback as extra event 1, which VungleAdLoader forwards through notifyEvent
 * for the wrapper.
 */
package ads.admob;

import task.UiTask;

class RewardRewardedTask extends UiTask {
    final RewardAdListener listener;

    RewardRewardedTask(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.loadListener.onExtraEvent(1);
    }
}
