/*
 * Forwards a rewarded-ad load failure to the load task's LoadListener, passing the SDK error's
 * code and message unchanged to onLoadFailed.
 */
package ads.admob;

import com.vungle.ads.VungleError;

import task.UiTask;

class RewardFailedLoadTask extends UiTask {
    final RewardAdListener listener;
    final VungleError error;

    RewardFailedLoadTask(RewardAdListener listener, VungleError error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        listener.loadTask.loadListener.onLoadFailed(error.getCode(), error.getErrorMessage());
    }
}
