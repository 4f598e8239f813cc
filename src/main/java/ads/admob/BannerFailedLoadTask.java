package ads.admob;

import com.vungle.ads.b3_2;

import task.UiTask;

class BannerFailedLoadTask extends UiTask {
    final BannerAdListener listener;
    final b3_2 error;

    BannerFailedLoadTask(BannerAdListener listener, b3_2 error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        // Passes on the SDK code and message; ignored if a result was already set.
        listener.loadTask.loadListener.onLoadFailed(error.getCode(), error.getErrorMessage());
    }
}
