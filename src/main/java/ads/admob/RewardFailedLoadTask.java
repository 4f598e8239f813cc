package ads.admob;

import com.vungle.ads.b3_2;

import task.UiTask;

class RewardFailedLoadTask extends UiTask {
    final RewardAdListener listener;
    final b3_2 error;

    RewardFailedLoadTask(RewardAdListener listener, b3_2 error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        // Uses the SDK code and message; ignored if a result was already claimed.
        listener.loadTask.loadListener.onLoadFailed(error.getCode(), error.getErrorMessage());
    }
}
