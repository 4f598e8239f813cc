/*
 * Reports the rewarded ad's end as extra event 6, which VungleAdLoader forwards through
 * notifyEvent.
 */
package ads.admob;

import task.UiTask;

class RewardEndTask extends UiTask {
    final RewardAdListener listener;

    @Override
    public void run() {
        listener.loadTask.loadListener.onExtraEvent(6);
    }

    RewardEndTask(RewardAdListener listener) {
        this.listener = listener;
    }
}
