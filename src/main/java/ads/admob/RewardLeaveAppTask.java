/*
 * UiTask queued by RewardAdListener when the rewarded ad reports that the user left the
 * application.
 */
package ads.admob;

import task.UiTask;

class RewardLeaveAppTask extends UiTask {
    final RewardAdListener listener;

    @Override
    public void run() {

    }

    RewardLeaveAppTask(RewardAdListener listener) {
        this.listener = listener;
    }
}
