/*
 * UiTask queued by RewardAdListener when the rewarded ad reports that the ad started.
 */
package ads.admob;

import task.UiTask;

class RewardStartTask extends UiTask {
    final RewardAdListener listener;

    RewardStartTask(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

    }
}
